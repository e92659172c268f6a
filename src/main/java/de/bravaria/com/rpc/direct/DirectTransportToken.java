/*
 * Names an in-process server and optionally carries an auth hash. Equality and hashing use both
 * fields, while the identifier string uses only the server name.
 */
package de.bravaria.com.rpc.direct;

import de.bravaria.com.rpc.common.RpcTransportToken;

import java.util.Objects;

/**
 * The transport token of in-process RPC: the name a {@link DirectRpcServer} is registered by,
 * and the auth hash its calls carry.
 */
public class DirectTransportToken implements RpcTransportToken {

	private final String serverName;
	private final String authHash;

	public DirectTransportToken(String serverName) {
		// The auth hash is null here, so this token equals only tokens with the same name and a
		// null hash.
		this(serverName, null);
	}

	public DirectTransportToken(String serverName, String authHash) {
		this.serverName = serverName;
		this.authHash = authHash;
	}

	public String getServerName() {
		return serverName;
	}

	public String getAuthHash() {
		return authHash;
	}

	@Override
	public String getIdentifierString() {
		// Tokens that differ only in auth hash give the same identifier string.
		return serverName;
	}

	@Override
	public int hashCode() {
		// Must use the same fields as equals, so equal tokens hash alike.
		return Objects.hash(serverName, authHash);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DirectTransportToken)) {
			return false;
		}
		DirectTransportToken other = (DirectTransportToken) obj;
		return Objects.equals(serverName, other.serverName) && Objects.equals(authHash, other.authHash);
	}

	@Override
	public String toString() {
		return "DirectTransportToken [serverName=" + serverName + "]";
	}
}

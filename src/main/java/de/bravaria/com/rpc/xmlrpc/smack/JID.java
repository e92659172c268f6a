/*
 * Holds an XMPP address as user, server and resource parts, used as the transport token that names
 * XMPP RPC endpoints. The constructor splits a string with jxmpp and requires a server part. The
 * static helpers derive the connection's own address, or a target address on that same server.
 * toString and getIdentifierString render the same "user@server/resource" form, leaving out an
 * empty user or resource, and toJid parses that form back into a jxmpp Jid.
 */
package de.bravaria.com.rpc.xmlrpc.smack;

import de.bravaria.com.rpc.common.RpcTransportToken;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.jivesoftware.smack.XMPPConnection;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.util.XmppStringUtils;

/**
 * The JID is a wrapper for jxmpp's XmppStringUtils.
 */
public class JID implements RpcTransportToken {
	private String _user;
	private String _server;
	private String _resource;

	public static JID createJidForTarget(XMPPConnection xmppConnection, String targetUsername, String targetResource) {
		
		Validate.notEmpty(targetUsername, "targetUsername=empty");
		
		JID connectionJid = fetchFromConnection(xmppConnection);
		if (connectionJid != null) {
			// The target always shares the connection's domain: connection "me@srv/a" with user
			// "rpc" and resource "r" gives "rpc@srv/r", and an empty resource gives "rpc@srv".
			String targetJid = targetUsername + "@" + connectionJid.getServer();
			if (!StringUtils.isEmpty(targetResource)) {
				targetJid += "/" + targetResource;
			}
			return new JID(targetJid);
		} else {
			// Null when the connection reports no user of its own.
			return null;
		}
	}
	
	public static JID fetchFromConnection(XMPPConnection xmppConnection) {
		
		// Also reached through createJidForTarget, so a null connection fails here after the user
		// name check.
		Validate.notNull(xmppConnection, "xmppConnection=null");
		
		EntityFullJid user = xmppConnection.getUser();
		if (user != null) {
			// Goes through the string form, so the full JID is split again by the constructor.
			return new JID(user.toString());
		} else {
			return null;
		}
		
	}

	/**
	 * Split by jxmpp, so "u@host/r" gives user "u", server "host" and resource "r". A string with
	 * no server part is rejected.
	 */
	public JID(String jid) {
		this._user = XmppStringUtils.parseLocalpart(jid);
		this._server = XmppStringUtils.parseDomain(jid);
		this._resource = XmppStringUtils.parseResource(jid);
		Validate.notEmpty(_server, "Invalid JID");
	}

	public String getUser() {
		return _user;
	}

	/**
	 * Unlike the constructor, which accepts an address with no user part, the setters keep user
	 * and server non-empty; the resource may be set to null or empty.
	 */
	public void setUser(String user) {
		Validate.notEmpty(user, "user=empty");
		this._user = user;
	}

	public String getServer() {
		return _server;
	}

	public void setServer(String server) {
		Validate.notEmpty(server, "server=empty");
		this._server = server;
	}

	public String getResource() {
		return _resource;
	}

	public void setResource(String resource) {
		this._resource = resource;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		// With no user only the server is written, for example "srv/r".
		if (!StringUtils.isEmpty(_user)) {
			sb.append(_user);
			sb.append("@");
		}

		sb.append(_server);

		if (!StringUtils.isEmpty(_resource)) {
			sb.append("/");
			sb.append(_resource);
		}

		return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes resource, server and user, with a null part counting as 0, which matches equals
		// treating null as equal only to null.
		result = prime * result + ((_resource == null) ? 0 : _resource.hashCode());
		result = prime * result + ((_server == null) ? 0 : _server.hashCode());
		result = prime * result + ((_user == null) ? 0 : _user.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		JID other = (JID) obj;
		if (_resource == null) {
			if (other._resource != null)
				return false;
		} else if (!_resource.equals(other._resource))
			return false;
		if (_server == null) {
			if (other._server != null)
				return false;
		} else if (!_server.equals(other._server))
			return false;
		if (_user == null) {
			if (other._user != null)
				return false;
		} else if (!_user.equals(other._user))
			return false;
		return true;
	}

	/**
	 * @return this address as a jxmpp Jid, for Smack
	 * @throws XmppStringprepException if it is not a valid XMPP address
	 */
	public Jid toJid() throws XmppStringprepException {
		// Parses the rendered string, so parts set through the setters are checked only here.
		return JidCreate.from(toString());
	}

	@Override
	public String getIdentifierString() {
		// Builds the same text as toString.
		StringBuilder sb = new StringBuilder();

		if (!StringUtils.isEmpty(_user)) {
			sb.append(_user);
			sb.append("@");
		}

		sb.append(_server);

		if (!StringUtils.isEmpty(_resource)) {
			sb.append("/");
			sb.append(_resource);
		}

		return sb.toString();
	}

}

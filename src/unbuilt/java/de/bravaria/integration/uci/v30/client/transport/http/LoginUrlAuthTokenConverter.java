/*
 * Translates between the request URL seen by the XML-RPC server and the LoginUrlAuthToken of its
 * login, using a cache keyed by login id. Converting a token to its URL caches the token, so a
 * later request whose URL user is that login id resolves to the same token. A URL without a user,
 * or whose login was never converted or has been cleared, yields null.
 */
package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.xmlrpc.http.URL;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.Validate;

class LoginUrlAuthTokenConverter implements RpcAuthTokenConverter<URL, LoginUrlAuthToken>  {

	/**
	 * Concurrency level 1 sizes the map for a single updating thread; reads take no lock.
	 */
	private ConcurrentMap<String, LoginUrlAuthToken> cache = new ConcurrentHashMap<>(16, 0.75f, 1);
	
	synchronized void clearCache() {
		cache.clear();
	}
	
	synchronized void clearFromCache(LoginUrlAuthToken authToken) {
		// Removal goes by login id, so it also drops a newer token cached under the same id.
		cache.remove(authToken.getLoginId());
	}
	
	@Override
	public LoginUrlAuthToken convert(URL url) {
		final String loginId = url.getUser();
		if (null != loginId) {
			return cache.get(loginId);
		}
		else {
			return null;
		}
	}

	@Override
	public URL convert(LoginUrlAuthToken authToken) {
		final URL url = authToken.getUrl();
		Validate.notNull(url, "authToken.url");
		// A token with the same login id replaces the earlier one.
		cache.put(authToken.getLoginId(), authToken);
		return url;
	}

	public Class<LoginUrlAuthToken> getAuthType() {
		return LoginUrlAuthToken.class;
	}

	public Class<URL> getTransportType() {
		return URL.class;
	}

}

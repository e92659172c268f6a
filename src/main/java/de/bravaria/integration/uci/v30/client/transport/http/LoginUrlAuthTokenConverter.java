package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.xmlrpc.http.URL;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.lang3.Validate;

// Converts between URLs and auth tokens, caching the tokens by login id
class LoginUrlAuthTokenConverter implements RpcAuthTokenConverter<URL, LoginUrlAuthToken> {

   private ConcurrentMap<String, LoginUrlAuthToken> cache = new ConcurrentHashMap<>(16, 0.75f, 1);

   synchronized void clearCache() {
      cache.clear();
   }

   synchronized void clearFromCache(LoginUrlAuthToken authToken) {
      cache.remove(authToken.getLoginId());
   }

   @Override
   public LoginUrlAuthToken convert(URL url) {

      // The login id is carried as the user of the URL
      String loginId = url.getUser();

      return loginId != null
             ? cache.get(loginId)
             : null;

   }

   @Override
   public URL convert(LoginUrlAuthToken authToken) {

      URL url = authToken.getUrl();
      Validate.notNull(url, "authToken.url");

      // Cache the authToken
      cache.put(authToken.getLoginId(), authToken);

      // Return the url.
      return url;
   }

   @Override
   public Class<LoginUrlAuthToken> getAuthType() {

      return LoginUrlAuthToken.class;
   }

   @Override
   public Class<URL> getTransportType() {

      return URL.class;
   }
}

/*
 * Builds the credentials an RPC client presents to a server. The constructor first sends a GET to
 * the server's information page, reads the JSON flag "activeDirectory" from the reply, and uses it
 * to pick between two credential formats. It then builds the "/xml-rpc" URL and stores the
 * credential and login name on it. Equality and hashing depend on the login name alone, so two
 * tokens for the same login are equal even when their hosts or passwords differ.
 */
package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.xmlrpc.http.URL;
import de.bravaria.integration.uci.v30.client.utils.EncryptionUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.Validate;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * Extracting wrapped credentials for entry to server
 */
@SuppressWarnings( "rawtypes" )
class LoginUrlAuthToken implements RpcAuthToken {

   /**
    * Path part of the URL that createServerUrl builds for the RPC calls.
    */
   private static final String ENDPOINT = "/xml-rpc";

   private String              loginId;
   private String              authHash;
   private URL                 url;

   String getLoginId() {
      return this.loginId;
   }

   /**
    * Everything happens here, including a blocking network call, so construction takes as long as
    * the probe request and its retries.
    */
   LoginUrlAuthToken(String serverHost, int serverPort, boolean useSsl, String loginId, String password) {
      Validate.notEmpty(loginId, "loginId=empty");
      Validate.notNull(password, "password=null");

      Validate.notEmpty(serverHost, "serverHost=empty");
      if (serverPort <= 0) {
         throw new IllegalArgumentException("serverPort must not be less or equal to zero");
      }

      // Stays false whenever the probe fails, which sends construction down the hashed-login
      // branch.
      boolean activeDirectoryIsActive = false;
      String uri = "https://" + serverHost + ":" + serverPort + "/ucp-free/info/serverinformations/";
      if (!useSsl) {
         uri = "http://" + serverHost + ":" + serverPort + "/ucp-free/info/serverinformations/";
      }

      HostnameVerifier allowAllHosts = new NoopHostnameVerifier();

      SSLContext sslctx = null;
      try {
         sslctx = SSLContexts.custom().loadTrustMaterial(new TrustAllStrategy()).build();
      } catch (NoSuchAlgorithmException|KeyManagementException|KeyStoreException e) {
         e.printStackTrace();
      }
      // If building the SSL context failed, sslctx is still null and requireNonNull throws, so
      // construction stops here.
      SSLConnectionSocketFactory factory = new SSLConnectionSocketFactory(Objects.requireNonNull(sslctx), allowAllHosts);
      // Pooled connections are kept alive for at most 1000 ms, whatever the server's response
      // says.
      ConnectionKeepAliveStrategy keepAlive = (response, context) -> 1000L;

      // Retries a failed request up to 10 times, but not once the request has been fully sent.
      HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(10, false);
      // Connect timeout is 2000 ms and the read timeout is 1000 ms, so a slow server counts as a
      // failed probe.
      RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(2 * 1000).setSocketTimeout(1 * 1000).build();

      try (CloseableHttpClient httpClient = HttpClients.custom()
                                                       .setSSLSocketFactory(factory)
                                                       .setKeepAliveStrategy(keepAlive)
                                                       .setRetryHandler(retryHandler)
                                                       .setDefaultRequestConfig(requestConfig).build()) {

         HttpGet httpGet = new HttpGet(uri);

         try (CloseableHttpResponse response = httpClient.execute(httpGet)) {
            HttpEntity httpEntity = response.getEntity();
            activeDirectoryIsActive = isActiveDirectoryActivated(httpEntity);
            // Reads the rest of the body so the connection can be released before the client
            // closes.
            EntityUtils.consume(httpEntity);
         }
      }
      catch (Exception e) {
         // Any failure lands here and leaves the flag false, such as no connection, a timeout, a
         // body that is not JSON, or a missing key.
         e.printStackTrace();
      }

      this.loginId = loginId;
      try {
         // The directory login carries the password itself, so it goes over SSL only; a plain HTTP
         // answer may be forged and gets the hashed login.
         if (activeDirectoryIsActive && useSsl) {
            // Example: login "admin" with password "secret" gives "admin*secret", Base64-encoded
            // from the platform default charset bytes.
            String toEncode = loginId + "*" + password;
            authHash = Base64.getEncoder().encodeToString(toEncode.getBytes());
         } else {
            String passwordHash = EncryptionUtils.encryptFromString(password);
            // Hashes twice: the password alone, then the login joined by "*" to that hash. The
            // result is "admin:" followed by the outer hash.
            authHash = loginId + ":" + EncryptionUtils.encryptFromString(loginId + "*" + passwordHash);
         }
      } catch (java.security.NoSuchAlgorithmException e) {
         e.printStackTrace();
      }

      this.url = createServerUrl(serverHost, serverPort, useSsl);

      this.url.setAuth(authHash);
      this.url.setUser(loginId);
   }

   private boolean isActiveDirectoryActivated(org.apache.http.HttpEntity httpEntity) throws IOException {
      String line = "";
      String jsonString = "";
      // Joins the body lines without separators, which JSON tolerates. Bytes are decoded with the
      // platform default charset.
      DataInputStream dais = new DataInputStream((httpEntity.getContent()));
      BufferedReader dis = new BufferedReader(new InputStreamReader(dais));
      while ((line = dis.readLine()) != null) {
         jsonString += line;
      }
      JSONObject jsonObject = JSONObject.fromObject(jsonString);
      // A missing or non-boolean key throws, and the constructor's catch absorbs it.
      return jsonObject.getBoolean("activeDirectory");
   }

   URL getUrl() {
      return this.url;
   }

   /**
    * Uses only loginId, matching equals.
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((this.loginId == null) ? 0 : this.loginId.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      LoginUrlAuthToken other = (LoginUrlAuthToken) obj;
      if (this.loginId == null) {
         return other.loginId == null;
      }

      return this.loginId.equals(other.loginId);
   }

   /**
    * The scheme follows useSsl, while host and port are kept as given and ENDPOINT is the path.
    */
   private URL createServerUrl(String serverHost, int serverPort, boolean useSsl) {

      if (useSsl) {
         return new URL(URL.Protocol.https, serverHost, Integer.valueOf(serverPort), ENDPOINT); // https://
      }
      else {
         return new URL(URL.Protocol.http, serverHost, Integer.valueOf(serverPort), ENDPOINT); // http://
      }
   }
}

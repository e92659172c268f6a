/*
 * Builds one login's auth token for XML-RPC calls. It first asks the server, over the same scheme
 * as the calls, whether directory login is active. It then picks the form of the auth value and
 * puts it, with the login id, into the URL of the /xml-rpc endpoint. Tokens are equal when their
 * login ids are equal, so maps keyed by token keep one entry per login id.
 */
package de.bravaria.integration.uci.v30.client.transport.http;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.xmlrpc.http.URL;
import de.bravaria.integration.uci.v30.client.utils.EncryptionUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.Validate;

class LoginUrlAuthToken implements RpcAuthToken {

	private static final String ENDPOINT = "/xml-rpc";
	
	private String loginId;
	
	private String authHash;
	
	private URL url;
	
	String getLoginId() {
		return loginId;
	}
	
	LoginUrlAuthToken(String serverHost, int serverPort, boolean useSsl, String loginId, String password) {
		Validate.notEmpty(loginId, "loginId=empty");
		Validate.notNull(password, "password=null");
		Validate.notEmpty(serverHost, "serverHost=empty");
		if (serverPort <= 0) {
			throw new IllegalArgumentException("serverPort must not be less or equal to zero");
		}
		
		// Stays false when the information request or its parsing fails for any reason, which
		// selects the hashed form below.
		boolean activeDirectoryIsActive = false;
		
		// The two branches differ only in scheme and connection class, and each disconnects even
		// when reading the answer throws.
		if(useSsl) {
			String url = "https://" + serverHost + ":" + serverPort  + "/ucp-free/info/serverinformations/";
			try {
				
				java.net.URL obj = null;
				obj = new java.net.URL(url);
		
				HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
			
				try {
					activeDirectoryIsActive = isActiveDirectoryActivated(conn);
				} finally {
					conn.disconnect();
				}

			} catch (Exception e1) {

				e1.printStackTrace();
			}
		} else {
			
			String url = "http://" + serverHost + ":" + serverPort  + "/ucp-free/info/serverinformations/";
			try {
				
				java.net.URL obj = null;
				obj = new java.net.URL(url);
		
				HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				conn.connect();
			
				try {
					activeDirectoryIsActive = isActiveDirectoryActivated(conn);
				} finally {
					conn.disconnect();
				}

			} catch (Exception e1) {

				e1.printStackTrace();
			}
			
		}
		
		this.loginId = loginId;
		
		try {
			// The directory login carries the password itself, so it goes over SSL only; a plain HTTP
			// answer may be forged and gets the hashed login.
			if(activeDirectoryIsActive == true && useSsl) {
				// Example with login u1 and password pw: the value is the Base64 of the bytes of
				// u1*pw, taken in the platform default charset.
				String toEncode = loginId+"*"+password;
				authHash = Base64.getEncoder().encodeToString(toEncode.getBytes());
			} else {
	
				String passwordHash = null;

				// Example with login u1 and password pw: the password is encrypted first, then u1*
				// plus that result is encrypted again and prefixed with u1:, so the login id stays
				// readable in front.
				passwordHash = EncryptionUtils.encryptFromString(password);
				authHash = loginId + ":" + EncryptionUtils.encryptFromString(loginId + "*" + passwordHash);
			}
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

        this.url = createServerUrl(serverHost, serverPort, useSsl);

		this.url.setAuth(authHash);
		this.url.setUser(loginId);
	}
	
	private boolean isActiveDirectoryActivated(URLConnection conn) throws IOException {
		
		String body = "";
		// The answer's lines are joined without separators, and its boolean field activeDirectory
		// decides the result. Any exception from reading or parsing reaches the constructor's
		// catch.
		try (DataInputStream reader = new DataInputStream(conn.getInputStream());
				BufferedReader b = new BufferedReader(new InputStreamReader(reader))) {
		
			String line = null;
			while((line = b.readLine()) != null) {
				body += line;
			}
		}
		
		JSONObject json_data = JSONObject.fromObject(body);
		boolean  activeDirectory = json_data.getBoolean("activeDirectory");
		
		
		return activeDirectory;
		
	}
	
	URL getUrl() {
		return url;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((loginId == null) ? 0 : loginId.hashCode());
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
		LoginUrlAuthToken other = (LoginUrlAuthToken) obj;
		if (loginId == null) {
			if (other.loginId != null)
				return false;
		} else if (!loginId.equals(other.loginId))
			return false;
		return true;
	}
	
	private URL createServerUrl(String serverHost, int serverPort, boolean useSsl) {
		if (useSsl) {
			return new URL(URL.Protocol.https, serverHost, serverPort, ENDPOINT);
		}
		return new URL(URL.Protocol.http, serverHost, serverPort, ENDPOINT);
	}
}

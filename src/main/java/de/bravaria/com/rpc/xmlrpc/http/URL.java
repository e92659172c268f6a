package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.common.RpcTransportToken;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * The transport token of XML-RPC over HTTP: protocol, host, port and path of a server, plus the
 * user, the auth hash and the callback url of the caller, which travel as query parameters.
 */
public class URL implements RpcTransportToken, Cloneable {

	/**
	 * The protocols; ehttps is https that trusts any certificate.
	 */
	public enum Protocol {
		http, https, ehttps
	}

	static final String PARAM_USER = "de.vertico.bravaria.user";
	static final String PARAM_AUTH = "de.vertico.bravaria.auth";
	static final String PARAM_CALLBACK = "de.vertico.bravaria.callback";

	private Protocol type = Protocol.http;
	private String host;
	private int port;
	private String path;
	private String user;
	private String auth;
	private URL callbackUrl;

	/**
	 * Empty url; the host is filled in later.
	 */
	private URL() {
	}

	public URL(Protocol type, String host, int port, String path) {
		this.type = type;
		this.host = host;
		this.port = port;
		this.path = path;
	}

	/**
	 * Parses e.g. "http://localhost:38080/xml-rpc"; query parameters of the url are read as user,
	 * auth and callback url.
	 *
	 * @param url the url string
	 * @throws IllegalArgumentException if the string has no known protocol
	 */
	public URL(String url) throws IllegalArgumentException {
		int index = url.indexOf("://");
		if (index < 0) {
			throw new IllegalArgumentException("No protocol in url " + url);
		}
		type = Protocol.valueOf(url.substring(0, index));
		String rest = url.substring(index + 3);

		String query = null;
		int queryIndex = rest.indexOf('?');
		if (queryIndex >= 0) {
			query = rest.substring(queryIndex + 1);
			rest = rest.substring(0, queryIndex);
		}

		int pathIndex = rest.indexOf('/');
		String hostAndPort = pathIndex >= 0 ? rest.substring(0, pathIndex) : rest;
		path = pathIndex >= 0 ? rest.substring(pathIndex) : "/";

		int portIndex = hostAndPort.lastIndexOf(':');
		if (portIndex >= 0) {
			host = hostAndPort.substring(0, portIndex);
			port = Integer.parseInt(hostAndPort.substring(portIndex + 1));
		} else {
			host = hostAndPort;
		}

		if (query != null) {
			for (String pair : query.split("&")) {
				int equalsIndex = pair.indexOf('=');
				if (equalsIndex > 0) {
					setParameter(decode(pair.substring(0, equalsIndex)), decode(pair.substring(equalsIndex + 1)));
				}
			}
		}
	}

	/**
	 * Creates the url of a caller from the parameters of its request: its callback url (if any)
	 * carrying its user and auth hash. Without a callback url the host stays empty.
	 *
	 * @param parameters the request parameters, values as String or String[]
	 * @return the url of the caller
	 */
	public static URL createCallbackUrlFromRequestParameters(Map<?, ?> parameters) {
		String callback = getParameter(parameters, PARAM_CALLBACK);
		URL url = StringUtils.isNotEmpty(callback) ? new URL(callback) : new URL();
		url.setUser(getParameter(parameters, PARAM_USER));
		url.setAuth(getParameter(parameters, PARAM_AUTH));
		return url;
	}

	private static String getParameter(Map<?, ?> parameters, String name) {
		Object value = parameters.get(name);
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			return values.length > 0 ? values[0] : null;
		}
		return (String) value;
	}

	private void setParameter(String name, String value) {
		if (PARAM_USER.equals(name)) {
			user = value;
		} else if (PARAM_AUTH.equals(name)) {
			auth = value;
		} else if (PARAM_CALLBACK.equals(name)) {
			callbackUrl = new URL(value);
		}
	}

	/**
	 * @return the query string carrying user, auth hash and callback url, or null if there is none
	 */
	public String getParams() {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, PARAM_USER, user);
		appendParam(sb, PARAM_AUTH, auth);
		appendParam(sb, PARAM_CALLBACK, callbackUrl == null ? null : callbackUrl.toString());
		return sb.length() == 0 ? null : sb.toString();
	}

	private static void appendParam(StringBuilder sb, String name, String value) {
		if (value != null) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(name)).append('=').append(encode(value));
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public Protocol getType() {
		return type;
	}

	public void setType(Protocol type) {
		this.type = type;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return the port, or the default port of the protocol if none is given
	 */
	public int getPort() {
		if (port > 0) {
			return port;
		}
		return type == Protocol.http ? 80 : 443;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public URL getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(URL callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public boolean hasCallbackUrl() {
		return callbackUrl != null;
	}

	@Override
	public String getIdentifierString() {
		return toString();
	}

	@Override
	public Object clone() {
		try {
			URL clone = (URL) super.clone();
			if (callbackUrl != null) {
				clone.callbackUrl = (URL) callbackUrl.clone();
			}
			return clone;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(type).append("://").append(host);
		if (port > 0) {
			sb.append(':').append(port);
		}
		sb.append(StringUtils.defaultString(path));
		String params = getParams();
		if (params != null) {
			sb.append('?').append(params);
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof URL && Objects.equals(toString(), obj.toString());
	}
}

/*
 * Describes HTTP and HTTPS listener settings as five annotated fields whose initializers give the
 * defaults: port 80, port 443, HTTP on, HTTPS off and no redirect. The setters store values
 * without range or consistency checks, so the redirect flag can be set while HTTPS is off. equals
 * and hashCode both cover all five fields, so a new field belongs in both.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

@RpcValueObject
public class WebServerConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	@RpcValue
	private int httpPort = 80;

	@RpcValue
	private int httpsPort = 443;

	@RpcValue
	private boolean httpActive = true;

	/**
	 * A new instance starts with HTTPS off, and redirectHttpToHttpsActive also starts false.
	 */
	@RpcValue
	private boolean httpsActive = false;

	@RpcValue
	private boolean redirectHttpToHttpsActive = false;

	/**
	 * @return the httpPort
	 */
	public int getHttpPort() {
		return httpPort;
	}

	/**
	 * @param httpPort the httpPort to set
	 */
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	/**
	 * @return the httpsPort
	 */
	public int getHttpsPort() {
		return httpsPort;
	}

	/**
	 * @param httpsPort the httpsPort to set
	 */
	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}
	
	/**
	 * @return the httpActive
	 */
	public boolean isHttpActive() {
		return httpActive;
	}
	
	/**
	 * @param httpActive the httpActive to set
	 */
	public void setHttpActive(boolean httpActive) {
		this.httpActive = httpActive;
	}

	/**
	 * @return the httpsActive
	 */
	public boolean isHttpsActive() {
		return httpsActive;
	}

	/**
	 * @param httpsActive the httpsActive to set
	 */
	public void setHttpsActive(boolean httpsActive) {
		this.httpsActive = httpsActive;
	}
	
	/**
	 * @return the redirectHttpToHttpsActive
	 */
	public boolean isRedirectHttpToHttpsActive() {
		return redirectHttpToHttpsActive;
	}
	
	/**
	 * @param redirectHttpToHttpsActive the redirectHttpToHttpsActive to set
	 */
	public void setRedirectHttpToHttpsActive(boolean redirectHttpToHttpsActive) {
		this.redirectHttpToHttpsActive = redirectHttpToHttpsActive;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "WebServerConfiguration [httpPort=" + httpPort + ", httpsPort=" + httpsPort + ", httpActive=" + httpActive
				+ ", httpsActive=" + httpsActive + ", redirectHttpToHttpsActive=" + redirectHttpToHttpsActive + "]";
	}

	@Override
	public int hashCode() {
		// Each boolean contributes 1231 or 1237, the same values Boolean.hashCode uses. For the
		// defaults, the steps run 31+1231 = 1262, then 39202, 1216499 and 37711912, finishing at
		// 1169070509.
		final int prime = 31;
		int result = 1;
		result = prime * result + (httpActive ? 1231 : 1237);
		result = prime * result + httpPort;
		result = prime * result + (httpsActive ? 1231 : 1237);
		result = prime * result + httpsPort;
		result = prime * result + (redirectHttpToHttpsActive ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison means a subclass instance never equals a plain
		// WebServerConfiguration.
		if (getClass() != obj.getClass())
			return false;
		WebServerConfiguration other = (WebServerConfiguration) obj;
		// Every field is a primitive int or boolean, so != gives an exact comparison, checked in
		// the same order as hashCode.
		if (httpActive != other.httpActive)
			return false;
		if (httpPort != other.httpPort)
			return false;
		if (httpsActive != other.httpsActive)
			return false;
		if (httpsPort != other.httpsPort)
			return false;
		if (redirectHttpToHttpsActive != other.redirectHttpToHttpsActive)
			return false;
		return true;
	}

}

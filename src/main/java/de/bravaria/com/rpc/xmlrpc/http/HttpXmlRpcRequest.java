package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectSerializer;

import org.apache.commons.text.StringEscapeUtils;

/**
 * An XML-RPC methodCall sent or received over HTTP.
 */
public class HttpXmlRpcRequest implements XmlRpcObject {

	private final String methodName;
	private final Object[] parameters;

	private HttpXmlRpcRequest(String methodName, Object[] parameters) {
		this.methodName = methodName;
		// A call without params carries no parameters.
		this.parameters = parameters == null ? new Object[0] : parameters;
	}

	/**
	 * @param methodName the RPC name of the procedure
	 * @param parameters the parameters in their XML-RPC types
	 * @return a request to send
	 */
	public static HttpXmlRpcRequest createOutgoingRequest(String methodName, Object[] parameters) {
		return new HttpXmlRpcRequest(methodName, parameters);
	}

	/**
	 * @param methodName the RPC name of the procedure
	 * @param parameters the parameters as parsed
	 * @return a received request
	 */
	public static HttpXmlRpcRequest createIncomingRequest(String methodName, Object[] parameters) {
		return new HttpXmlRpcRequest(methodName, parameters);
	}

	public String getMethodName() {
		return methodName;
	}

	public Object[] getParameters() {
		return parameters;
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><methodCall><methodName>");
		sb.append(StringEscapeUtils.escapeXml10(methodName));
		sb.append("</methodName><params>");
		for (Object parameter : parameters) {
			sb.append("<param>").append(XmlRpcObjectSerializer.serialize(parameter)).append("</param>");
		}
		sb.append("</params></methodCall>");
		return sb.toString();
	}
}

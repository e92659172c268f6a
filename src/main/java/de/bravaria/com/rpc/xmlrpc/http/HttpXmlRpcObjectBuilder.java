package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectBuilder;

/**
 * Builds the HTTP request or response object of a parsed XML-RPC document.
 */
public class HttpXmlRpcObjectBuilder implements XmlRpcObjectBuilder {

	private XmlRpcObject buildResult;

	@Override
	public void createIncomingRequest(String methodName, Object[] parameters) {
		buildResult = HttpXmlRpcRequest.createIncomingRequest(methodName, parameters);
	}

	@Override
	public void createIncomingResponse(Object result) {
		buildResult = HttpXmlRpcResponse.createIncomingResponse(result);
	}

	@Override
	public void createIncomingFaultResponse(int faultCode, String faultMessage) {
		buildResult = HttpXmlRpcResponse.createIncomingFaultResponse(faultCode, faultMessage);
	}

	/**
	 * @return the object built, or null if nothing was parsed
	 */
	public XmlRpcObject getBuildResult() {
		return buildResult;
	}
}

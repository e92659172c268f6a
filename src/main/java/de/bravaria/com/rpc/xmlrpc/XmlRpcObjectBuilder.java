package de.bravaria.com.rpc.xmlrpc;

/**
 * Builds the request or response objects of a transport from what {@link XmlRpcObjectParser}
 * parses.
 */
public interface XmlRpcObjectBuilder {

	void createIncomingRequest(String methodName, Object[] parameters);

	void createIncomingResponse(Object result);

	void createIncomingFaultResponse(int faultCode, String faultMessage);
}

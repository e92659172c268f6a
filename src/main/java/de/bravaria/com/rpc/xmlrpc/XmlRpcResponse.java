package de.bravaria.com.rpc.xmlrpc;

/**
 * An XML-RPC methodResponse: a result or a fault.
 */
public interface XmlRpcResponse {

	boolean isFault();

	int getFaultCode();

	String getFaultMessage();

	Object getResult();
}

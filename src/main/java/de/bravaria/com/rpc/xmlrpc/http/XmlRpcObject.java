package de.bravaria.com.rpc.xmlrpc.http;

/**
 * An XML-RPC document sent or received over HTTP.
 */
public interface XmlRpcObject {

	/**
	 * @return the XML-RPC document
	 */
	String toXml();
}

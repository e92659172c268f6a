/*
 * Represents one XML-RPC methodResponse, either a result or a fault, and writes it as XML. The
 * outgoing and incoming factories of each kind set the same fields: a result response gets fault
 * false, code 0 and a null message, and a fault response gets a null result. toXml then renders
 * either a params block around the serialized result or a fault struct of code and message.
 */
package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectSerializer;
import de.bravaria.com.rpc.xmlrpc.XmlRpcResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * An XML-RPC methodResponse sent or received over HTTP: a result or a fault.
 */
public class HttpXmlRpcResponse implements XmlRpcObject, XmlRpcResponse {

	/**
	 * Decides which fields count: result when false, code and message when true.
	 */
	private final boolean fault;
	private final Object result;
	private final int faultCode;
	private final String faultMessage;

	private HttpXmlRpcResponse(boolean fault, Object result, int faultCode, String faultMessage) {
		this.fault = fault;
		this.result = result;
		this.faultCode = faultCode;
		this.faultMessage = faultMessage;
	}

	public static HttpXmlRpcResponse createOutgoingResponse(Object result) {
		return new HttpXmlRpcResponse(false, result, 0, null);
	}

	public static HttpXmlRpcResponse createIncomingResponse(Object result) {
		return new HttpXmlRpcResponse(false, result, 0, null);
	}

	public static HttpXmlRpcResponse createOutgoingFaultResponse(int faultCode, String faultMessage) {
		return new HttpXmlRpcResponse(true, null, faultCode, faultMessage);
	}

	public static HttpXmlRpcResponse createIncomingFaultResponse(int faultCode, String faultMessage) {
		return new HttpXmlRpcResponse(true, null, faultCode, faultMessage);
	}

	@Override
	public boolean isFault() {
		return fault;
	}

	@Override
	public int getFaultCode() {
		return faultCode;
	}

	@Override
	public String getFaultMessage() {
		return faultMessage;
	}

	@Override
	public Object getResult() {
		return result;
	}

	@Override
	public String toXml() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><methodResponse>");
		if (fault) {
			// faultCode comes before faultString
			Map<String, Object> faultStruct = new LinkedHashMap<String, Object>();
			faultStruct.put("faultCode", faultCode);
			// A null message becomes an empty string, so createOutgoingFaultResponse(4, null)
			// yields a struct with faultCode 4 and faultString "".
			faultStruct.put("faultString", StringUtils.defaultString(faultMessage));
			sb.append("<fault>").append(XmlRpcObjectSerializer.serialize(faultStruct)).append("</fault>");
		} else {
			// A result response always has exactly one param, even when the result is null.
			sb.append("<params><param>").append(XmlRpcObjectSerializer.serialize(result)).append("</param></params>");
		}
		sb.append("</methodResponse>");
		return sb.toString();
	}
}

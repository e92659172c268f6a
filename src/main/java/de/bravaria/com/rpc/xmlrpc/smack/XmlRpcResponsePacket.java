package de.bravaria.com.rpc.xmlrpc.smack;

import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectSerializer;
import de.bravaria.com.rpc.xmlrpc.XmlRpcResponse;

import org.jivesoftware.smack.packet.IQ;

/**
 * An XML-RPC methodResponse sent over XMPP (Jabber-RPC): an IQ of type result carrying
 * <code>&lt;query xmlns="jabber:iq:rpc"&gt;&lt;methodResponse&gt;...&lt;/methodResponse&gt;&lt;/query&gt;</code>,
 * either with the result or with a fault.
 */
public class XmlRpcResponsePacket extends IQ implements XmlRpcResponse {

	/** the result, if no fault */
	private final Object result;

	/** whether this is a fault */
	private final boolean fault;

	/** the fault code, if a fault */
	private final int faultCode;

	/** the fault message, if a fault */
	private final String faultMessage;

	private XmlRpcResponsePacket(Object result, boolean fault, int faultCode, String faultMessage) {
		super("query", XmppXmlRpcServer.RPC_NAMESPACE);
		this.result = result;
		this.fault = fault;
		this.faultCode = faultCode;
		this.faultMessage = faultMessage;
		setType(IQ.Type.result);
	}

	/**
	 * @param result the return value to send
	 * @return the response packet; stanza id, sender and receiver are still to be set
	 */
	public static XmlRpcResponsePacket createOutgoingResponse(Object result) {
		return new XmlRpcResponsePacket(result, false, 0, null);
	}

	/**
	 * @param faultCode the fault code to send
	 * @param faultMessage the fault message to send
	 * @return the fault response packet; stanza id, sender and receiver are still to be set
	 */
	public static XmlRpcResponsePacket createOutgoingFaultResponse(int faultCode, String faultMessage) {
		return new XmlRpcResponsePacket(null, true, faultCode, faultMessage);
	}

	/**
	 * @param result the parsed return value
	 * @return the response packet
	 */
	public static XmlRpcResponsePacket createIncomingResponse(Object result) {
		return new XmlRpcResponsePacket(result, false, 0, null);
	}

	/**
	 * @param faultCode the parsed fault code
	 * @param faultMessage the parsed fault message
	 * @return the fault response packet
	 */
	public static XmlRpcResponsePacket createIncomingFaultResponse(int faultCode, String faultMessage) {
		return new XmlRpcResponsePacket(null, true, faultCode, faultMessage);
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
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		xml.rightAngleBracket();
		xml.append("<methodResponse>");
		if (fault) {
			xml.append("<fault><value><struct><member><name>faultCode</name>");
			xml.append(XmlRpcObjectSerializer.serialize(faultCode));
			xml.append("</member><member><name>faultString</name>");
			xml.append(XmlRpcObjectSerializer.serialize((Object) faultMessage));
			xml.append("</member></struct></value></fault>");
		} else {
			xml.append("<params><param>");
			xml.append(XmlRpcObjectSerializer.serialize(result));
			xml.append("</param></params>");
		}
		xml.append("</methodResponse>");
		return xml;
	}
}

package de.bravaria.com.rpc.xmlrpc.smack;

import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectSerializer;

import org.apache.commons.text.StringEscapeUtils;
import org.jivesoftware.smack.packet.IQ;

/**
 * An XML-RPC methodCall sent over XMPP (Jabber-RPC): an IQ of type set carrying
 * <code>&lt;query xmlns="jabber:iq:rpc"&gt;&lt;methodCall&gt;...&lt;/methodCall&gt;&lt;/query&gt;</code>.
 */
public class XmlRpcRequestPacket extends IQ {

	/** the name of the called procedure */
	private final String methodName;

	/** the parameters of the call */
	private final Object[] parameters;

	private XmlRpcRequestPacket(String methodName, Object[] parameters) {
		super("query", XmppXmlRpcServer.RPC_NAMESPACE);
		this.methodName = methodName;
		this.parameters = parameters;
		setType(IQ.Type.set);
	}

	/**
	 * Creates a request to be sent.
	 *
	 * @param methodName the name of the procedure to call
	 * @param parameters the parameters, may be null for none
	 * @return the request packet; sender and receiver are still to be set
	 */
	public static XmlRpcRequestPacket createOutgoingRequest(String methodName, Object[] parameters) {
		return new XmlRpcRequestPacket(methodName, parameters);
	}

	/**
	 * Creates a received request from its parsed parts.
	 *
	 * @param methodName the name of the called procedure
	 * @param parameters the parsed parameters
	 * @return the request packet
	 */
	public static XmlRpcRequestPacket createIncomingRequest(String methodName, Object[] parameters) {
		return new XmlRpcRequestPacket(methodName, parameters);
	}

	public String getMethodName() {
		return methodName;
	}

	public Object[] getParameters() {
		return parameters;
	}

	@Override
	protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
		xml.rightAngleBracket();
		xml.append("<methodCall><methodName>");
		xml.append(StringEscapeUtils.escapeXml10(methodName));
		xml.append("</methodName><params>");
		if (parameters != null) {
			for (Object parameter : parameters) {
				xml.append("<param>");
				xml.append(XmlRpcObjectSerializer.serialize(parameter));
				xml.append("</param>");
			}
		}
		xml.append("</params></methodCall>");
		return xml;
	}
}

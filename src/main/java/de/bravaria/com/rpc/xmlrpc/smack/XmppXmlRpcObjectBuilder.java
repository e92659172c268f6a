package de.bravaria.com.rpc.xmlrpc.smack;

import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectBuilder;

import org.jivesoftware.smack.packet.IQ;

/**
 * Builds the XMPP packet ({@link XmlRpcRequestPacket} or {@link XmlRpcResponsePacket}) of what the
 * XML-RPC parser parsed from a received <code>&lt;query xmlns="jabber:iq:rpc"&gt;</code> element.
 */
public class XmppXmlRpcObjectBuilder implements XmlRpcObjectBuilder {

	/** the packet built, null until something was parsed */
	private IQ buildResult;

	@Override
	public void createIncomingRequest(String methodName, Object[] parameters) {
		buildResult = XmlRpcRequestPacket.createIncomingRequest(methodName, parameters);
	}

	@Override
	public void createIncomingResponse(Object result) {
		buildResult = XmlRpcResponsePacket.createIncomingResponse(result);
	}

	@Override
	public void createIncomingFaultResponse(int faultCode, String faultMessage) {
		buildResult = XmlRpcResponsePacket.createIncomingFaultResponse(faultCode, faultMessage);
	}

	/**
	 * @return the packet built, null if nothing was parsed
	 */
	public IQ getBuildResult() {
		return buildResult;
	}
}

/*
 * Sends one XML-RPC call as an IQ packet over XMPP and waits for the matching reply.
 * processRequest builds the packet from the request's method, parameters and target JID. It
 * registers a collector for that packet's ID before sending, and waits up to the call timeout. A
 * matching XmlRpcResponse becomes the return value; a timeout becomes -9, and an XMPP error or an
 * unexpected reply type becomes -8.
 */
package de.bravaria.com.rpc.xmlrpc.smack;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.xmlrpc.XmlRpcOutgoingRequestProcessor;
import de.bravaria.com.rpc.xmlrpc.XmlRpcResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;

public class XmppXmlRpcOutgoingRequestProcessor extends XmlRpcOutgoingRequestProcessor<JID> {

	private static final Log log = LogFactory.getLog(XmppXmlRpcOutgoingRequestProcessor.class);

	private final Connection connection;

	/**
	 * Replaced by every processRequest, so it holds only the latest call's packet.
	 */
	private XmlRpcRequestPacket packet;


	XmppXmlRpcOutgoingRequestProcessor(Connection connection){
		this.connection = connection;
	}
	
	@Override
	protected void processRequest() throws RpcException {
		createOutgoingPacket();
		
		// Matches only IQ packets carrying this packet's ID, so other traffic on the shared
		// connection is ignored.
		PacketFilter filter = new AndFilter(new PacketFilter[] { new PacketIDFilter(packet.getPacketID()), new PacketTypeFilter(IQ.class) });
		PacketCollector collector = null;
		if (log.isTraceEnabled()) {
			log.trace("Sending XML-RPC call: " + packet.toXML());
		}
		try {
			// Registered before sending so that a fast reply is not missed.
			collector = connection.createPacketCollector(filter);
			connection.sendPacket(packet);
		} catch (Exception e) {
			if (collector != null) {
				collector.cancel();
			}
			log.debug("Could not send XML-RPC call over XMPP", e);
			throw new RpcException(-8, "Could not send XML-RPC call over XMPP", e);
		}
		// Null when the timeout passes with no reply; that case ends in the -9 error below.
		IQ result = (IQ) collector.nextResult(getTimeoutForCall());
		if (result != null) {
			if (log.isTraceEnabled()) {
				log.trace("Received XML-RPC result (X): " + result.toXML());
			}
		}

		// Cancelled before the result is examined, so the collector is released even when an
		// exception follows.
		collector.cancel();
		if (result instanceof XmlRpcResponse) {
			XmlRpcResponse response = (XmlRpcResponse) result;
			// An XML-RPC fault is thrown before any return value is set.
			throwExceptionOnXmlRpcFault(response);
			request.setReturnValue(response.getResult());
		} else {
			if (result == null) {
				throw new RpcException(-9, "No response from XML-RPC server.");
			} else if (result.getType() == IQ.Type.ERROR) {
				throw new RpcException(-8, "XMPP error while sending XMl-RPC call: " + result.getError());
			} else {
				throw new RpcException(-8, "XMPP response type " + result.getClass().getName() + " unexpected.");
			}
		}

	}

	
	private void createOutgoingPacket() throws RpcException {

		JID serverJid = request.getTargetTransportToken();
		
		packet = XmlRpcRequestPacket.createOutgoingRequest(request.getRpcMethodName(), request.getParameters());
		// The sender is the connection's current user address.
		packet.setFrom(connection.getUser());
		packet.setTo(serverJid.toString());
	}
	
}

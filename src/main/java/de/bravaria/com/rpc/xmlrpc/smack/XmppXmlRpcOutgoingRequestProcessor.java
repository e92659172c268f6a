/*
 * Sends one XML-RPC call as an IQ stanza over a Smack XMPP connection and turns the reply into the
 * request's return value or an RpcException. processRequest first builds the outgoing packet into
 * the packet field. It then opens a collector keyed on that packet's stanza id, sends, and waits
 * up to the call timeout. An XmlRpcResponse is checked for a fault and its result stored. No reply
 * raises code -9, and an IQ error or any other reply raises code -8.
 */
package de.bravaria.com.rpc.xmlrpc.smack;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.xmlrpc.XmlRpcOutgoingRequestProcessor;
import de.bravaria.com.rpc.xmlrpc.XmlRpcResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Sends an XML-RPC request over XMPP and waits for the matching response.
 */
public class XmppXmlRpcOutgoingRequestProcessor extends XmlRpcOutgoingRequestProcessor<JID> {

    private static final Logger log = LogManager.getLogger(XmppXmlRpcOutgoingRequestProcessor.class);

    private final XMPPConnection connection;
    /**
     * Written by createOutgoingPacket and read by processRequest, so each call replaces the
     * previous packet.
     */
    private XmlRpcRequestPacket packet;


    /**
     * @param connection XMPP connection used to send the request.
     */
    XmppXmlRpcOutgoingRequestProcessor(final XMPPConnection connection) {
        this.connection = connection;
    }

    @Override
    protected void processRequest() throws RpcException {

        createOutgoingPacket();
        // The filter needs the packet's stanza id, so the packet must exist before this point.
        final StanzaFilter filter = new AndFilter(new StanzaIdFilter(packet), new StanzaTypeFilter(IQ.class));

        IQ result = null;

        log.trace("Sending XML-RPC call: {}", () ->packet.toXML());

        // The collector is opened before sending, so a reply that arrives quickly is still
        // captured; try-with-resources closes it on every exit path.
        try (final StanzaCollector collector = connection.createStanzaCollector(filter)) {

            final boolean sent;
            try {
                sent = connection.trySendStanza(packet);
            } catch (final Exception e) {
                log.debug("Could not send XML-RPC call over XMPP", e);
                throw new RpcException(-8,
                        "Could not send XML-RPC call over XMPP", e);
            }
            // A false return means the stanza was not sent, which is treated the same as an
            // exception thrown while sending.
            if (!sent) {
                throw new RpcException(-8, "Could not send XML-RPC call over XMPP");
            }

            try {
                // Smack's nextResult returns null when the timeout passes, so only an interrupt
                // reaches the catch.
                result = collector.<IQ>nextResult(getTimeoutForCall());
            } catch (final InterruptedException e) {
                throw new RpcException(-8,
                        "No response from XML-RPC server in the given timeout", e);
            }

            if (result != null) {
                log.trace("Received XML-RPC result (X): {}", result::toXML);
            }

        }

        // A null reply fails this instanceof test and is handled by the next branch.
        if (result instanceof XmlRpcResponse) {

            final XmlRpcResponse response = (XmlRpcResponse) result;

            // check for fault
            throwExceptionOnXmlRpcFault(response);
            request.setReturnValue(response.getResult());

        } else if (result == null) {
            throw new RpcException(-9, "No response from XML-RPC server.");

        } else if (result.getType() == IQ.Type.error) {

            // error
            throw new RpcException(-8, "XMPP error while sending XMl-RPC call: " + result.getError());

        } else {

            // unexpected type of result
            throw new RpcException(-8,
                    "XMPP response type " + result.getClass().getName() + " unexpected.");
        }
    }

    private void createOutgoingPacket() throws RpcException {
        final JID serverJid = request.getTargetTransportToken();

        packet = XmlRpcRequestPacket.createOutgoingRequest(request.getRpcMethodName(), request.getParameters());
        // The reply is addressed back to this connection's own user.
        packet.setFrom(connection.getUser());

        try {
            packet.setTo(serverJid.toJid());
        } catch (final XmppStringprepException e) {
            // A target that cannot be turned into a valid Jid becomes an RpcException with code
            // -8, the same code as send failures.
            throw new RpcException(-8, "Could not Create Jid for " + serverJid, e);
        }
    }
}

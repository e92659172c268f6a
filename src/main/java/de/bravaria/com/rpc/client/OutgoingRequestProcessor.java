package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.common.RequestProcessor;
import de.bravaria.com.rpc.common.RpcTransportToken;

/**
 * Sends an outgoing request over a transport and stores the return value in it.
 *
 * @param <TransportToken> the transport token type
 */
public interface OutgoingRequestProcessor<TransportToken extends RpcTransportToken>
		extends RequestProcessor<OutgoingRequest<TransportToken>> {
}

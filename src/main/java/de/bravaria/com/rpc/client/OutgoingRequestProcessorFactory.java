package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;

/**
 * Creates a request processor for each outgoing request.
 *
 * @param <TransportToken> the transport token type
 */
public interface OutgoingRequestProcessorFactory<TransportToken extends RpcTransportToken> {

	OutgoingRequestProcessor<TransportToken> createOutgoingRequestProcessor() throws RpcException;
}

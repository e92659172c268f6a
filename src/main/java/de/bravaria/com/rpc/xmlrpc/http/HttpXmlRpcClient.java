package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.client.OutgoingRequestProcessor;
import de.bravaria.com.rpc.client.RpcClientBase;

/**
 * Creates proxies whose calls are sent as XML-RPC over HTTP. A callback url travels in the
 * target url itself (see {@link URL#setCallbackUrl(URL)}).
 */
public class HttpXmlRpcClient extends RpcClientBase<URL> {

	@Override
	protected OutgoingRequestProcessor<URL> createOutgoingRequestProcessor() {
		return new HttpXmlRpcOutgoingRequestProcessor(null);
	}
}

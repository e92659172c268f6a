package de.bravaria.com.rpc.xmlrpc;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.server.RequestExecutorImpl;
import de.bravaria.com.rpc.server.interceptor.IncomingRequestInterceptor;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Executes incoming XML-RPC requests. XML-RPC has no nil, so a null return value is sent as an
 * empty string, and the exception of a procedure is reported as "fully.qualified.Class: message",
 * which the client turns back into that exception.
 *
 * @param <TransportToken> the transport token type
 */
public class XmlRpcRequestExecutor<TransportToken extends RpcTransportToken> extends RequestExecutorImpl<TransportToken> {

	private static final IncomingRequestInterceptor<RpcTransportToken> nullReturnValueInterceptor = (request, next) -> {
		next.processRequest();
		if (request.getReturnValue() == null) {
			request.setReturnValue("");
		}
	};

	@Override
	protected List<IncomingRequestInterceptor<?>> prepareRequestInterceptors() throws RpcException {
		List<IncomingRequestInterceptor<?>> interceptors = super.prepareRequestInterceptors();
		// First in the chain, so it sees the return value after value translation.
		interceptors.add(0, nullReturnValueInterceptor);
		return interceptors;
	}

	@Override
	public RpcException convertExceptionToRpcException(Exception e) {
		RpcException rpcException = super.convertExceptionToRpcException(e);
		Throwable cause = rpcException.getCause();
		// Codes 1 and 16 carry a throwable meant for the client.
		if ((rpcException.getCode() == 1 || rpcException.getCode() == 16) && cause != null) {
			return new RpcException(rpcException.getCode(),
					cause.getClass().getName() + ": " + StringUtils.defaultString(cause.getMessage()), cause);
		}
		return rpcException;
	}
}

package de.bravaria.com.rpc.server.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.annotation.RpcLoggingLevel;
import de.bravaria.com.rpc.common.LoggingUtils;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;
import de.bravaria.com.rpc.server.IncomingRequest;

import java.lang.reflect.Method;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Logs the incoming request before the rest of the chain and the return value after it.
 */
public class LoggingRequestInterceptor implements IncomingRequestInterceptor<RpcTransportToken> {

	private static final Logger log = LogManager.getLogger(LoggingRequestInterceptor.class);

	/**
	 * The level calls are logged at, on client and server side.
	 *
	 * @param rpcInterface the interface of the call, may be null
	 * @param rpcMethod the method of the call, may be null
	 * @return the level, or null if the call is not logged (a call without method)
	 */
	public static RpcLoggingLevel getLogLevelForCall(Class<?> rpcInterface, Method rpcMethod) {
		return rpcMethod == null ? null : RpcLoggingLevel.DEBUG;
	}

	@Override
	public void interceptRequest(IncomingRequest<RpcTransportToken> request, RequestInterceptorChainLink nextChainLink)
			throws RpcException {
		RpcLoggingLevel logLevel = getLogLevelForCall(request.getRpcInterface(), request.getRpcMethod());
		Level level = logLevel == null ? null : Level.valueOf(logLevel.name());
		if (level != null && log.isEnabled(level)) {
			log.log(level, LoggingUtils.incomingRequestToString(request));
		}
		nextChainLink.processRequest();
		if (level != null && log.isEnabled(level)) {
			log.log(level, LoggingUtils.outgoingReturnValueToString(request));
		}
	}
}

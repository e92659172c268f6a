package de.bravaria.integration.uci.v30.client.transport;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.client.RpcExceptionConverter;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.v30.client.UcpConnectionFailedException;
import de.bravaria.integration.uci.v30.client.utils.EventsProviderSupport;

import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Turns the exceptions of the RPC proxies into UCI exceptions: a UciException passes, a request
 * that could not reach the server (codes -8, -9) becomes a {@link UcpConnectionFailedException}
 * and is reported to the subscribed {@link UcpTransportEvents}, any other RpcException becomes a
 * UciException. Only a type that the proxy method declares is returned.
 */
public class ExceptionConverter implements RpcExceptionConverter<RpcTransportToken> {

	private static final Log log = LogFactory.getLog(ExceptionConverter.class);

	private final EventsProviderSupport<UcpTransportEvents> eventsSupport = new EventsProviderSupport<UcpTransportEvents>(UcpTransportEvents.class, log);

	@Override
	public Throwable convertExceptionToBeThrownOnProxy(Throwable throwable, OutgoingRequest<RpcTransportToken> request) {
		if (throwable instanceof UciException || !(throwable instanceof RpcException)) {
			return throwable;
		}
		RpcException rpcException = (RpcException) throwable;
		UciException converted;
		if (rpcException.getCode() == -8 || rpcException.getCode() == -9) {
			UcpConnectionFailedException connectionFailed = new UcpConnectionFailedException(rpcException.getCode(), rpcException.getMessage(), rpcException);
			eventsSupport.getEventsDistributor().receiveTransportError(connectionFailed);
			converted = connectionFailed;
		}
		else {
			converted = new UciException(rpcException.getCode(), rpcException.getMessage(), rpcException);
		}
		return declares(request.getRpcMethod(), converted) ? converted : throwable;
	}

	private static boolean declares(Method method, Throwable throwable) {
		if (method != null) {
			for (Class<?> exceptionType : method.getExceptionTypes()) {
				if (exceptionType.isInstance(throwable)) {
					return true;
				}
			}
		}
		return false;
	}

	public void subscribeEvents(UcpTransportEvents listener) {
		eventsSupport.subscribeEvents(listener);
	}

	public void unsubscribeEvents(UcpTransportEvents listener) {
		eventsSupport.unsubscribeEvents(listener);
	}
}

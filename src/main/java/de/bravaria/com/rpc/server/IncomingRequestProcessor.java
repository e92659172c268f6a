package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RequestProcessor;
import de.bravaria.com.rpc.common.RpcRequest;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Processes an incoming request by invoking the server method and storing its
 * return value in the request.
 */
public class IncomingRequestProcessor implements RequestProcessor<IncomingRequest<?>> {

	private static final Log log = LogFactory.getLog(IncomingRequestProcessor.class);

	/**
	 * Set once through the package-private constructor, which RequestExecutorImpl uses for each
	 * request.
	 */
	private RpcMethod serverMethod;

	IncomingRequestProcessor(RpcMethod serverMethod) {
		this.serverMethod = serverMethod;
	}

	/**
	 * {@inheritDoc}
	 */
	public void processRequest(IncomingRequest<?> request) throws RpcException {
		try {
			tryProcessRequest(request);
		} catch (InvocationTargetException e) {
			// A non-null cause is the exception the procedure itself threw. It gets code 1, unlike
			// code 6, which is used for failures to invoke.
			Throwable t = e.getCause();
			if (t != null) {
				// if the invocation produced an exception we wrap it in our exception
				throw new RpcException(1,
						"The remote procedure threw an exception during execution.", t);
			} else {
				// otherwise we log it and return an unspecific exception about
				// invocation failure.
				log.warn("The RPC server could not execute the procedure", e);
				throw new RpcException(6,
						"The RPC server could not execute the procedure.", e);
			}
		} catch (Exception e) {
			// Catches argument and access failures from the reflective call and runtime exceptions
			// from storing the return value.
			log.warn("The RPC server could not execute the procedure", e);
			throw new RpcException(6,
					"The RPC server could not execute the procedure", e);
		}
	}

	private void tryProcessRequest(RpcRequest<?> request) throws IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Object[] parameters = request.getParameters();
		Object returnValue = serverMethod.invoke(parameters);

		request.setReturnValue(returnValue);
	}
}

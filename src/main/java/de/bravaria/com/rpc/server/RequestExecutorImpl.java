package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChain;
import de.bravaria.com.rpc.server.interceptor.AuthenticationRequestInterceptor;
import de.bravaria.com.rpc.server.interceptor.IncomingRequestInterceptor;
import de.bravaria.com.rpc.server.interceptor.LoggingRequestInterceptor;
import de.bravaria.com.rpc.server.interceptor.ValueTranslationRequestInterceptor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * Executes incoming requests by looking up the server method and processing the
 * request through an interceptor chain.
 */
public class RequestExecutorImpl<TransportToken extends RpcTransportToken> implements RequestExecutor<TransportToken> {

	/**
	 * The logging request interceptor that is always present when processing a
	 * request.
	 */
	private static final IncomingRequestInterceptor<RpcTransportToken> loggingRequestInterceptor = new LoggingRequestInterceptor();

	/**
	 * Set through the setter and may be null. It is passed unchanged to the authentication
	 * interceptor.
	 */
	private RpcAuthTokenConverter<? extends RpcTransportToken, ? extends RpcAuthToken> authTokenConverter;
	private RpcObjectRegistry serverObjectRegistry;

	/** the server method which should be executed */
	protected RpcMethod serverMethod;
	/** the interceptor chain for pre- and post-processing the request */
	private RequestInterceptorChain<?> interceptorChain;
	/** the current request which is processed by this executor */
	private IncomingRequest<TransportToken> request;
	/** the return value of the server method */
	protected Object returnValue;

	/**
	 * {@inheritDoc}
	 */
	public final Object execute(String rpcMethodName, Object[] parameters, TransportToken sourceTransportToken)
			throws RpcException {
		// The order matters: createRequest sets serverMethod and request, and both later steps
		// read them. Because these fields are overwritten on each call, one instance must not run
		// two executions at the same time.
		createRequest(rpcMethodName, parameters, sourceTransportToken);
		prepareRequestInterceptorChain();
		interceptorChain.processRequest();

		// IncomingRequestProcessor stores this value when the chain reaches the server method.
		return request.getReturnValue();
	}

	/**
	 * Creates the incoming request object for the RPC method. This also includes
	 * determining the server method for the qualified name.
	 * 
	 * @param rpcMethodName        the qualified name of the remote procedure to
	 *                             invoke
	 * @param parameters           the array of parameter objects
	 * @param sourceTransportToken the source transport token the request comes from
	 * @throws RpcException if no server method is registered for the method name
	 */
	private void createRequest(String rpcMethodName, Object[] parameters, TransportToken sourceTransportToken)
			throws RpcException {
		Validate.notEmpty(rpcMethodName, "rpcMethodName=empty");
		Validate.notNull(sourceTransportToken, "sourceTransportToken=null");

		determineServerMethod(rpcMethodName);
		// The request carries the registered method's name rather than rpcMethodName. For a
		// DynamicRpcMethod, the interface and method are null.
		request = new IncomingRequest<TransportToken>(serverMethod.getName(), serverMethod.getRpcInterface(),
				serverMethod.getMethod(), parameters, sourceTransportToken);
	}

	/**
	 * Determines the server method for the processing of the request, looking in
	 * the server object registry first and in the default registry afterwards.
	 * 
	 * @param rpcMethodName the qualified name of the method.
	 * @throws RpcException if the method is not properly registered
	 */
	private void determineServerMethod(String rpcMethodName) throws RpcException {
		// Reset so a method from an earlier execution on this instance is never reused.
		serverMethod = null;

		// The instance registry wins over DEFAULT_REGISTRY when both know the same name.
		if (serverObjectRegistry != null) {
			serverMethod = serverObjectRegistry.lookupRpcMethod(rpcMethodName);
		}
		if (serverMethod == null) {
			serverMethod = RpcObjectRegistry.DEFAULT_REGISTRY.lookupRpcMethod(rpcMethodName);
		}
		if (serverMethod == null) {
			// Code 2 is used for names that neither registry knows.
			throw new RpcException(2,
					"No processor found for the identifier " + rpcMethodName);
		}
	}

	/**
	 * Prepares the execution of the method on the server by creating an interceptor
	 * chain.
	 * 
	 * @throws RpcException if the request could not be processed.
	 */
	private void prepareRequestInterceptorChain() throws RpcException {
		interceptorChain = new RequestInterceptorChain<IncomingRequest<?>>(request, new IncomingRequestProcessor(
				serverMethod), prepareRequestInterceptors());
	}

	/**
	 * Prepares the request interceptors for the given request. Subclasses may
	 * override this method to provide additional interceptors. The {@link #request}
	 * field will be already initialised when this method is called.
	 * 
	 * @return the list of interceptors to execute for this request
	 * @throws RpcException if the list could not be created
	 */
	protected List<IncomingRequestInterceptor<?>> prepareRequestInterceptors() throws RpcException {
		List<IncomingRequestInterceptor<?>> interceptors = new ArrayList<IncomingRequestInterceptor<?>>();

		// Interceptors are handed to the chain in list order: logging, then authentication, then
		// value translation. Overriding subclasses should call this method to keep these three.
		interceptors.add(loggingRequestInterceptor);
		interceptors.add(new AuthenticationRequestInterceptor(serverMethod.getRequiredAuthType(), authTokenConverter));
		// The file translator is null for dynamic methods and for methods without automatic file
		// transfer.
		interceptors.add(ValueTranslationRequestInterceptor.createInterceptorForRequest(request,
				serverMethod.getFileTranslator()));

		return interceptors;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setServerObjectRegistry(RpcObjectRegistry serverObjectRegistry) {
		this.serverObjectRegistry = serverObjectRegistry;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setAuthTokenConverter(
			RpcAuthTokenConverter<? extends RpcTransportToken, ? extends RpcAuthToken> authTokenConverter) {
		this.authTokenConverter = authTokenConverter;
	}

	/**
	 * {@inheritDoc}
	 */
	public RpcException convertExceptionToRpcException(Exception e) {
		// An RpcException is returned unchanged so its code survives. Anything else becomes code 7
		// with the original as its cause.
		if (e instanceof RpcException) {
			return (RpcException) e;
		}

		return new RpcException(7,
				"An unexpected error has occurred in the code of the RPC server.", e);
	}
}

package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.interceptor.OutgoingRequestInterceptor;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.authentication.RpcAuthTokenConverter;
import de.bravaria.com.rpc.services.RpcAgent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.Validate;

/**
 * This is the base RPC client implementation. It provides the functionality
 * that is common for all transport types: creating proxies and agents for
 * server-side RPC interfaces, converting auth tokens to transport tokens,
 * managing request interceptors and keeping track of pending requests.
 * 
 * <p>
 * As the implementation of the protocol is dependent on the used transport
 * mechanism, this class is abstract. Subclasses provide the transport specific
 * {@link OutgoingRequestProcessor} through
 * {@link #createOutgoingRequestProcessor()}.
 */
public abstract class RpcClientBase<TransportToken extends RpcTransportToken> implements RpcClient<TransportToken> {

	/**
	 * The executor that is used for executing asynchronous methods.
	 */
	private final AsynchronousExecutor asynchronousExecutor = new AsynchronousExecutor();

	/**
	 * Converters are keyed by exact class. convertAuthToken looks them up by getClass(), so a
	 * subclass of a registered auth type finds no converter.
	 */
	private final Map<Class<? extends RpcAuthToken>, RpcAuthTokenConverter<TransportToken, ? extends RpcAuthToken>> _converter = new HashMap<Class<? extends RpcAuthToken>, RpcAuthTokenConverter<TransportToken, ? extends RpcAuthToken>>();

	/**
	 * A list of {@link OutgoingRequestInterceptor} instances. These
	 * interceptors can be used to react to the calls of all methods called
	 * through this client.
	 */
	private final List<OutgoingRequestInterceptor<? super TransportToken>> requestInterceptors = new ArrayList<OutgoingRequestInterceptor<? super TransportToken>>();

	/**
	 * Contains the default server transport token. It is used when proxies or
	 * agents are created without an explicit server token and no default
	 * auth token is set. By default, it is <code>null</code>.
	 */
	private volatile TransportToken defaultServerTransportToken = null;
	
	/**
	 * When set, this takes precedence over the default transport token in the overloads that take
	 * no token.
	 */
	private RpcAuthToken defaultServerAuthToken = null; 

	/**
	 * Stores the exception converter for handling occurring {@link RpcException}
	 * s.
	 */
	private RpcExceptionConverter<? super TransportToken> exceptionConverter;

	/**
	 * A set that keeps track of all open requests for this client. Whenever a
	 * request is created, it is added to the set, and upon completion it is
	 * removed again. These are the outgoing requests only, incoming requests
	 * cannot be tracked.
	 */
	private final Set<OutgoingRequest<TransportToken>> currentRequests = new HashSet<OutgoingRequest<TransportToken>>();

	/**
	 * Keeps currentRequests in step with the caller's events. A request is removed only on return
	 * or error, because requestFinished does nothing.
	 */
	private final RpcRequestCaller.OutgoingRequestEventListener<TransportToken> requestCallerEventListener = new RpcRequestCaller.OutgoingRequestEventListener<TransportToken>() {

		@Override
		public void requestCreated(OutgoingRequest<TransportToken> parameters) {
			addRequest(parameters);
		}

		@Override
		public void requestSending(OutgoingRequest<TransportToken> parameters) {
			// no action

		}

		@Override
		public void requestReturned(OutgoingRequest<TransportToken> parameters) {
			removeRequest(parameters);
		}

		@Override
		public void requestError(OutgoingRequest<TransportToken> parameters) {
			removeRequest(parameters);
		}

		@Override
		public void requestFinished(OutgoingRequest<TransportToken> parameters) {
			// no action
		}
	};

	/**
	 * May be overridden by subclasses. It is called by
	 * {@link #getDefaultServerTransportToken()} as long as no default server
	 * transport token is set. Returns <code>null</code> by default.
	 */
	protected TransportToken createDefaultServerTransportToken() throws RpcException {
		return null;
	}

	/**
	 * Gets the default server transport token. If none is set yet, the result
	 * of {@link #createDefaultServerTransportToken()} is stored and returned.
	 */
	@Override
	public TransportToken getDefaultServerTransportToken() throws RpcException {
		// A null result from createDefaultServerTransportToken means "not set", so it is called
		// again on the next access until it returns non-null.
		if (defaultServerTransportToken == null) {
			synchronized (this) {
				if (defaultServerTransportToken == null) {
					defaultServerTransportToken = createDefaultServerTransportToken();
				}
			}
		}
		return defaultServerTransportToken;
	}

	/**
	 * Sets the default server transport token. If it is set, agents can be
	 * created using {@link #createRpcAgent(String, Class)} instead of
	 * providing the server token explicitly.
	 * 
	 * @param address
	 *            The default transport token to use for creating proxies and
	 *            agents.
	 */
	@Override
	public void setDefaultServerTransportToken(TransportToken address) {
		// Setting null makes the next get call createDefaultServerTransportToken again.
		defaultServerTransportToken = address;
	}

	@Override
	public RpcAuthToken getDefaultServerAuthToken() {		
		return defaultServerAuthToken;
	}

	@Override
	public void setDefaultServerAuthToken(RpcAuthToken defaultServerAuthToken) {
		this.defaultServerAuthToken = defaultServerAuthToken;
	}

	@Override
	public <AuthToken extends RpcAuthToken> void registerAuthTokenConverter(
			RpcAuthTokenConverter<TransportToken, AuthToken> converter) {
		// A second converter for the same auth type replaces the first.
		_converter.put(converter.getAuthType(), converter);
	}
	
	@Override
	public <AuthToken extends RpcAuthToken> void unregisterAuthTokenConverter(
			RpcAuthTokenConverter<TransportToken, AuthToken> converter) {
		// This removes whichever converter is registered for the type, even a different instance
		// than the one passed.
		_converter.remove(converter.getAuthType());
	}

	/**
	 * Creates a proxy for <code>rpcInterface</code> whose calls are sent to
	 * the specified server.
	 * 
	 * @param serviceName
	 *            Is the service name used for the calls, may be
	 *            <code>null</code>
	 * @param rpcInterface
	 *            Is the interface that defines the methods that can be called
	 * @param serverTransportToken
	 *            identifies the endpoint of the server to connect to.
	 * @return Returns an implementation of the server-side RPC interface
	 *         <code>rpcInterface</code> that calls the server's method directly
	 *         and casts the returned object to <code>rpcInterface</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             If <code>rpcInterface</code> is not an interface.
	 * @throws RpcException
	 *             If the proxy could not be created.
	 */
	@SuppressWarnings("unchecked")
	private <RpcInterface> RpcInterface createRpcProxy(String serviceName, Class<RpcInterface> rpcInterface,
			TransportToken serverTransportToken) throws IllegalArgumentException, RpcException {

		// This check sits outside the try block, so a non-interface surfaces as
		// IllegalArgumentException rather than being wrapped as RpcException -1.
		if (!rpcInterface.isInterface()) {
			throw new IllegalArgumentException(rpcInterface.getName() + " is not an interface!");
		}

		try {
			/*
			 * Determine the classloader to use. If the interface has none, the
			 * thread context classloader is used instead.
			 */
			ClassLoader classLoader = rpcInterface.getClassLoader();
			// Interfaces loaded by the bootstrap loader report a null class loader, and Proxy
			// needs one that can see the interface.
			if (classLoader == null)
				classLoader = Thread.currentThread().getContextClassLoader();

			// Each proxy gets its own caller. Subscribing it here is what puts its requests into
			// currentRequests.
			RpcRequestCaller<TransportToken> pcm = new RpcRequestCaller<TransportToken>(this,
					serviceName, serverTransportToken, getRequestProcessorFactory(), rpcInterface);
			pcm.subscribeEvents(requestCallerEventListener);

			// Return a proxy instance, so that any call this is invoked on it is
			// automatically delegated to pcm.invoke.
			return (RpcInterface) Proxy.newProxyInstance(classLoader, new Class<?>[] { rpcInterface }, pcm);
		} catch (Exception e) {
			// Any failure while building the proxy, including Proxy's own argument errors, is
			// reported as RpcException -1.
			throw new RpcException(-1,
					"Could not create proxy Instance for interface " + rpcInterface.getName(), e);
		}
	}

	private OutgoingRequestProcessorFactory<TransportToken> getRequestProcessorFactory() {
		// The factory delegates on every call, so each call gets a fresh processor, as
		// createOutgoingRequestProcessor requires.
		return new OutgoingRequestProcessorFactory<TransportToken>() {

			@Override
			public OutgoingRequestProcessor<TransportToken> createOutgoingRequestProcessor() {
				return RpcClientBase.this.createOutgoingRequestProcessor();
			}
		};
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @param rpcInterface
	 *            Is the interface that defines the methods that can be called
	 * @param serverTransportToken
	 *            identifies the endpoint of the server to connect to.
	 * @return Returns an implementation of the server-side RPC interface
	 *         <code>rpcInterface</code> that calls the server's method directly
	 *         and casts the returned object to <code>rpcInterface</code>.
	 * 
	 * @throws IllegalArgumentException
	 *             Indicates an illegal argument was provided.
	 * @throws RpcException
	 *             Indicates any other error. See {@link RpcException} for
	 *             details.
	 */
	@Override
	public <RpcInterface> RpcInterface createRpcProxy(Class<RpcInterface> rpcInterface,
			TransportToken serverTransportToken) throws IllegalArgumentException, RpcException {
		Validate.notNull(rpcInterface, "rpcInterface=null");
		Validate.notNull(serverTransportToken, "serverTransportToken=null");

		return createRpcProxy(null, rpcInterface, serverTransportToken);
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * The auth token is converted to a transport token by the converter
	 * registered for its class.
	 * 
	 * @throws RpcException
	 *             An exception is thrown if no converter is registered for the
	 *             auth token's class, if the converter fails or if it converted
	 *             the serverAuthToken to null.
	 */
	@Override
	public <RpcInterface, AuthToken extends RpcAuthToken> RpcInterface createRpcProxy(
			Class<RpcInterface> rpcInterface, AuthToken serverAuthToken) throws IllegalArgumentException, RpcException {
		Validate.notNull(rpcInterface, "rpcInterface=null");
		Validate.notNull(serverAuthToken, "serverAuthToken=null");
		TransportToken serverTransportToken = convertAuthToken(serverAuthToken);
		return createRpcProxy(rpcInterface, serverTransportToken);
	}

	@Override
	public <RpcInterface> RpcInterface createRpcProxy(Class<RpcInterface> rcpService) throws IllegalArgumentException,
			RpcException {
		// A default auth token wins over a default transport token. RpcException -6 is thrown only
		// when neither exists.
		if (defaultServerAuthToken != null) {
			return createRpcProxy(rcpService, defaultServerAuthToken);
		} else {
			TransportToken defaultServerTransportToken = getDefaultServerTransportToken();
			if (defaultServerTransportToken != null) {
				return createRpcProxy(rcpService, defaultServerTransportToken);
			} else {
				throw new RpcException(-6,
						"No defaultServerAuthToken or no defaultServerTransportToken have been set.");
			}
		}
	}

	/**
	 * Creates an RPC agent of the given class for the given connection data.
	 */
	@Override
	public <RpcInterface, X extends RpcAgent<RpcInterface>> X createRpcAgent(String serviceName, Class<X> agentClass,
			TransportToken serverTransportToken) throws IllegalArgumentException, RpcException {

		Validate.notNull(agentClass, "agent must not be null");
		Validate.notNull(serverTransportToken, "serverTransportToken=null");

		final X agent;
		try {
			// Agents are instantiated through their no-argument constructor.
			agent = agentClass.newInstance();
		} catch (Exception e) {
			throw new RpcException(-7, "Cannot instanciate agent", e);
		}
		Class<? extends RpcInterface> rpcInterface = agent.getProxyType();
		RpcInterface rpcProxy = createRpcProxy(serviceName, rpcInterface, serverTransportToken);
		agent.setProxy(rpcProxy);
		return agent;
	}

	/**
	 * Creates the OutgoingRequestProcessor implementation/subclass to be used
	 * by this instance. Each invocation creates a new OutgoingRequestProcessor.
	 * 
	 * @return Creates an invocation processor for implementation specific tasks.
	 */
	protected abstract OutgoingRequestProcessor<TransportToken> createOutgoingRequestProcessor();

	@Override
	public <RpcInterface, Agent extends RpcAgent<RpcInterface>, AuthToken extends RpcAuthToken> Agent createRpcAgent(
			String serviceName, Class<Agent> agentClass, AuthToken serverAuthToken) throws IllegalArgumentException,
			RpcException {

		Validate.notNull(agentClass, "agentClass=null");
		Validate.notNull(serverAuthToken, "serverAuthToken=null");

		TransportToken serverTransportToken = convertAuthToken(serverAuthToken);
		return createRpcAgent(serviceName, agentClass, serverTransportToken);
	}

	private <AuthToken extends RpcAuthToken> TransportToken convertAuthToken(AuthToken serverAuthToken)
			throws RpcException {
		@SuppressWarnings("unchecked")
		RpcAuthTokenConverter<TransportToken, AuthToken> authTokenConverter = (RpcAuthTokenConverter<TransportToken, AuthToken>) _converter
				.get(serverAuthToken.getClass());
		if (authTokenConverter != null) {
			TransportToken serverTransportToken;
			try {
				serverTransportToken = authTokenConverter.convert(serverAuthToken);
			} catch (Exception e) {
				throw new RpcException(-4,
						"The registered auth token converter threw an exception during execution.", e);
			}
			if (serverTransportToken == null) {
				throw new RpcException(-5,
						"The registered auth token converter did not convert the server auth token.");
			}
			return serverTransportToken;
		} else {
			throw new RpcException(-3,
					"Auth token converter not registered for the server auth token type "
							+ serverAuthToken.getClass().getCanonicalName());
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @throws RpcException
	 *             An exception is thrown if neither a default server auth token
	 *             nor a default server transport token has been set by
	 *             {@link #createDefaultServerTransportToken()} or by
	 *             {@link #setDefaultServerTransportToken(RpcTransportToken)}.
	 */
	@Override
	public <RpcInterface, X extends RpcAgent<RpcInterface>> X createRpcAgent(String serviceName, Class<X> agentClass)
			throws IllegalArgumentException, RpcException {
		// Same precedence as createRpcProxy(Class): the auth token first, then the default
		// transport token, else -6.
		if (defaultServerAuthToken != null) {
			return createRpcAgent(serviceName, agentClass, defaultServerAuthToken);
		} else {
			TransportToken defaultServerTransportToken = getDefaultServerTransportToken();
			if (defaultServerTransportToken != null) {
				return createRpcAgent(serviceName, agentClass, defaultServerTransportToken);
			} else {
				throw new RpcException(-6,
						"No defaultServerAuthToken or no defaultServerTransportToken have been set.");
			}
		}
	}

	/**
	 * Adds an RPC request interceptor at the front of the list of
	 * interceptors of the client, unless it is already registered.
	 */
	@Override
	public void addRpcRequestInterceptor(OutgoingRequestInterceptor<? super TransportToken> interceptor) {
		if (!requestInterceptors.contains(interceptor)) {
			// Inserting at index 0 puts the most recently added interceptor first. An interceptor
			// already present (by equals) is not added again or moved.
			requestInterceptors.add(0, interceptor);
		}
	}

	/**
	 * Removes an RPC request interceptor from the list of interceptors of the
	 * client.
	 */
	@Override
	public void removeRpcRequestInterceptor(OutgoingRequestInterceptor<? super TransportToken> interceptor) {
		requestInterceptors.remove(interceptor);
	}

	/**
	 * Gets all registered RPC request interceptors.
	 */
	public List<OutgoingRequestInterceptor<? super TransportToken>> getRequestInterceptors() {
		// This returns the internal list itself, so changes to it act on the client directly.
		return requestInterceptors;
	}

	@Override
	public RpcExceptionConverter<? super TransportToken> getExceptionConverter() {
		return exceptionConverter;
	}

	@Override
	public void setExceptionConverter(RpcExceptionConverter<? super TransportToken> exceptionConverter) {
		this.exceptionConverter = exceptionConverter;
	}

	/**
	 * Adds <code>request</code> to the set of current RPC requests in
	 * thread-safe manner.
	 */
	private void addRequest(OutgoingRequest<TransportToken> request) {
		// The set is also the monitor for wait/notifyAll, so every access must hold its lock.
		synchronized (currentRequests) {
			currentRequests.add(request);
		}
	}

	/**
	 * Removes <code>request</code> from the set of current RPC requests in
	 * thread-safe manner.
	 */
	private void removeRequest(OutgoingRequest<TransportToken> request) {
		synchronized (currentRequests) {
			currentRequests.remove(request);
			// Waiters only care about the set becoming empty, so they are woken only then.
			if (currentRequests.isEmpty()) {
				// No more pending calls, notify waiting threads
				currentRequests.notifyAll();
			}
		}
	}

	/**
	 * Waits until all pending RPC requests of this client are finished.
	 */
	@Override
	public void waitForPendingRequests() throws InterruptedException {
		synchronized (currentRequests) {
			// The loop recheck covers spurious wakeups and requests added before the woken thread
			// regains the lock.
			while (!currentRequests.isEmpty()) {
				currentRequests.wait();
			}
		}
	}

	/**
	 * Waits until all pending RPC requests of this client are finished.
	 * 
	 * @param milliSeconds
	 *            Is the number of millisecond to wait for the pending requests
	 *            to finish.
	 */
	@Override
	public void waitForPendingRequests(long milliSeconds) throws InterruptedException {
		synchronized (currentRequests) {
			// A single wait: it can return on timeout, notify or spurious wakeup while requests
			// are still pending, so callers must recheck. 0 waits until notified; a negative value
			// throws IllegalArgumentException.
			if (!currentRequests.isEmpty()) {
				currentRequests.wait(milliSeconds);
			}
		}
	}

	/**
	 * Gets the {@link AsynchronousExecutor} instance used by this RpcClient
	 * object.
	 */
	public AsynchronousExecutor getAsynchronousExecutor() {
		return this.asynchronousExecutor;
	}
}

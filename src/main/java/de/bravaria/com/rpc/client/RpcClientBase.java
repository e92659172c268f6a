/*
 * Abstract RPC client that builds dynamic proxies and agents for RPC interfaces, each backed by an
 * RpcRequestCaller that processes calls with a processor created by the subclass. The target
 * server is either an explicit transport token, an auth token converted by a converter registered
 * for its exact class, or the defaults: the default auth token wins over the default transport
 * token, which is created lazily. Every caller reports request events back here, so in-flight
 * requests are tracked and waitForPendingRequests can block until they finish. The client also
 * holds an interceptor list (newest first), an exception converter and one AsynchronousExecutor.
 */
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
 * A RpcClient can execute rpc interfaces. Depending on the implementation it can either create rpc proxies for server and client side rpc
 * interfaces, or it can only execute client side interfaces.
 *
 * @param <TransportToken>
 *            the unique identifier for a client or a server.
 */
public abstract class RpcClientBase<TransportToken extends RpcTransportToken>
		implements RpcClient<TransportToken> {

	/**
	 * One executor per client; it keeps a separate task queue for each transport token.
	 */
	private final AsynchronousExecutor asynchronousExecutor = new AsynchronousExecutor();

	/**
	 * Keyed by the converter's getAuthType class and looked up with the token's exact runtime
	 * class, so a subclass of a registered type finds no converter. Access is unsynchronized.
	 */
	private final Map<Class<? extends RpcAuthToken>, RpcAuthTokenConverter<TransportToken, ? extends RpcAuthToken>> _converter = new HashMap<>();
	private final List<OutgoingRequestInterceptor<? super TransportToken>> requestInterceptors = new ArrayList<>();
	/**
	 * Volatile so the double-checked lazy creation in getDefaultServerTransportToken publishes the
	 * token to other threads.
	 */
	private volatile TransportToken defaultServerTransportToken = null;
	private RpcAuthToken defaultServerAuthToken = null;
	private RpcExceptionConverter<? super TransportToken> exceptionConverter;
	/**
	 * Guarded by its own monitor, which also serves for the wait/notify in waitForPendingRequests.
	 */
	private final Set<OutgoingRequest<TransportToken>> currentRequests = new HashSet<>();

	/**
	 * This method should create a transport token for the default server.
	 *
	 * @return a transportToken that can connect to the server.
	 */
	protected TransportToken createDefaultServerTransportToken() throws RpcException {
		// Returning null means there is no default server; unless a token is set explicitly, the
		// default-server methods then throw -6.
		return null;
	}

	@Override
	public TransportToken getDefaultServerTransportToken() throws RpcException {
		// If the subclass returns null, the field stays null and the next call tries to create the
		// token again.
		if (defaultServerTransportToken == null) {
			synchronized (this) {
				if (defaultServerTransportToken == null) {
					defaultServerTransportToken = createDefaultServerTransportToken();
				}
			}
		}
		return defaultServerTransportToken;
	}

	@Override
	public void setDefaultServerTransportToken(TransportToken defaultServerTransportToken) {
		// Setting null makes the next get call createDefaultServerTransportToken again.
		this.defaultServerTransportToken = defaultServerTransportToken;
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
		// Removes whatever converter is registered for that type, even if it is a different
		// instance.
		_converter.remove(converter.getAuthType());
	}

	/**
	 * Creates a dynamic proxy Instance for the supplied RPC interface that will forward the call to the server.
	 *
	 * @param rpcInterface
	 *            The interface for which the proxy is created
	 * @param serverTransportToken
	 *            The server to which the rpc call is forwarded.
	 * @throws IllegalArgumentException
	 *             if the specified class is not en interface
	 */
	@SuppressWarnings({"unchecked"})
	private <RpcInterface> RpcInterface createRpcProxy(String serviceName,
			Class<RpcInterface> rpcInterface,
			TransportToken serverTransportToken
	) throws IllegalArgumentException, RpcException {
		// Proxy.newProxyInstance only accepts interfaces; this check throws before the try, so the
		// exception is not wrapped.
		if (!rpcInterface.isInterface()) {
			throw new IllegalArgumentException(rpcInterface.getName() + " is not an interface!");
		}
		try {
			ClassLoader classLoader = rpcInterface.getClassLoader();
			// Classes loaded by the bootstrap loader report a null class loader, so the thread's
			// context loader is used instead.
			if (classLoader == null) {
				classLoader = Thread.currentThread().getContextClassLoader();
			}
			RpcRequestCaller<TransportToken> rpcRequestCaller = new RpcRequestCaller<>(
					this,
					serviceName,
					serverTransportToken,
					getRequestProcessorFactory(),
					rpcInterface
			);
			// The subscription lets this client record each request the caller creates and drop it
			// when it returns or fails.
			rpcRequestCaller.subscribeEvents(requestCallerEventListener);
			return (RpcInterface) Proxy.newProxyInstance(classLoader, new Class<?>[]{rpcInterface}, rpcRequestCaller);

		} catch (Exception e) {
			// Any failure while building the caller or the proxy becomes RpcException -1 with the
			// cause attached.
			throw new RpcException(-1,
					"Could not create proxy Instance for interface " + rpcInterface.getName(), e);
		}
	}

	/**
	 * @return the factory that creates instances of the request processor used to process the request caller requests.
	 */
	private OutgoingRequestProcessorFactory<TransportToken> getRequestProcessorFactory() {
		// Method reference, so each use of the factory asks the subclass for a new processor.
		return this::createOutgoingRequestProcessor;
	}

	@Override
	public <RpcInterface> RpcInterface createRpcProxy(Class<RpcInterface> rpcInterface,
			TransportToken serverTransportToken
	) throws IllegalArgumentException, RpcException {
		Validate.notNull(rpcInterface, "rpcInterface=null");
		Validate.notNull(serverTransportToken, "serverTransportToken=null");
		// Proxies created directly get no service name; only agents pass one.
		return createRpcProxy(null, rpcInterface, serverTransportToken);
	}

	@Override
	public <RpcInterface, AuthToken extends RpcAuthToken> RpcInterface createRpcProxy(
			Class<RpcInterface> rpcInterface,
			AuthToken serverAuthToken
	) throws IllegalArgumentException,
			RpcException {
		Validate.notNull(rpcInterface, "rpcInterface=null");
		Validate.notNull(serverAuthToken, "serverAuthToken=null");
		// Conversion fails with -3 when no converter is registered, -4 when the converter throws
		// and -5 when it returns null.
		TransportToken serverTransportToken = convertAuthToken(serverAuthToken);

		return createRpcProxy(rpcInterface, serverTransportToken);
	}

	@Override
	public <RpcInterface> RpcInterface createRpcProxy(Class<RpcInterface> rpcInterface)
			throws IllegalArgumentException, RpcException {
		// Example: when both an auth token and a transport token are set as defaults, the auth
		// token is converted and used and the transport token is ignored.
		if (defaultServerAuthToken != null) {
			return createRpcProxy(rpcInterface, defaultServerAuthToken);
		}
		TransportToken defaultServerTransportToken = getDefaultServerTransportToken();
		if (defaultServerTransportToken != null) {
			return createRpcProxy(rpcInterface, defaultServerTransportToken);
		}
		throw new RpcException(-6,
				"No defaultServerAuthToken or no defaultServerTransportToken have been set.");
	}

	@Override
	public <RpcInterface, X extends RpcAgent<RpcInterface>> X createRpcAgent(String serviceName, Class<X> agentClass, TransportToken serverTransportToken)
			throws IllegalArgumentException, RpcException {
		Validate.notNull(agentClass, "agent must not be null");
		Validate.notNull(serverTransportToken, "serverTransportToken=null");
		X agent;
		try {
			// The agent class needs a no-argument constructor reachable by reflection; any
			// instantiation failure becomes RpcException -7.
			agent = agentClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new RpcException(-7, "Cannot instantiate agent", e);
		}
		// The agent decides which interface is proxied; the proxy carries the service name and is
		// then handed to the agent.
		RpcInterface rpcProxy = createRpcProxy(serviceName, agent.getProxyType(), serverTransportToken);
		agent.setProxy(rpcProxy);
		return agent;
	}

	/**
	 * @return A new request processor
	 */
	protected abstract OutgoingRequestProcessor<TransportToken> createOutgoingRequestProcessor();

	@Override
	public <RpcInterface, Agent extends RpcAgent<RpcInterface>, AuthToken extends RpcAuthToken> Agent createRpcAgent(
			String serviceName,
			Class<Agent> agentClass,
			AuthToken serverAuthToken
	) throws IllegalArgumentException, RpcException {
		Validate.notNull(agentClass, "agentClass=null");
		Validate.notNull(serverAuthToken, "serverAuthToken=null");
		TransportToken serverTransportToken = convertAuthToken(serverAuthToken);
		return createRpcAgent(serviceName, agentClass, serverTransportToken);
	}

	@SuppressWarnings("unchecked")
	private <AuthToken extends RpcAuthToken> TransportToken convertAuthToken(AuthToken authToken) throws RpcException {
		// The map pairs each converter with the class it reports from getAuthType, so a lookup by
		// the token's class returns a converter for that token type.
		RpcAuthTokenConverter<TransportToken, AuthToken> converter = (RpcAuthTokenConverter<TransportToken, AuthToken>) _converter.get(authToken.getClass());
		if (converter != null) {
			TransportToken transportToken;
			try {
				transportToken = converter.convert(authToken);
			} catch (Exception e) {
				throw new RpcException(-4,
						"The registered auth token converter threw an exception during execution.", e);
			}
			if (transportToken == null) {
				throw new RpcException(-5,
						"The registered auth token converter did not convert the server auth token.");
			}
			return transportToken;
		} else {
			throw new RpcException(-3,
					"Auth token converter not registered for the server auth token type " + authToken.getClass().getCanonicalName());
		}
	}

	@Override
	public <RpcInterface, X extends RpcAgent<RpcInterface>> X createRpcAgent(
			String serviceName,
			Class<X> agentClass
	) throws IllegalArgumentException, RpcException {
		// Same precedence as createRpcProxy(Class): default auth token first, then the default
		// transport token, otherwise -6.
		if (defaultServerAuthToken != null) {
			return createRpcAgent(serviceName, agentClass, defaultServerAuthToken);
		}
		TransportToken defaultServerTransportToken = getDefaultServerTransportToken();
		if (defaultServerTransportToken != null) {
			return createRpcAgent(serviceName, agentClass, defaultServerTransportToken);
		}
		throw new RpcException(-6,
				"No defaultServerAuthToken or no defaultServerTransportToken have been set.");
	}

	@Override
	public void addRpcRequestInterceptor(OutgoingRequestInterceptor<? super TransportToken> interceptor) {
		// Duplicates are ignored via equals, and new interceptors go to the front. Example: adding
		// A then B gives [B, A].
		if (!requestInterceptors.contains(interceptor)) {
			requestInterceptors.add(0, interceptor);
		}
	}

	@Override
	public void removeRpcRequestInterceptor(OutgoingRequestInterceptor<? super TransportToken> interceptor) {
		requestInterceptors.remove(interceptor);
	}

	public List<OutgoingRequestInterceptor<? super TransportToken>> getRequestInterceptors() {
		// Returns the live list, so changes through it affect this client directly.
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
	 * Only creation adds a request, and only a return or an error removes it; the sending and
	 * finished events change nothing.
	 */
	private final RpcRequestCaller.OutgoingRequestEventListener<TransportToken> requestCallerEventListener = new RpcRequestCaller.OutgoingRequestEventListener<TransportToken>() {
		@Override
		public void requestCreated(OutgoingRequest<TransportToken> request) {
			addRequest(request);
		}

		@Override
		public void requestSending(OutgoingRequest<TransportToken> request) {
		}

		@Override
		public void requestReturned(OutgoingRequest<TransportToken> request) {
			removeRequest(request);
		}

		@Override
		public void requestError(OutgoingRequest<TransportToken> request) {
			removeRequest(request);
		}

		@Override
		public void requestFinished(OutgoingRequest<TransportToken> request) {
		}
	};

	// Notify about new outgoing Request
	private void addRequest(OutgoingRequest<TransportToken> request) {
		synchronized (currentRequests) {
			currentRequests.add(request);
		}
	}

	// Notify about returned Request
	private void removeRequest(OutgoingRequest<TransportToken> request) {
		synchronized (currentRequests) {
			currentRequests.remove(request);
			// Waiters are woken only when the last tracked request is gone.
			if (currentRequests.isEmpty()) {
				currentRequests.notifyAll();
			}
		}
	}

	/**
	 * Waits until all currently performed requests are returend.
	 */
	@Override
	public void waitForPendingRequests() throws InterruptedException {
		synchronized (currentRequests) {
			// The loop waits again after spurious wakeups or when new requests arrived before the
			// waiter ran.
			while (!currentRequests.isEmpty()) {
				currentRequests.wait();
			}
		}
	}

	/**
	 * Waits until all currently performed requests are returned or the timeout has been reached.
	 */
	@Override
	public void waitForPendingRequests(long millis) throws InterruptedException {
		synchronized (currentRequests) {
			// Waits only once: it returns on the first notification, a spurious wakeup or after
			// millis, even if requests remain; millis 0 makes Object.wait block until notified.
			if (!currentRequests.isEmpty()) {
				currentRequests.wait(millis);
			}
		}
	}

	public AsynchronousExecutor getAsynchronousExecutor() {
		return asynchronousExecutor;
	}

}

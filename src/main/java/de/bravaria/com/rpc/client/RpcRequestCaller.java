/*
 * Serves as the invocation handler behind RPC proxies. Each call on an interface method becomes an
 * OutgoingRequest, runs through a RequestInterceptorChain that ends in a processor from the
 * factory, has its result checked against the method's return type, and then answers with the
 * request's return value. The interceptor list holds the client's interceptors, this caller's own,
 * per-request asynchronous and value-translation interceptors, the events interceptor and finally
 * the logging interceptor. Registered listeners are told when a request is created, sent,
 * returned, finished or failed. Failures are unpacked, passed to an exception converter and
 * narrowed to what the method signature allows.
 */
package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.RpcRuntimeException;
import de.bravaria.com.rpc.client.interceptor.AsynchronousRequestInterceptor;
import de.bravaria.com.rpc.client.interceptor.LoggingRequestInterceptor;
import de.bravaria.com.rpc.client.interceptor.OutgoingRequestInterceptor;
import de.bravaria.com.rpc.client.interceptor.ValueTranslationRequestInterceptor;
import de.bravaria.com.rpc.common.ReflectionUtils;
import de.bravaria.com.rpc.common.RpcRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.events.EventsProviderSupport;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChain;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class RpcRequestCaller<TransportToken extends RpcTransportToken> implements InvocationHandler
{
    /**
     * One instance is shared by every caller; LoggingRequestInterceptor keeps no instance state,
     * so sharing it is harmless.
     */
    private final static OutgoingRequestInterceptor<RpcTransportToken> loggingRequestInterceptor =
            new LoggingRequestInterceptor();

    /**
     * This is an inner-class instance, so it fires requestSending and requestReturned through this
     * caller's own eventsSupport.
     */
    private final RpcRequestCaller<TransportToken>.EventsRequestInterceptor eventsRequestInterceptor =
            new EventsRequestInterceptor();

    /**
     * The double cast is needed because a class literal cannot carry the TransportToken type
     * argument.
     */
    @SuppressWarnings("unchecked")
    private final EventsProviderSupport<OutgoingRequestEventListener<TransportToken>> eventsSupport =
            new EventsProviderSupport<>((Class<OutgoingRequestEventListener<TransportToken>>) (Class<?>) OutgoingRequestEventListener.class);

    private final TransportToken targetTransportToken;

    /**
     * Interceptors that belong to this caller only. addRpcRequestInterceptor inserts at the front
     * and skips duplicates, so the most recently added one comes first.
     */
    private final List<OutgoingRequestInterceptor<? super TransportToken>> requestInterceptors = new ArrayList<>();

    private final String rpcNamePrefix;

    private final OutgoingRequestProcessorFactory<TransportToken> processorFactory;

    private final Class<?> rpcInterface;

    private final RpcClientBase<TransportToken> rpcClient;

    /**
     * Its distributor is handed to the value-translation interceptor on every request, so download
     * listeners added later still apply to later calls.
     */
    private final EventsProviderSupport<FileTransferEventListener> downloadEventsSupport =
            new EventsProviderSupport<>(
                    FileTransferEventListener.class);

    /**
     * This works like downloadEventsSupport, but for uploads, and is passed as the second listener
     * to ValueTranslationRequestInterceptor.
     */
    private final EventsProviderSupport<FileTransferEventListener> uploadEventsSupport =
            new EventsProviderSupport<>(
                    FileTransferEventListener.class);

    /**
     * Optional. While it is null, findExceptionConverter falls back to the client's converter.
     */
    private RpcExceptionConverter<? super TransportToken> exceptionConverter;

    /**
     * Creates a request caller for the given RPC interface.
     *
     * @param rpcClient
     *            the client object
     * @param rpcNamePrefix
     *            the RPC interface name prefix
     * @param targetTransportToken
     *            the target transport token
     * @param processorFactory
     *            the to be used createOutgoingRequestProcessor processor factory
     * @param rpcInterface
     *            the interface to be implement by the application layer RPC interface
     */
    public RpcRequestCaller(final RpcClientBase<TransportToken> rpcClient, final String rpcNamePrefix,
            final TransportToken targetTransportToken,
            final OutgoingRequestProcessorFactory<TransportToken> processorFactory, final Class<?> rpcInterface)
    {

        Validate.notNull(rpcClient, "rpcClient=null");
        Validate.notNull(targetTransportToken, "targetTransportToken=null");
        Validate.notNull(processorFactory, "processorFactory=null");
        Validate.notNull(rpcInterface, "rpcInterface=null");

        this.targetTransportToken = targetTransportToken;
        this.rpcNamePrefix = rpcNamePrefix;
        this.processorFactory = processorFactory;
        this.rpcInterface = rpcInterface;
        this.rpcClient = rpcClient;
    }

    /**
     * Implements the XML-RPC calls of the dynamic proxy.
     */
    @Override
    public Object invoke(final Object proxy, final Method rpcMethod, final Object[] prarameters) throws Throwable
    {
        // The methods of the Object base classes are answered here for the proxy itself, not sent
        // to the server; invoking them on the proxy would come back here.
        if (rpcMethod.getDeclaringClass().equals(Object.class))
        {
            // Two proxies are equal only when they are the same object; prarameters[0] is the
            // argument of equals.
            if (rpcMethod.getName().equals("equals"))
            {
                return proxy == prarameters[0];
            }
            // hashCode uses the identity hash so that it matches the identity-based equals. Any
            // other Object method, such as toString, runs on this handler instead of the proxy.
            return rpcMethod.getName().equals("hashCode") ? System.identityHashCode(proxy) : rpcMethod.invoke(this, prarameters);
        }

        final OutgoingRequest<TransportToken> request = OutgoingRequest.createRequestWithPrefix(rpcNamePrefix,
                rpcInterface, rpcMethod, prarameters, targetTransportToken, rpcClient);
        try
        {
            // This is fired inside the try, so an exception thrown by a listener takes the error
            // path and fires requestError.
            this.eventsSupport.getEventsDistributor().requestCreated(request);
            final RequestInterceptorChain<OutgoingRequest<TransportToken>> interceptorChain =
                    prepareRequestInterceptorChain(request);
            // The chain works on the request object itself; the return value is read from the
            // request afterwards.
            interceptorChain.processRequest();
            // This runs after the chain, so the checked value is the one left by value
            // translation.
            validateReturnValueType(request);

            // requestFinished fires only after the return type check has passed; a mismatch fires
            // requestError instead.
            this.eventsSupport.getEventsDistributor().requestFinished(request);
            return request.getReturnValue();
        }
        catch (final Exception originalException)
        {
            this.eventsSupport.getEventsDistributor().requestError(request);
            // If the original exception is a RpcException with an application error code
            // (1, 16 or -16) and carries a cause, that cause is unpacked so it can be
            // rethrown in the method's native exception format.
            Throwable toBeThrown = unpackApplicationException(originalException, rpcMethod);
            // The converter sees the unpacked cause, not the original RpcException, when unpacking
            // took place.
            toBeThrown = invokeExceptionConverter(toBeThrown, request);

            // Now, we have to make sure that the original exception or the result of the
            // exception converter are only thrown if the current method signature states
            // those exception types. Otherwise, we replace them by a new
            // RpcRuntimeException.
            if (!canBeThrown(toBeThrown, rpcMethod))
            {
                // Example: a method declares only IOException, and the unpacked cause is a checked
                // SQLException that no converter replaced. The original exception is then thrown
                // if it is unchecked or declared; otherwise createRpcRuntimeException decides.
                if (canBeThrown(originalException, rpcMethod))
                {
                    toBeThrown = originalException;
                }
                else
                {
                    toBeThrown = createRpcRuntimeException(originalException, toBeThrown);
                }
            }
            // The narrowing above matters because a proxy wraps any undeclared checked exception
            // thrown from invoke in an UndeclaredThrowableException.
            throw toBeThrown;
        }
    }

    private RequestInterceptorChain<OutgoingRequest<TransportToken>> prepareRequestInterceptorChain(
            final OutgoingRequest<TransportToken> request) throws RpcException
    {
        // A new chain, a new processor from the factory and a new interceptor list are built for
        // every call, so no chain state carries over between calls.
        final RequestInterceptorChain<OutgoingRequest<TransportToken>> interceptorChain =
                new RequestInterceptorChain<>(request, this.processorFactory.createOutgoingRequestProcessor(),
                        prepareRequestInterceptors(request));
        return interceptorChain;
    }

    /**
     * Without a converter, the given throwable is returned as it is. A converter that returns
     * null, returns something the method cannot throw, or throws itself is replaced by an
     * RpcException with code -17. That RpcException is then checked again by canBeThrown in
     * invoke.
     */
    private Throwable invokeExceptionConverter(final Throwable original,
            final OutgoingRequest<TransportToken> request)
    {
        final RpcExceptionConverter<TransportToken> converter = findExceptionConverter();
        Throwable converted = original;
        if (converter != null)
        {
            try
            {
                converted = converter.convertExceptionToBeThrownOnProxy(original, request);
                if (converted == null)
                {
                    converted = new RpcException(-17,
                            "RpcExceptionConverter returned null instead of a valid Throwable.", original);
                }
                else if (!canBeThrown(converted, request.getRpcMethod()))
                {
                    converted = new RpcException(-17,
                            "Throwable returned by RpcExceptionConverter cannot be "
                                    + "thrown from proxy method.", converted);
                }
            }
            catch (final Exception e)
            {
                converted = new RpcException(-17,
                        "RpcExceptionConverter did throw an exception.", original);
            }
        }

        return converted;
    }

    /**
     * If the original is an RpcException, it wins, because the second check overwrites the first.
     * If neither exception is an RpcException, toBeThrown comes back unchanged.
     */
    private Throwable createRpcRuntimeException(final Exception original, Throwable toBeThrown)
    {
        if (toBeThrown instanceof RpcException)
        {
            toBeThrown = new RpcRuntimeException((RpcException) toBeThrown);
        }
        if (original instanceof RpcException)
        {
            toBeThrown = new RpcRuntimeException((RpcException) original);
        }
        return toBeThrown;
    }

    /**
     * Creates a request interceptor list for a given request. Depending on information inside the
     * given request, different interceptor objects might be created/returned.
     * 
     * @param request
     *            the request
     * @return a list of interceptor objects
     * @throws RpcException
     *             if an interceptor for the request could not be created
     */
    private List<OutgoingRequestInterceptor<? super TransportToken>> prepareRequestInterceptors(
            final OutgoingRequest<TransportToken> request) throws RpcException
    {
        // Order matters here: interceptors run in the order they are added to this list.
        final List<OutgoingRequestInterceptor<? super TransportToken>> interceptors = new LinkedList<>();


        // Interceptors registered on the client come before those registered on this caller.
        interceptors.addAll(this.rpcClient.getRequestInterceptors());
        interceptors.addAll(this.requestInterceptors);
        // These per-request factories may return the shared no-op interceptor when the method
        // needs no asynchronous handling or value translation.
        interceptors.add(AsynchronousRequestInterceptor.createInterceptorForRequest(request));
        interceptors.add(ValueTranslationRequestInterceptor.createInterceptorForRequest(request,
                this.downloadEventsSupport.getEventsDistributor(),
                this.uploadEventsSupport.getEventsDistributor()));
        interceptors.add(this.eventsRequestInterceptor);
        interceptors.add(loggingRequestInterceptor); // always added as last element

        return interceptors;
    }

    /**
     * Only RpcExceptions with codes 1, 16 or -16 are unpacked. An RpcException with code 16 but no
     * cause is returned unchanged, as is any other exception.
     */
    private static Throwable unpackApplicationException(final Exception e, final Method rpcMethod) throws Throwable
    {
        if (e instanceof RpcException)
        {
            final RpcException rpcEx = (RpcException) e;
            if (rpcEx.getCode() == 1
                    || rpcEx.getCode() == 16
                    || rpcEx.getCode() == -16)
            {
                final Throwable t = rpcEx.getCause();
                if (t != null)
                {
                    return t;
                }
            }
        }
        return e;
    }

    /**
     * A RuntimeException can always be thrown. Any other throwable, including an Error, counts
     * only when it can be assigned to one of the method's declared exception types.
     */
    private static boolean canBeThrown(final Throwable t, final Method method) {
        if(t instanceof RuntimeException) {
            return true;
        }
        final Class<? extends Throwable> tClass = t.getClass();
        for(final Class<?> c : method.getExceptionTypes()) {
            if(c.isAssignableFrom(tClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: for a method returning int, a null return value fails with code -10. For a void
     * method, null is accepted. A non-null value must be compatible with the class taken from the
     * generic return type, as ReflectionUtils judges it.
     */
    private static void validateReturnValueType(final RpcRequest<?> request) throws RpcException
    {
        final Class<?> exptectedReturnValueClass = ReflectionUtils.getClassOfType(
                request.getRpcMethod().getGenericReturnType());
        if ((request.getReturnValue() == null))
        {
            if (exptectedReturnValueClass.isPrimitive() && (exptectedReturnValueClass != void.class))
            {
                throw new RpcException(-10,
                        "RPC server returned null instead of a primitive of type: "
                                + exptectedReturnValueClass.getName());
            }
        }
        else
        {
            final Class<?> returnValueClass = request.getReturnValue().getClass();
            if (!ReflectionUtils.isActualClassCompatibleToExpectedClass(exptectedReturnValueClass, returnValueClass))
            {
                throw new RpcException(-10,
                        "RPC server returned wrong result type: " + returnValueClass.getName());
            }
        }
    }

    /**
     * Triggered by the client to add a given RPC interceptor.
     * 
     * @param interceptor
     *            the interceptor the be added
     */
    public void addRpcRequestInterceptor(final OutgoingRequestInterceptor<? super TransportToken> interceptor)
    {
        Validate.notNull(interceptor, "interceptor=null");
        // contains uses equals, so adding an equal interceptor a second time does nothing.
        if (!this.requestInterceptors.contains(interceptor))
        {
            // Example: adding A and then B gives [B, A], so B comes before A in every chain built
            // afterwards.
            this.requestInterceptors.add(0, interceptor);
        }
    }

    /**
     * Triggered by the client in order to remove the given RPC interceptor.
     * 
     * @param interceptor
     *            the interceptor that should be removed
     */
    public void removeRpcRequestInterceptor(final OutgoingRequestInterceptor<? super TransportToken> interceptor)
    {
        Validate.notNull(interceptor, "interceptor=null");
        this.requestInterceptors.remove(interceptor);
    }

    /**
     * Proxy.getInvocationHandler itself throws IllegalArgumentException when the object is not a
     * proxy instance. The instanceof check covers proxies backed by a different handler.
     */
    public static RpcRequestCaller<?> getRequestCallerFromProxy(final Object rpcProxy) throws IllegalArgumentException
    {
        Validate.notNull(rpcProxy, "rpcProxy=null");
        final InvocationHandler invocationHandler = Proxy.getInvocationHandler(rpcProxy);
        if (!(invocationHandler instanceof RpcRequestCaller<?>))
        {
            throw new IllegalArgumentException("The given object is not an RPC proxy.");
        }
        return (RpcRequestCaller<?>) invocationHandler;
    }

    /**
     * @return the exceptionConverter
     */
    public RpcExceptionConverter<? super TransportToken> getExceptionConverter()
    {
        return this.exceptionConverter;
    }

    /**
     * This specifies the exception converter that is used for exceptions thrown within this
     * {@link RpcRequestCaller}. If none is set, the exception converter of the client is used.
     * 
     * @param exceptionConverter
     *            the exceptionConverter to set
     */
    public void setExceptionConverter(final RpcExceptionConverter<? super TransportToken> exceptionConverter)
    {
        this.exceptionConverter = exceptionConverter;
    }

    /**
     * The casts are unchecked because the field is typed with super. The result is null when
     * neither this caller nor the client has a converter.
     */
    @SuppressWarnings("unchecked")
    private RpcExceptionConverter<TransportToken> findExceptionConverter()
    {
        if (this.exceptionConverter != null)
        {
            return (RpcExceptionConverter<TransportToken>) this.exceptionConverter;
        }
        else
        {
            return (RpcExceptionConverter<TransportToken>) this.rpcClient.getExceptionConverter();
        }
    }

    public void subscribeEvents(final RpcRequestCaller.OutgoingRequestEventListener<TransportToken> listener)
    {
        this.eventsSupport.subscribeEvents(listener);
    }

    public void unsubscribeEvents(final RpcRequestCaller.OutgoingRequestEventListener<TransportToken> listener)
    {
        this.eventsSupport.unsubscribeEvents(listener);
    }

    public void subscribeAutomaticFileUploadEvents(final FileTransferEventListener listener)
    {
        this.uploadEventsSupport.subscribeEvents(listener);
    }

    public void unsubscribeAutomaticFileUploadEvents(final FileTransferEventListener listener)
    {
        this.uploadEventsSupport.unsubscribeEvents(listener);
    }

    public void subscribeAutomaticFileDownloadEvents(final FileTransferEventListener listener)
    {
        this.downloadEventsSupport.subscribeEvents(listener);
    }

    public void unsubscribeAutomaticFileDownloadEvents(final FileTransferEventListener listener)
    {
        this.downloadEventsSupport.unsubscribeEvents(listener);
    }

    /**
     * For a successful call, the events arrive in this order: requestCreated, requestSending,
     * requestReturned, requestFinished. requestError replaces requestFinished when anything fails.
     */
    public static interface OutgoingRequestEventListener<TransportToken extends RpcTransportToken>
    {
        void requestCreated(OutgoingRequest<TransportToken> request);

        void requestSending(OutgoingRequest<TransportToken> request);

        void requestReturned(OutgoingRequest<TransportToken> request);

        void requestFinished(OutgoingRequest<TransportToken> request);

        void requestError(OutgoingRequest<TransportToken> request);
    }

    /**
     * The finally block makes requestReturned fire even when the rest of the chain throws, before
     * invoke fires requestError.
     */
    private class EventsRequestInterceptor implements OutgoingRequestInterceptor<TransportToken>
    {
        @Override
        public void interceptRequest(final OutgoingRequest<TransportToken> request,
                final RequestInterceptorChainLink nextChainLink) throws RpcException
        {
            RpcRequestCaller.this.eventsSupport.getEventsDistributor().requestSending(request);
            try
            {
                nextChainLink.processRequest();
            }
            finally
            {
                RpcRequestCaller.this.eventsSupport.getEventsDistributor().requestReturned(request);
            }
        }
    }
}

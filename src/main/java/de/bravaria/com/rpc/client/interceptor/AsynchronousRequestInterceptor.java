/*
 * Decides per request whether the rest of the interceptor chain runs on the calling thread or is
 * handed to the client's AsynchronousExecutor. A method whose RpcAsynchronous annotation is found
 * with value true gets a new interceptor bound to that executor; every other method gets the
 * shared no-op interceptor. When intercepting, it requires a void return type, wraps the rest of
 * the chain in a Runnable and returns without waiting. Failures inside the task are only logged,
 * never rethrown to the caller.
 */
package de.bravaria.com.rpc.client.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.client.AsynchronousExecutor;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.common.ReflectionUtils;
import de.bravaria.com.rpc.common.RpcRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AsynchronousRequestInterceptor implements OutgoingRequestInterceptor<RpcTransportToken>
{
    private static final Logger log = LogManager.getLogger(AsynchronousRequestInterceptor.class);

    private AsynchronousExecutor executor;

    private AsynchronousRequestInterceptor(final AsynchronousExecutor executor)
    {
        this.executor = executor;
    }

    public static OutgoingRequestInterceptor<RpcTransportToken> createInterceptorForRequest(
            OutgoingRequest<? extends RpcTransportToken> request)
    {
        boolean asynchronous = getAsynchronousForMethod(request.getRpcInterface(), request.getRpcMethod());

        if (!asynchronous)
        {
            return NoOperationRequestInterceptor.INSTANCE;
        }
        else
        {
            // The executor is read from the request's client when the interceptor is created, once
            // per request.
            return new AsynchronousRequestInterceptor(request.getRpcClient().getAsynchronousExecutor());
        }
    }

    @Override
    public void interceptRequest(final OutgoingRequest<RpcTransportToken> request,
            final RequestInterceptorChainLink interceptorChain) throws RpcException
    {
        // The check happens before scheduling, so a non-void method fails at once on the caller's
        // thread with code -13.
        assertReturnTypeIsVoid(request);

        final Runnable runnable = () -> {
            try
            {
                interceptorChain.processRequest();
            }
            catch (final Throwable t)
            {
                if (request != null)
                {
                    log.info("processChainAsynchronously: Error during asynchronous RPC request("
                            + request.getTargetTransportToken() + "/" + request.getRpcMethodName() + ")."
                            + t.getMessage());
                }
                else
                {
                    log.info(
                            "processChainAsynchronously: Error during asynchronous RPC request." + t.getMessage());
                }
            }
        };

        // The target transport token is passed along with the task; its use is up to the executor.
        this.executor.execute(runnable, request.getTargetTransportToken());
    }

    private static void assertReturnTypeIsVoid(final RpcRequest<?> request) throws RpcException
    {
        // The generic return type is compared with void.class exactly, so a method returning Void
        // also fails this check.
        if (!void.class.equals(request.getRpcMethod().getGenericReturnType()))
        {
            throw new RpcException(-13,
                    "The asynchronous procedure " + request.getRpcMethod().getName() + " of interface "
                            + request.getRpcInterface().getName()
                            + " must have a return type of void.");
        }
    }

    private static boolean getAsynchronousForMethod(final Class<?> rpcInterface, final Method rpcMethod)
    {
        final RpcAsynchronous annotation = ReflectionUtils.findRpcAnnotation(RpcAsynchronous.class,
                rpcInterface,
                rpcMethod);
        // Without the annotation, the method is treated as synchronous.
        if (annotation != null)
        {
            return annotation.value();
        }
        else
        {
            return false;
        }
    }
}

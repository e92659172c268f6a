/*
 * Translates the parameters from Java objects to RPC form before the rest of the chain runs, and
 * the return value back to Java afterwards. The ValueTranslator is built per request together with
 * an AutomaticFileTransfer that receives the caller's download and upload listeners. When no
 * translator is created for a request, the shared no-op interceptor is used instead. Any
 * translation failure is wrapped in an RpcException with code -15 that describes the request.
 */
package de.bravaria.com.rpc.client.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.client.AutomaticFileTransfer;
import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.common.RpcRequest;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;
import de.bravaria.com.rpc.common.valuetranslation.ValueTranslator;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;

import java.lang.reflect.Type;
import java.util.Arrays;

public class ValueTranslationRequestInterceptor implements OutgoingRequestInterceptor<RpcTransportToken>
{
    private final ValueTranslator valueTranslator;

    public static OutgoingRequestInterceptor<RpcTransportToken> createInterceptorForRequest(
            final OutgoingRequest<? extends RpcTransportToken> request,
            final FileTransferEventListener downloadListener, final FileTransferEventListener uploadListener)
            throws RpcException
    {

        // The file transfer is created first because the translator factory takes it as an
        // argument.
        final AutomaticFileTransfer fileTransfer = AutomaticFileTransfer.createAutomaticFileTransferForRequest(
                request, downloadListener, uploadListener);
        final ValueTranslator valueTranslator =
                ValueTranslator.createValueTranslatorForRequest(request, fileTransfer);

        // A null translator means the request needs no translation, so the no-op interceptor is
        // returned.
        if (valueTranslator == null)
        {
            return NoOperationRequestInterceptor.INSTANCE;
        }
        else
        {
            return new ValueTranslationRequestInterceptor(valueTranslator);
        }
    }

    private ValueTranslationRequestInterceptor(final ValueTranslator valueTranslator)
    {
        this.valueTranslator = valueTranslator;
    }

    @Override
    public void interceptRequest(final OutgoingRequest<RpcTransportToken> request,
            final RequestInterceptorChainLink interceptorChain) throws RpcException
    {
        // Parameters are rewritten in place in the request's array before the request goes further
        // down the chain.
        translateParameters(request, this.valueTranslator);
        interceptorChain.processRequest();
        // This is skipped when the chain throws, so an exception leaves the return value
        // untranslated.
        translateReturnValue(request, this.valueTranslator);
    }

    private void translateReturnValue(final RpcRequest<RpcTransportToken> request,
            final ValueTranslator valueTranslator) throws RpcException
    {
        try
        {
            Object returnValue = request.getReturnValue();
            // The generic type is used so that type arguments, such as the element type of a List,
            // reach the translator.
            final Type returnType = request.getRpcMethod().getGenericReturnType();
            returnValue = valueTranslator.rpcValueToJavaValue(returnValue, returnType);
            request.setReturnValue(returnValue);
        }
        catch (final Exception e)
        {
            throw new RpcException(-15,
                    "Could not translate return value from XML-RPC format to Java objects. "
                            + requestInfo(request),
                    e);
        }
    }

    /**
     * Builds the text appended to the -15 error messages. Null parts print as null instead of
     * failing, because String.valueOf and Arrays.toString accept null.
     */
    private static String requestInfo(final RpcRequest<RpcTransportToken> request)
    {
        if (request == null)
        {
            return "Request was null";
        }

        final String methodString = String.valueOf(request.getRpcMethod());
        final String interfaceString =
                request.getRpcInterface() == null ? "null" : request.getRpcInterface().getSimpleName();
        return "Request method=" + methodString + " interface=" + interfaceString + " parameters="
                + Arrays.toString(request.getParameters())
                + " returning=" + request.getReturnValue();
    }

    private void translateParameters(final RpcRequest<RpcTransportToken> request,
            final ValueTranslator valueTranslator) throws RpcException
    {
        try
        {
            final Object[] parameters = request.getParameters();
            final Type[] parameterTypes = request.getRpcMethod().getGenericParameterTypes();
            // A proxy passes null for methods with no arguments, so this null check skips the loop
            // for them.
            if (parameters != null)
            {
                for (int i = 0; i < parameters.length; i++)
                {
                    // Index i pairs each argument with its declared generic parameter type.
                    parameters[i] = valueTranslator.javaValueToRpcValue(parameters[i], parameterTypes[i]);
                }
            }
        }
        catch (final Exception e)
        {
            throw new RpcException(-15,
                    "Could not translate given parameter values from Java objects to XML-RPC format. "
                            + requestInfo(request),
                    e);
        }
    }
}

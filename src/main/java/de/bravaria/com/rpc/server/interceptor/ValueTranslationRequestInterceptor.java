package de.bravaria.com.rpc.server.interceptor;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.interceptor.RequestInterceptorChainLink;
import de.bravaria.com.rpc.common.valuetranslation.FileTranslator;
import de.bravaria.com.rpc.common.valuetranslation.ValueTranslator;
import de.bravaria.com.rpc.server.IncomingRequest;

import java.lang.reflect.Type;

/**
 * Converts the parameters of an incoming request from the RPC wire format to Java objects before
 * the rest of the chain, and the return value back afterwards.
 */
public class ValueTranslationRequestInterceptor implements IncomingRequestInterceptor<RpcTransportToken> {

	private static final IncomingRequestInterceptor<RpcTransportToken> noOperationInterceptor =
			(request, nextChainLink) -> nextChainLink.processRequest();

	private final ValueTranslator valueTranslator;

	/**
	 * @param request the request; one without method (a dynamic method) is not translated
	 * @param fileTranslator the file translator of the procedure, may be null
	 * @return the interceptor for the request
	 */
	public static IncomingRequestInterceptor<RpcTransportToken> createInterceptorForRequest(
			IncomingRequest<?> request, FileTranslator fileTranslator) {
		ValueTranslator valueTranslator = ValueTranslator.createValueTranslatorForRequest(request, fileTranslator);
		if (valueTranslator == null) {
			return noOperationInterceptor;
		}
		return new ValueTranslationRequestInterceptor(valueTranslator);
	}

	private ValueTranslationRequestInterceptor(ValueTranslator valueTranslator) {
		this.valueTranslator = valueTranslator;
	}

	@Override
	public void interceptRequest(IncomingRequest<RpcTransportToken> request, RequestInterceptorChainLink nextChainLink)
			throws RpcException {
		translateParameters(request);
		nextChainLink.processRequest();
		translateReturnValue(request);
	}

	private void translateParameters(IncomingRequest<RpcTransportToken> request) throws RpcException {
		try {
			Object[] parameters = request.getParameters();
			Type[] parameterTypes = request.getRpcMethod().getGenericParameterTypes();
			if (parameters != null) {
				// Translated in place in the request's own parameter array.
				for (int i = 0; i < parameters.length; i++) {
					parameters[i] = valueTranslator.rpcValueToJavaValue(parameters[i], parameterTypes[i]);
				}
			}
		} catch (Exception e) {
			throw new RpcException(15, "Could not translate the parameters of " + request.getRpcMethodName()
					+ " from XML-RPC format to Java objects.", e);
		}
	}

	private void translateReturnValue(IncomingRequest<RpcTransportToken> request) throws RpcException {
		try {
			Type returnType = request.getRpcMethod().getGenericReturnType();
			request.setReturnValue(valueTranslator.javaValueToRpcValue(request.getReturnValue(), returnType));
		} catch (Exception e) {
			throw new RpcException(15, "Could not translate the return value of " + request.getRpcMethodName()
					+ " from Java objects to XML-RPC format.", e);
		}
	}
}

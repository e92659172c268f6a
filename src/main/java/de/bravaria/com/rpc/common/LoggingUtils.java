/*
 * Builds the one-line log texts for requests and their return values, naming the remote side by
 * its transport token identifier and the call by its RPC method name.
 */
package de.bravaria.com.rpc.common;

import de.bravaria.com.rpc.client.OutgoingRequest;
import de.bravaria.com.rpc.server.IncomingRequest;

import java.util.Arrays;

/**
 * Formats requests and return values for the logging interceptors.
 */
public class LoggingUtils {

	private LoggingUtils() {
	}

	public static String outgoingRequestToString(OutgoingRequest<?> request) {
		// Arrays.deepToString prints nested array parameters element by element and a null
		// parameter array as "null".
		return "Outgoing RPC request to " + request.getTargetTransportToken().getIdentifierString() + ": "
				+ request.getRpcMethodName() + Arrays.deepToString(request.getParameters());
	}

	public static String incomingReturnValueToString(OutgoingRequest<?> request) {
		// String concatenation turns a null return value into "null".
		return "Incoming RPC return value of " + request.getRpcMethodName() + ": " + request.getReturnValue();
	}

	public static String incomingRequestToString(IncomingRequest<?> request) {
		return "Incoming RPC request from " + request.getSourceTransportToken().getIdentifierString() + ": "
				+ request.getRpcMethodName() + Arrays.deepToString(request.getParameters());
	}

	public static String outgoingReturnValueToString(IncomingRequest<?> request) {
		return "Outgoing RPC return value of " + request.getRpcMethodName() + ": " + request.getReturnValue();
	}
}

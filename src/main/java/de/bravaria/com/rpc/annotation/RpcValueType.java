package de.bravaria.com.rpc.annotation;

/**
 * The XML-RPC type a value is sent as. {@link #Automatic} guesses it from the Java type.
 */
public enum RpcValueType {
    Automatic, String, Integer, Boolean, Double, DateTime, Base64, Struct, Array
}

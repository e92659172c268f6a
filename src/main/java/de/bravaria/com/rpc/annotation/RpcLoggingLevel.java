package de.bravaria.com.rpc.annotation;

/**
 * The level at which RPC calls and their results are logged.
 */
public enum RpcLoggingLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, FATAL
}

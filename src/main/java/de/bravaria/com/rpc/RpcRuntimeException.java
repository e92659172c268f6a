package de.bravaria.com.rpc;

/**
 * Carries an {@link RpcException} out of a proxy method that does not declare it.
 */
public class RpcRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RpcRuntimeException(RpcException cause) {
        super(cause.getMessage(), cause);
    }

    public RpcException getRpcException() {
        return (RpcException) getCause();
    }
}

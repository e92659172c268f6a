package de.bravaria.com.rpc;

/**
 * Checked exception of the RPC framework. The code tells what went wrong; a remote fault keeps
 * the fault code of its response.
 */
public class RpcException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RpcException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return getClass().getName() + ": [" + code + "] " + getMessage();
    }
}

package de.bravaria.integration.uci.java.v30.exceptions;

/**
 * Checked exception of every UCI request: a failure on the server side or on the way to it.
 */
public class UciException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    /**
     * Used when a fault of the server is turned back into this exception on the client.
     */
    public UciException(String message) {
        this(0, message, null);
    }

    public UciException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

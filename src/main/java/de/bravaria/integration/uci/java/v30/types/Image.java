package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * An image, such as an avatar, given as its data and MIME type.
 */
@RpcValueObject
public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String mimeType;

    @RpcValue
    private byte[] data;

    /**
     * Empty constructor, used by the value translation.
     */
    public Image() {
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

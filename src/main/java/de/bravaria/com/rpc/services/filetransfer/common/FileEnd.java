package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

/**
 * The end of a transferred file: the digest of the whole file.
 */
@RpcValueObject
public class FileEnd {

    @RpcValue
    private byte[] digest;

    public FileEnd() {
    }

    public FileEnd(byte[] digest) {
        this.digest = digest;
    }

    /**
     * The digest of the whole file, made with the transfer's hash method.
     */
    public byte[] getDigest() {
        return digest;
    }

    @Override
    public String toString() {
        return "FileEnd [digestLength=" + (digest == null ? 0 : digest.length) + "]";
    }
}

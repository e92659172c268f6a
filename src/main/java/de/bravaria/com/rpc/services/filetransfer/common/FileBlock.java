package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

/**
 * One block of a transferred file with the digest of its bytes.
 */
@RpcValueObject
public class FileBlock {

    @RpcValue
    private byte[] block;

    @RpcValue
    private byte[] digest;

    public FileBlock() {
    }

    public FileBlock(byte[] block, byte[] digest) {
        this.block = block;
        this.digest = digest;
    }

    /**
     * The bytes of the block.
     */
    public byte[] getBlock() {
        return block;
    }

    /**
     * The digest of the block's bytes, made with the transfer's hash method.
     */
    public byte[] getDigest() {
        return digest;
    }

    @Override
    public String toString() {
        return "FileBlock [length=" + (block == null ? 0 : block.length) + "]";
    }
}

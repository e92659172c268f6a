package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.RpcException;

/**
 * The former RPC interface for uploading a file in blocks.
 */
public interface RpcFiletransferLegacy {

    /**
     * Starts an upload.
     * 
     * @param fileSize
     *            the file size in bytes as decimal string.
     * @param digestName
     *            the name of a {@link de.bravaria.com.rpc.services.filetransfer.FileTransfer.HashMethod}.
     * @return the file id, or an empty string if the upload was not accepted.
     */
    String initializeTransfer(String description, String fileName, String mimeType, String fileSize, String digestName)
            throws RpcException;

    /**
     * Sends the next block.
     * 
     * @return true if the upload is still in progress.
     */
    boolean sendBlock(String fileId, int blockNumber, byte[] block, byte[] blockDigest);

    /**
     * Ends the upload with the digest of the whole file.
     * 
     * @return true if the upload completed.
     */
    boolean finishTransfer(String fileId, byte[] fileDigest);
}

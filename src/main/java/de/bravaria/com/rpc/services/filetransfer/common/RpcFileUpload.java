package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.services.filetransfer.FileInfo;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The RPC interface for uploading a file in blocks: initialize, one continue per block, complete.
 */
public interface RpcFileUpload {

    /**
     * Starts an upload of the described file.
     * 
     * @param hashMethod
     *            the hash method of the digests - null means {@link FileTransfer.HashMethod#MD5}.
     * @return the transfer id and the state, IN_PROGRESS if the upload was accepted.
     */
    InitializeUploadResult initializeUpload(FileInfo fileInfo, FileTransfer.HashMethod hashMethod);

    /**
     * Sends the next block of the upload.
     */
    ContinueUploadResult continueUpload(String fileTransferId, FileBlock fileBlock);

    /**
     * Ends the upload with the digest of the whole file.
     */
    CompleteUploadResult completeUpload(String fileTransferId, FileEnd fileEnd);

    /**
     * Cancels the upload.
     */
    void cancelUpload(String fileTransferId);
}

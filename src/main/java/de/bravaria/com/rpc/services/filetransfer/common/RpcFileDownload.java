package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The RPC interface for downloading a registered file in blocks: initialize, one continue per block, complete.
 */
public interface RpcFileDownload {

    /**
     * Starts a download of the file with the given id.
     * 
     * @param hashMethod
     *            the hash method of the digests - null means {@link FileTransfer.HashMethod#MD5}.
     * @return the transfer id, the state (IN_PROGRESS if the download was accepted) and the file info.
     */
    InitializeDownloadResult initializeDownload(String fileId, FileTransfer.HashMethod hashMethod);

    /**
     * Fetches the next block of the download.
     */
    ContinueDownloadResult continueDownload(String fileTransferId);

    /**
     * Ends the download and fetches the digest of the whole file.
     */
    CompleteDownloadResult completeDownload(String fileTransferId);

    /**
     * Cancels the download.
     */
    void cancelDownload(String fileTransferId);
}

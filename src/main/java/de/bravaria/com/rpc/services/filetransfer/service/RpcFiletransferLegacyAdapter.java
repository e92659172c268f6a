package de.bravaria.com.rpc.services.filetransfer.service;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.services.filetransfer.FileInfo;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.common.FileBlock;
import de.bravaria.com.rpc.services.filetransfer.common.FileEnd;
import de.bravaria.com.rpc.services.filetransfer.common.InitializeUploadResult;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileUpload;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFiletransferLegacy;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of the {@link RpcFiletransferLegacy} interface implementing the old API by
 * delegating its methods to a {@link RpcFileUpload} object.
 */
public class RpcFiletransferLegacyAdapter implements RpcFiletransferLegacy {

    private static final Logger log = LogManager.getLogger(RpcFiletransferLegacyAdapter.class);
    private RpcFileUpload fileUpload;

    /**
     * Creates a new object with a delegation object.
     * 
     * @param fileUpload
     *            The object to delegate to.
     */
    public RpcFiletransferLegacyAdapter(RpcFileUpload fileUpload) {
        this.fileUpload = fileUpload;
    }

    /**
     * Delegates this method to {@link RpcFileUpload#initializeUpload(FileInfo, FileTransfer.HashMethod)}.
     */
    @SuppressWarnings("deprecation")
    @Override
    public String initializeTransfer(String description, String fileName, String mimeType, String fileSize, String digestName) throws RpcException {
        // This is outside the try, so a non-numeric or null size throws NumberFormatException to
        // the caller instead of returning "".
        long size = Long.parseLong(fileSize);
        try {
            // An unknown digest name throws IllegalArgumentException and ends in "". A null name
            // throws NullPointerException instead, which is not caught.
            FileTransfer.HashMethod hashMethod = FileTransfer.HashMethod.valueOf(digestName);
            InitializeUploadResult result = fileUpload.initializeUpload(new FileInfo(description, fileName, mimeType, size), hashMethod);
            if (FileTransfer.State.IN_PROGRESS != result.getFileTransferState()) {
                // Legacy clients read an empty string as a failed initialization.
                return "";
            } else {
                return result.getFileTransferId();
            }
        } catch (IllegalArgumentException e) {
            log.info("Could not initialize file upload.", e);
            return "";
        }
    }

    /**
     * Delegates this method to {@link RpcFileUpload#continueUpload(String, FileBlock)}.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean sendBlock(String fileId, int blockNumber, byte[] block, byte[] blockDigest) {
        // Returns true only if the upload is still IN_PROGRESS after this block. An unknown or
        // timed-out id gives TIMEOUT and so false.
        return FileTransfer.State.IN_PROGRESS == fileUpload.continueUpload(fileId, new FileBlock(block, blockDigest)).getFileTransferState();
    }

    /**
     * Delegates this method to {@link RpcFileUpload#completeUpload(String, FileEnd)}.
     */
    @Override
    public boolean finishTransfer(String fileId, byte[] fileDigest) {
        // Any state other than COMPLETED, including TIMEOUT for an unknown id, gives false.
        return FileTransfer.State.COMPLETED == fileUpload.completeUpload(fileId, new FileEnd(fileDigest)).getFileTransferState();
    }

}

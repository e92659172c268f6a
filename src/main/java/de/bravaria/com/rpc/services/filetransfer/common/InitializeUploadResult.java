/*
 * Holds the pair returned when an upload starts, the transfer id and its state, both marked as RPC
 * values. The two-argument constructor sets both once and only the getters read them; the
 * no-argument constructor leaves both null.
 */
package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The answer to {@link RpcFileUpload#initializeUpload(de.bravaria.com.rpc.services.filetransfer.FileInfo, FileTransfer.HashMethod)}:
 * the id of the new transfer and its state.
 */
@RpcValueObject
public class InitializeUploadResult {

    /**
     * Passed back as the first argument of each later continue, complete and cancel call of the
     * upload.
     */
    @RpcValue
    private String fileTransferId;

    @RpcValue
    private FileTransfer.State fileTransferState;

    public InitializeUploadResult() {
    }

    public InitializeUploadResult(String fileTransferId, FileTransfer.State fileTransferState) {
        this.fileTransferId = fileTransferId;
        this.fileTransferState = fileTransferState;
    }

    public String getFileTransferId() {
        return fileTransferId;
    }

    public FileTransfer.State getFileTransferState() {
        return fileTransferState;
    }

    @Override
    public String toString() {
        return "InitializeUploadResult [fileTransferId=" + fileTransferId + ", fileTransferState=" + fileTransferState + "]";
    }
}

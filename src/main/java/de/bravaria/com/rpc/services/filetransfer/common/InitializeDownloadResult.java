/*
 * Carries the three values returned when a download starts: the transfer id, the transfer state
 * and the file description, each marked as an RPC value. The three-argument constructor sets them
 * once and only the getters read them, since no setters exist; toString prints all three.
 */
package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.services.filetransfer.FileInfo;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The answer to {@link RpcFileDownload#initializeDownload(String, FileTransfer.HashMethod)}: the id of the new
 * transfer, its state and the description of the file.
 */
@RpcValueObject
public class InitializeDownloadResult {

    /**
     * Identifies the transfer in the later continue, complete and cancel calls of the download.
     */
    @RpcValue
    private String fileTransferId;

    @RpcValue
    private FileTransfer.State fileTransferState;

    @RpcValue
    private FileInfo fileInfo;

    /**
     * Leaves all three fields null.
     */
    public InitializeDownloadResult() {
    }

    public InitializeDownloadResult(String fileTransferId, FileTransfer.State fileTransferState, FileInfo fileInfo) {
        this.fileTransferId = fileTransferId;
        this.fileTransferState = fileTransferState;
        this.fileInfo = fileInfo;
    }

    public String getFileTransferId() {
        return fileTransferId;
    }

    public FileTransfer.State getFileTransferState() {
        return fileTransferState;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    @Override
    public String toString() {
        return "InitializeDownloadResult [fileTransferId=" + fileTransferId + ", fileTransferState=" + fileTransferState
                + ", fileInfo=" + fileInfo + "]";
    }
}

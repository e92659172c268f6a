/*
 * Reply value of the call that finishes an upload; only the server's state comes back, since the
 * file digest travels in the call's FileEnd argument.
 */
package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The answer to {@link RpcFileUpload#completeUpload(String, FileEnd)}.
 */
@RpcValueObject
public class CompleteUploadResult {

    /**
     * Stays null after the no-argument constructor; given to setIncomingServerState, COMPLETED or
     * IN_PROGRESS leave the local transfer running.
     */
    @RpcValue
    private FileTransfer.State fileTransferState;

    public CompleteUploadResult() {
    }

    public CompleteUploadResult(FileTransfer.State fileTransferState) {
        this.fileTransferState = fileTransferState;
    }

    /**
     * The state of the transfer on the server side.
     */
    public FileTransfer.State getFileTransferState() {
        return fileTransferState;
    }

    @Override
    public String toString() {
        return "CompleteUploadResult [fileTransferState=" + fileTransferState + "]";
    }
}

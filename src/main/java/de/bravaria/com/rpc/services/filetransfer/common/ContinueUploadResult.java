/*
 * Reply value of each call that sends an upload block; the block goes in the call's FileBlock
 * argument, so only the server's transfer state comes back.
 */
package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The answer to {@link RpcFileUpload#continueUpload(String, FileBlock)}.
 */
@RpcValueObject
public class ContinueUploadResult {

    /**
     * A state other than IN_PROGRESS or COMPLETED, given to setIncomingServerState, ends the local
     * transfer: TIMEOUT with code 6, others with code 3.
     */
    @RpcValue
    private FileTransfer.State fileTransferState;

    public ContinueUploadResult() {
    }

    public ContinueUploadResult(FileTransfer.State fileTransferState) {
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
        return "ContinueUploadResult [fileTransferState=" + fileTransferState + "]";
    }
}

/*
 * Reply value of the call that finishes a download: the server's transfer state and the digest of
 * the whole file, both marked for the RPC value translation.
 */
package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The answer to {@link RpcFileDownload#completeDownload(String)}: the state of the transfer and the digest of the
 * whole file.
 */
@RpcValueObject
public class CompleteDownloadResult {

    /**
     * Given to FileTransferBase.setIncomingServerState, IN_PROGRESS or COMPLETED keep the local
     * transfer as it is, TIMEOUT fails it with code 6 and any other state with code 3.
     */
    @RpcValue
    private FileTransfer.State fileTransferState;

    /**
     * A null file end given to IncomingFileTransfer.completeTransfer fails the transfer with code
     * 4.
     */
    @RpcValue
    private FileEnd fileEnd;

    public CompleteDownloadResult() {
    }

    public CompleteDownloadResult(FileTransfer.State fileTransferState, FileEnd fileEnd) {
        this.fileTransferState = fileTransferState;
        this.fileEnd = fileEnd;
    }

    public FileTransfer.State getFileTransferState() {
        return fileTransferState;
    }

    public FileEnd getFileEnd() {
        return fileEnd;
    }

    @Override
    public String toString() {
        return "CompleteDownloadResult [fileTransferState=" + fileTransferState + ", fileEnd=" + fileEnd + "]";
    }
}

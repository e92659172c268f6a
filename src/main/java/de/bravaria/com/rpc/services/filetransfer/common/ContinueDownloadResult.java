/*
 * Reply value of each call that fetches the next download block, pairing the server's transfer
 * state with that block.
 */
package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;

/**
 * The answer to {@link RpcFileDownload#continueDownload(String)}: the state of the transfer and the next block.
 */
@RpcValueObject
public class ContinueDownloadResult {

    @RpcValue
    private FileTransfer.State fileTransferState;

    /**
     * Given to IncomingFileTransfer.receiveBlock, a null or empty block fails with code 4, as does
     * one passing the file size: 60000 bytes received plus an 8000-byte block against a 65000-byte
     * file.
     */
    @RpcValue
    private FileBlock fileBlock;

    public ContinueDownloadResult() {
    }

    public ContinueDownloadResult(FileTransfer.State fileTransferState, FileBlock fileBlock) {
        this.fileTransferState = fileTransferState;
        this.fileBlock = fileBlock;
    }

    public FileTransfer.State getFileTransferState() {
        return fileTransferState;
    }

    public FileBlock getFileBlock() {
        return fileBlock;
    }

    @Override
    public String toString() {
        return "ContinueDownloadResult [fileTransferState=" + fileTransferState + ", fileBlock=" + fileBlock + "]";
    }
}

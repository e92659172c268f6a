package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedException;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The sending side of a file transfer. The file is read in blocks of at most {@link #BLOCK_SIZE} bytes, each sent
 * with its digest, and ends with the digest of the whole file.
 */
public class OutgoingFileTransfer extends FileTransferBase {

    private static final Log log = LogFactory.getLog(OutgoingFileTransfer.class);

    private OutgoingFile outgoingFile;
    private FileEnd fileEnd;

    /**
     * @see FileTransferBase#FileTransferBase(String, RpcFile, HashMethod, FileTransferEventListener, boolean)
     */
    public OutgoingFileTransfer(String id, RpcFile rpcFile, HashMethod hashMethod, FileTransferEventListener eventsDistributor,
            boolean serverSide) {
        super(id, rpcFile, hashMethod, eventsDistributor, serverSide);
    }

    /**
     * Opens the file to send.
     * 
     * @throws FileTransferFailedException
     *             if the file cannot be read.
     */
    public synchronized void initializeTransfer(File file) throws FileTransferFailedException {
        ensureInProgress();
        try {
            outgoingFile = new OutgoingFile(file, createDigest());
        } catch (IOException | RuntimeException e) {
            throw fail(State.FAILED, 4, "Cannot read the file to send.", e);
        }
        setFileSize(outgoingFile.getSize());
        distributeInitialized();
    }

    /**
     * Reads the next block of the file.
     * 
     * @throws FileTransferFailedException
     *             if the file cannot be read or the transfer is not in progress.
     */
    public synchronized FileBlock getBlockToSend() throws FileTransferFailedException {
        ensureInProgress();
        byte[] block;
        try {
            block = outgoingFile.readBlock((int) Math.min(BLOCK_SIZE, getFileSize() - getTransferredBytes()));
        } catch (IOException e) {
            throw fail(State.FAILED, 4, "Cannot read the file to send.", e);
        }
        if (block.length == 0) {
            throw fail(State.FAILED, 4, "The file to send is shorter than expected.", null);
        }
        addTransferredBytes(block.length);
        return new FileBlock(block, createDigest().digest(block));
    }

    /**
     * Tells the listeners about the sent block.
     * 
     * @throws FileTransferFailedException
     *             with code 2 if the transfer has been cancelled.
     */
    public synchronized void signalProgress() throws FileTransferFailedException {
        distributeProgress();
    }

    /**
     * The digest of the whole file, once every block has been sent.
     * 
     * @throws FileTransferFailedException
     *             if blocks are missing or the transfer is not in progress.
     */
    public synchronized FileEnd getEndToSend() throws FileTransferFailedException {
        ensureInProgress();
        if (!allBytesTransferred()) {
            throw fail(State.FAILED, 4, "The file end is requested before all blocks were sent.", null);
        }
        if (fileEnd == null) {
            fileEnd = new FileEnd(outgoingFile.getDigest());
        }
        return fileEnd;
    }

    /**
     * Completes the transfer.
     * 
     * @throws FileTransferFailedException
     *             if the transfer is not in progress.
     */
    public synchronized void completeTransfer() throws FileTransferFailedException {
        ensureInProgress();
        complete();
    }

    @Override
    protected void releaseResources(boolean failed) {
        if (outgoingFile != null) {
            try {
                outgoingFile.close();
            } catch (IOException e) {
                log.debug("Cannot close the sent file.", e);
            }
        }
    }
}

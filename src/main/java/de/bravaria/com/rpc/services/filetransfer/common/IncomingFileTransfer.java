package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedException;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The receiving side of a file transfer. The blocks are written to a temporary file, which is set into the
 * {@link RpcFile} when the transfer completes and deleted when it fails.
 */
public class IncomingFileTransfer extends FileTransferBase {

    private static final Log log = LogFactory.getLog(IncomingFileTransfer.class);

    private File file;
    private OutputStream outputStream;
    private MessageDigest fileDigest;

    /**
     * @see FileTransferBase#FileTransferBase(String, RpcFile, HashMethod, FileTransferEventListener, boolean)
     */
    public IncomingFileTransfer(String id, RpcFile rpcFile, HashMethod hashMethod, FileTransferEventListener eventsDistributor,
            boolean serverSide) {
        super(id, rpcFile, hashMethod, eventsDistributor, serverSide);
    }

    /**
     * Creates the temporary file for the blocks.
     * 
     * @throws FileTransferFailedException
     *             if the file cannot be created.
     */
    public synchronized void initializeTransfer() throws FileTransferFailedException {
        ensureInProgress();
        try {
            String fileName = getRpcFile().getFileInfo().getFileName();
            String suffix = fileName == null || fileName.isEmpty() ? null : "_" + new File(fileName).getName();
            file = File.createTempFile("rpcfile", suffix);
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            fileDigest = createDigest();
        } catch (IOException e) {
            throw fail(State.FAILED, 4, "Cannot create the file for the incoming file transfer.", e);
        }
        distributeInitialized();
    }

    /**
     * Checks the digest of the block and writes it to the file.
     * 
     * @throws FileTransferFailedException
     *             if the block is missing, too long, does not match its digest or cannot be written, or if the
     *             transfer has been cancelled.
     */
    public synchronized void receiveBlock(FileBlock fileBlock) throws FileTransferFailedException {
        ensureInProgress();
        byte[] block = fileBlock == null ? null : fileBlock.getBlock();
        if (block == null || block.length == 0) {
            throw fail(State.FAILED, 4, "An empty block has been received.", null);
        }
        if (getTransferredBytes() + block.length > getFileSize()) {
            throw fail(State.FAILED, 4, "More bytes have been received than the file size.", null);
        }
        if (!MessageDigest.isEqual(createDigest().digest(block), fileBlock.getDigest())) {
            throw fail(State.FAILED, 4, "The digest of the received block does not match.", null);
        }
        try {
            outputStream.write(block);
        } catch (IOException e) {
            throw fail(State.FAILED, 4, "Cannot write the received block.", e);
        }
        fileDigest.update(block);
        addTransferredBytes(block.length);
        distributeProgress();
    }

    /**
     * Checks the size and the digest of the whole file and completes the transfer.
     * 
     * @throws FileTransferFailedException
     *             if bytes are missing, the digest does not match or the file cannot be closed.
     */
    public synchronized void completeTransfer(FileEnd fileEnd) throws FileTransferFailedException {
        ensureInProgress();
        if (!allBytesTransferred()) {
            throw fail(State.FAILED, 4, "The file transfer ended before all bytes were received.", null);
        }
        try {
            outputStream.close();
        } catch (IOException e) {
            throw fail(State.FAILED, 4, "Cannot close the received file.", e);
        }
        if (fileEnd == null || !MessageDigest.isEqual(fileDigest.digest(), fileEnd.getDigest())) {
            throw fail(State.FAILED, 4, "The digest of the received file does not match.", null);
        }
        getRpcFile().setFile(file);
        complete();
    }

    @Override
    protected void releaseResources(boolean failed) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                log.debug("Cannot close the received file " + file, e);
            }
        }
        if (failed && file != null && !file.delete()) {
            log.debug("Cannot delete the received file " + file);
        }
    }
}

package de.bravaria.com.rpc.services.filetransfer.common;

import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedException;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The state, progress, events and failure handling shared by the incoming and the outgoing side of a file
 * transfer.<br>
 * A transfer starts IN_PROGRESS and ends in one of the other states. Every failure is distributed once to the
 * listeners as {@link FileTransferFailedException} and thrown to the caller of the step that failed. Codes: 1 not
 * accepted by the remote side, 2 cancelled by {@link #cancel()}, 3 ended by the remote side, 4 block or file error,
 * 5 RPC call failed, 6 timeout.
 */
public abstract class FileTransferBase implements FileTransfer {

    /** The maximum number of bytes sent in one block. */
    public static final int BLOCK_SIZE = 64 * 1024;

    private final String id;
    private final RpcFile rpcFile;
    private final HashMethod hashMethod;
    private final FileTransferEventListener eventsDistributor;
    private final boolean serverSide;

    private volatile State state = State.IN_PROGRESS;
    private volatile long transferredBytes;
    private volatile long fileSize;
    /** True if {@link #cancel()} ended the transfer on this side. */
    private boolean cancelledLocally;
    /** True once the failure has been distributed to the listeners. */
    private boolean failureDistributed;

    /**
     * @param id
     *            the transfer id - may be null only for a transfer that is just failed.
     * @param rpcFile
     *            the transferred file - its file info gives the expected size.
     * @param hashMethod
     *            the hash method of the digests - null means {@link HashMethod#MD5}.
     * @param eventsDistributor
     *            receives the events of the transfer.
     * @param serverSide
     *            true for the server side of the transfer.
     */
    protected FileTransferBase(String id, RpcFile rpcFile, HashMethod hashMethod, FileTransferEventListener eventsDistributor,
            boolean serverSide) {
        this.id = id;
        this.rpcFile = rpcFile;
        this.hashMethod = hashMethod != null ? hashMethod : HashMethod.MD5;
        this.eventsDistributor = eventsDistributor;
        this.serverSide = serverSide;
        if (rpcFile != null && rpcFile.getFileInfo() != null) {
            this.fileSize = rpcFile.getFileInfo().getSize();
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public RpcFile getRpcFile() {
        return rpcFile;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public long getTransferredBytes() {
        return transferredBytes;
    }

    /**
     * The hash method of the digests, never null.
     */
    public HashMethod getHashMethod() {
        return hashMethod;
    }

    /**
     * The size of the file in bytes.
     */
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public double getProgress() {
        if (fileSize <= 0) {
            return state == State.COMPLETED ? 1.0 : 0.0;
        }
        return (double) transferredBytes / fileSize;
    }

    /**
     * True if every byte of the file has been transferred.
     */
    public boolean allBytesTransferred() {
        return transferredBytes >= fileSize;
    }

    @Override
    public synchronized void cancel() {
        if (state == State.IN_PROGRESS) {
            state = State.CANCELLED;
            cancelledLocally = true;
            releaseResources(true);
        }
    }

    /**
     * Ends the transfer as cancelled by the remote side and tells the listeners.
     */
    public synchronized void cancelFromClientAndSendEvent() {
        if (state == State.IN_PROGRESS) {
            fail(State.CANCELLED, 3, "The file transfer has been cancelled by the remote side.", null);
        }
    }

    /**
     * Ends the transfer as timed out and tells the listeners.
     */
    public synchronized void timeout() {
        if (state == State.IN_PROGRESS) {
            fail(State.TIMEOUT, 6, "The file transfer timed out.", null);
        }
    }

    /**
     * Applies the state that the remote side reported. IN_PROGRESS and COMPLETED leave this transfer as it is, any
     * other state ends it with the same state. A transfer cancelled on this side fails with code 2.
     * 
     * @throws FileTransferFailedException
     *             if this transfer is or now has ended.
     */
    public synchronized void setIncomingServerState(State remoteState) throws FileTransferFailedException {
        ensureInProgress();
        if (remoteState == State.IN_PROGRESS || remoteState == State.COMPLETED) {
            return;
        }
        if (remoteState == State.TIMEOUT) {
            throw fail(State.TIMEOUT, 6, "The file transfer timed out on the remote side.", null);
        }
        throw fail(remoteState == State.CANCELLED ? State.CANCELLED : State.FAILED, 3,
                "The file transfer has been ended by the remote side with state " + remoteState + ".", null);
    }

    /**
     * Ends the transfer with the given failure code, tells the listeners and throws.
     */
    public void failAndThrow(int code, String message) throws FileTransferFailedException {
        failAndThrow(code, message, null);
    }

    /**
     * Ends the transfer with the given failure code, tells the listeners and throws.
     */
    public synchronized void failAndThrow(int code, String message, Throwable cause) throws FileTransferFailedException {
        State newState = State.FAILED;
        if (code == 2) {
            newState = State.CANCELLED;
        } else if (code == 6) {
            newState = State.TIMEOUT;
        }
        throw fail(newState, code, message, cause);
    }

    /**
     * Ends the transfer: a transfer still in progress takes the new state and releases its resources. The listeners
     * are told once.
     * 
     * @return the exception to throw.
     */
    protected synchronized FileTransferFailedException fail(State newState, int code, String message, Throwable cause) {
        FileTransferFailedException exception = new FileTransferFailedException(code, this, message, cause);
        if (state == State.IN_PROGRESS) {
            state = newState;
            releaseResources(true);
        }
        if (!failureDistributed) {
            failureDistributed = true;
            eventsDistributor.fileTransferFailed(exception);
        }
        return exception;
    }

    /**
     * Throws if the transfer is no longer in progress - with code 2 if it was cancelled on this side.
     */
    protected void ensureInProgress() throws FileTransferFailedException {
        State current = state;
        if (current == State.IN_PROGRESS) {
            return;
        }
        if (current == State.CANCELLED && cancelledLocally) {
            throw fail(current, 2, "The file transfer has been cancelled.", null);
        }
        throw fail(current, current == State.TIMEOUT ? 6 : (current == State.CANCELLED ? 3 : 4),
                "The file transfer is not in progress but in state " + current + ".", null);
    }

    /**
     * Tells the listeners about progress, then fails with code 2 if a listener or another thread cancelled the
     * transfer.
     */
    protected void distributeProgress() throws FileTransferFailedException {
        if (state == State.IN_PROGRESS) {
            eventsDistributor.fileTransferProgress(this);
        }
        ensureInProgress();
    }

    protected void distributeInitialized() {
        eventsDistributor.fileTransferInitialized(this);
    }

    /**
     * Ends the transfer as completed and tells the listeners.
     */
    protected void complete() {
        state = State.COMPLETED;
        releaseResources(false);
        eventsDistributor.fileTransferCompleted(this);
    }

    protected void addTransferredBytes(long count) {
        transferredBytes += count;
    }

    protected void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * A new digest of the transfer's hash method.
     */
    protected MessageDigest createDigest() {
        try {
            return MessageDigest.getInstance(hashMethod.getAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Hash method " + hashMethod + " is not available.", e);
        }
    }

    /**
     * Closes the files of the transfer.
     * 
     * @param failed
     *            true if the transfer did not complete.
     */
    protected abstract void releaseResources(boolean failed);

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [id=" + id + ", state=" + state + ", transferredBytes=" + transferredBytes
                + ", fileSize=" + fileSize + ", serverSide=" + serverSide + ", rpcFile=" + rpcFile + "]";
    }
}

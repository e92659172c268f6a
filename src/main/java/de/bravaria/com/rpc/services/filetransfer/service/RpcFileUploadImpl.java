/*
 * Receives file uploads in steps over RPC: a client opens a transfer from a FileInfo, pushes
 * blocks one per call, then sends the file end, or cancels. Each transfer is kept in a
 * FileTransferRegistry under the id of the RpcFile built for it, and that registry's timer times
 * out a transfer whose received byte count stays the same for one timeout period. Every step looks
 * the transfer up by id and, after acting, unregisters it once it has left IN_PROGRESS.
 */
package de.bravaria.com.rpc.services.filetransfer.service;

import de.bravaria.com.rpc.common.events.EventsProviderSupport;
import de.bravaria.com.rpc.services.filetransfer.FileInfo;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedException;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;
import de.bravaria.com.rpc.services.filetransfer.common.CompleteUploadResult;
import de.bravaria.com.rpc.services.filetransfer.common.ContinueUploadResult;
import de.bravaria.com.rpc.services.filetransfer.common.FileBlock;
import de.bravaria.com.rpc.services.filetransfer.common.FileEnd;
import de.bravaria.com.rpc.services.filetransfer.common.IncomingFileTransfer;
import de.bravaria.com.rpc.services.filetransfer.common.InitializeUploadResult;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileUpload;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RpcFileUploadImpl implements RpcFileUpload {

    private static final Logger log = LogManager.getLogger(RpcFileUploadImpl.class);

    private final EventsProviderSupport<FileTransferEventListener> eventsSupport;
    private final FileTransferRegistry<IncomingFileTransfer> fileTransferRegistry;
    /**
     * Period in milliseconds of the progress checks made by the registry's timeout task for each
     * transfer.
     */
    private final long timeout;

    public RpcFileUploadImpl(long timeout) {
        eventsSupport = new EventsProviderSupport<FileTransferEventListener>(FileTransferEventListener.class);
        fileTransferRegistry = new FileTransferRegistry<IncomingFileTransfer>();
        this.timeout = timeout;
    }

    public void addEventListener(FileTransferEventListener listener) {
        eventsSupport.subscribeEvents(listener);
    }

    public void removeEventListener(FileTransferEventListener listener) {
        eventsSupport.unsubscribeEvents(listener);
    }

    @Override
    public InitializeUploadResult initializeUpload(FileInfo fileInfo, FileTransfer.HashMethod hashMethod) {
        RpcFile rpcFile = new RpcFile(fileInfo);
        // The transfer reuses the new RpcFile's id, so the id returned to the client names both.
        IncomingFileTransfer incomingFileTransfer = new IncomingFileTransfer(rpcFile.getId(), rpcFile, hashMethod, eventsSupport.getEventsDistributor(), true);
        try {
            // When this throws, the transfer is not registered but its id is still returned; any
            // later call with it answers TIMEOUT.
            incomingFileTransfer.initializeTransfer();
            fileTransferRegistry.registerFileTransfer(incomingFileTransfer, timeout);
        } catch (FileTransferFailedException e) {
            log.info("File upload failed.", e);
        }
        return new InitializeUploadResult(incomingFileTransfer.getId(), incomingFileTransfer.getState());
    }

    @Override
    public ContinueUploadResult continueUpload(String fileTransferId, FileBlock fileBlock) {
        IncomingFileTransfer incomingFileTransfer = fileTransferRegistry.getFileTransfer(fileTransferId);
        if (incomingFileTransfer == null) {
            // Unknown ids, including ones already removed after completing, failing or timing out,
            // are reported as TIMEOUT.
            return new ContinueUploadResult(FileTransfer.State.TIMEOUT);
        }
        else {
            try {
                // The block is handed on without a state check here; how a transfer outside
                // IN_PROGRESS treats it is left to IncomingFileTransfer.
                incomingFileTransfer.receiveBlock(fileBlock);
            } catch (FileTransferFailedException e) {
                log.info("File upload failed.", e);
            }
            // A failure above is only logged; the caller learns of it from the returned state, and
            // the transfer is dropped here if it left IN_PROGRESS.
            updateRegistry(incomingFileTransfer);
            return new ContinueUploadResult(incomingFileTransfer.getState());
        }
    }

    @Override
    public CompleteUploadResult completeUpload(String fileTransferId, FileEnd fileEnd) {
        IncomingFileTransfer incomingFileTransfer = fileTransferRegistry.getFileTransfer(fileTransferId);
        if (incomingFileTransfer == null) {
            return new CompleteUploadResult(FileTransfer.State.TIMEOUT);
        }
        else {
            try {
                // The file end is passed through as received; failures surface only through the
                // state returned below.
                incomingFileTransfer.completeTransfer(fileEnd);
            } catch (FileTransferFailedException e) {
                log.info("File upload failed.", e);
            }
            updateRegistry(incomingFileTransfer);
            return new CompleteUploadResult(incomingFileTransfer.getState());
        }

    }

    @Override
    public void cancelUpload(String fileTransferId) {
        IncomingFileTransfer incomingFileTransfer = fileTransferRegistry.getFileTransfer(fileTransferId);
        if (incomingFileTransfer != null) {
            incomingFileTransfer.cancelFromClientAndSendEvent();
            // Removes the cancelled transfer right away when it is no longer IN_PROGRESS, instead
            // of leaving it to the timer.
            updateRegistry(incomingFileTransfer);
        }
    }

    private void updateRegistry(IncomingFileTransfer incomingFileTransfer) {
        if (incomingFileTransfer.getState() != FileTransfer.State.IN_PROGRESS) {
            fileTransferRegistry.unregisterFileTransfer(incomingFileTransfer);
        }
    }

}

/*
 * Serves file downloads in steps over RPC: a client opens a transfer for a file id found in an
 * RpcFileRegistry, pulls blocks one call at a time, then fetches the file end, or cancels. Each
 * open transfer is kept in a FileTransferRegistry under a random UUID, and that registry's timer
 * times out a transfer whose transferred byte count stops changing between checks. Every step
 * method looks the transfer up by id, acts only while it is IN_PROGRESS, and then unregisters it
 * once it has left that state, so its id stops resolving.
 */
package de.bravaria.com.rpc.services.filetransfer.service;

import de.bravaria.com.rpc.common.events.EventsProviderSupport;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedException;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;
import de.bravaria.com.rpc.services.filetransfer.common.CompleteDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.ContinueDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.FileBlock;
import de.bravaria.com.rpc.services.filetransfer.common.FileEnd;
import de.bravaria.com.rpc.services.filetransfer.common.InitializeDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.OutgoingFileTransfer;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileDownload;

import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RpcFileDownloadImpl implements RpcFileDownload {

    private static final Logger log = LogManager.getLogger(RpcFileDownloadImpl.class);
    private final EventsProviderSupport<FileTransferEventListener> eventsSupport;
    private final FileTransferRegistry<OutgoingFileTransfer> fileTransferRegistry;
    /**
     * Null until setFileRegistry is called; getFileRegistry then falls back to the shared default
     * registry.
     */
    private RpcFileRegistry fileRegistry;
    /**
     * Milliseconds between progress checks: with 30000 a transfer whose byte count is the same at
     * one check and at the next, 30 s later, is timed out and removed.
     */
    private final long timeout;

    public RpcFileDownloadImpl(long timeout) {
        eventsSupport = new EventsProviderSupport<FileTransferEventListener>(FileTransferEventListener.class);
        fileTransferRegistry = new FileTransferRegistry<OutgoingFileTransfer>();
        this.timeout = timeout;
    }

    public void addEventListener(FileTransferEventListener listener) {
        eventsSupport.subscribeEvents(listener);
    }

    public void removeEventListener(FileTransferEventListener listener) {
        eventsSupport.unsubscribeEvents(listener);
    }

    @Override
    public InitializeDownloadResult initializeDownload(String fileId, FileTransfer.HashMethod hashMethod) {
        // RpcFileRegistry.getFile counts one use for count-limited files and drops the entry when
        // the count reaches zero, so a file registered with count 1 can be opened by only one
        // download.
        RpcFile downloadFile = getFileRegistry().getFile(fileId);
        if (downloadFile == null) {
            return new InitializeDownloadResult(null, FileTransfer.State.FAILED, null);
        } else {
            // If initialization throws, the transfer is never registered, yet its id and state are
            // still returned; later calls with that id then answer TIMEOUT.
            OutgoingFileTransfer fileTransfer = new OutgoingFileTransfer(UUID.randomUUID().toString(), downloadFile, hashMethod, eventsSupport.getEventsDistributor(), true);
            try {
                fileTransfer.initializeTransfer(downloadFile.getFile());
                fileTransferRegistry.registerFileTransfer(fileTransfer, timeout);
            } catch (FileTransferFailedException e) {
                log.info("File download failed.", e);
            }
            return new InitializeDownloadResult(fileTransfer.getId(), fileTransfer.getState(), downloadFile.getFileInfo());

        }
    }

    @Override
    public ContinueDownloadResult continueDownload(String fileTransferId) {
        OutgoingFileTransfer outgoingTransfer = fileTransferRegistry.getFileTransfer(fileTransferId);
        if (outgoingTransfer == null) {
            // An unknown id, whether never issued, already finished or removed by the timeout
            // task, is reported as TIMEOUT.
            return new ContinueDownloadResult(FileTransfer.State.TIMEOUT, null);
        } else {
            FileBlock fileBlock = null;
            // A transfer no longer IN_PROGRESS yields no block, and the null block goes back
            // together with its current state.
            if (FileTransfer.State.IN_PROGRESS == outgoingTransfer.getState()) {
                try {
                    fileBlock = outgoingTransfer.getBlockToSend();
                    outgoingTransfer.signalProgress();
                } catch (FileTransferFailedException e) {
                    log.info("File download failed.", e);
                }
            }
            // Runs after failures too, so a transfer that moved to a failed or completed state is
            // removed now instead of at the next timer check.
            updateRegistry(outgoingTransfer);
            return new ContinueDownloadResult(outgoingTransfer.getState(), fileBlock);
        }
    }

    @Override
    public CompleteDownloadResult completeDownload(String fileTransferId) {
        OutgoingFileTransfer outgoingTransfer = fileTransferRegistry.getFileTransfer(fileTransferId);
        if (outgoingTransfer == null) {
            return new CompleteDownloadResult(FileTransfer.State.TIMEOUT, null);
        } else {
            FileEnd fileEnd = null;
            // Same guard as continueDownload: the file end is only produced, and the transfer only
            // completed, while it is IN_PROGRESS.
            if (FileTransfer.State.IN_PROGRESS == outgoingTransfer.getState()) {
                try {
                    fileEnd = outgoingTransfer.getEndToSend();
                    outgoingTransfer.completeTransfer();
                } catch (FileTransferFailedException e) {
                    log.info("File download failed.", e);
                }
            }
            updateRegistry(outgoingTransfer);
            return new CompleteDownloadResult(outgoingTransfer.getState(), fileEnd);
        }
    }

    @Override
    public void cancelDownload(String fileTransferId) {
        OutgoingFileTransfer outgoingTransfer = fileTransferRegistry.getFileTransfer(fileTransferId);
        if (outgoingTransfer != null) {
            // Cancelling an unknown id does nothing; for a known one, updateRegistry drops it if
            // the cancel moved it out of IN_PROGRESS.
            outgoingTransfer.cancelFromClientAndSendEvent();
            updateRegistry(outgoingTransfer);
        }
    }

    private void updateRegistry(OutgoingFileTransfer outgoingTransfer) {
        if (outgoingTransfer.getState() != FileTransfer.State.IN_PROGRESS) {
            fileTransferRegistry.unregisterFileTransfer(outgoingTransfer);
        }
    }

    public RpcFileRegistry getFileRegistry() {
        if (fileRegistry == null) {
            return RpcFileRegistry.DEFAULT_REGISTY;
        } else {
            return fileRegistry;
        }
    }

    public void setFileRegistry(RpcFileRegistry fileRegistry) {
        this.fileRegistry = fileRegistry;
    }

}

package de.bravaria.com.rpc.services.filetransfer;

/**
 * Listener for the events of file transfers.
 *
 */
public interface FileTransferEventListener
{
   /** The transfer has been set up and is in progress. */
   void fileTransferInitialized(FileTransfer fileTransfer);


   /** A block has been transferred. */
   void fileTransferProgress(FileTransfer fileTransfer);


   /** The transfer failed, was cancelled or timed out. */
   void fileTransferFailed(FileTransferFailedEvent event);


   /** The whole file has been transferred and its digest checked. */
   void fileTransferCompleted(FileTransfer fileTransfer);
}

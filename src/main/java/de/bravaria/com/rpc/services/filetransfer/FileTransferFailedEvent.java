package de.bravaria.com.rpc.services.filetransfer;

/**
 * Describes why a file transfer failed.
 *
 */
public interface FileTransferFailedEvent
{
   /**
    * The failure code: 1 not accepted by the remote side, 2 cancelled, 3 ended by the remote side, 4 block or file
    * error (digest, size, file access), 5 RPC call failed, 6 timeout.
    */
   int getCode();


   /**
    * The failed transfer - may be null if the transfer could not be set up.
    */
   FileTransfer getFileTransfer();


   String getMessage();
}

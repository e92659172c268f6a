package de.bravaria.com.rpc.services.filetransfer;

import de.bravaria.com.rpc.RpcRuntimeException;
import de.bravaria.com.rpc.common.events.EventsProviderSupport;
import de.bravaria.com.rpc.services.RpcAgent;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer.HashMethod;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer.State;
import de.bravaria.com.rpc.services.filetransfer.common.CompleteDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.ContinueDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.IncomingFileTransfer;
import de.bravaria.com.rpc.services.filetransfer.common.InitializeDownloadResult;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileDownload;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A client-side agent to download files from the server.
 *
 */
public class RpcFileDownloadAgent implements RpcAgent<RpcFileDownload>
{

   /** The logger */
   private static final Log log = LogFactory.getLog(RpcFileDownloadAgent.class);

   /** The Filetransfer proxy for the agent. */
   private RpcFileDownload fileDownloadProxy;

   /** The {@link EventsProviderSupport} object for handling listeners. */
   private EventsProviderSupport<FileTransferEventListener> eventsSupport = new EventsProviderSupport<FileTransferEventListener>(
         FileTransferEventListener.class);


   /**
    * Creates a RpcFileDownloadAgent <b>without</b> a proxy.<br>
    * The proxy for that agent must be set via {@link #setProxy(RpcFileDownload)} prior for using the agent.
    */
   public RpcFileDownloadAgent()
   {
   }


   /**
    * Creates a RpcFileDownloadAgent with the given proxy.
    */
   public RpcFileDownloadAgent(RpcFileDownload proxy)
   {
      setProxy(proxy);
   }


   /**
    * Downloads the file for the given file id from the server.
    *
    * @param fileId
    *           The mandatory id for the requested file.
    * @return A {@link RpcFile} for the downloaded file with the given id.
    * 
    * @see #downloadFile(String, HashMethod)
    * @throws FileTransferFailedException
    *            if the file transfer failed for some reason.
    */
   public RpcFile downloadFile(String fileId) throws FileTransferFailedException
   {
      return downloadFile(fileId, null);
   }


   /**
    * Downloads the file for the given file id from the server.
    *
    * @param fileId
    *           The mandatory id for the requested file.
    * @param hashMethod
    *           The hash method to use for the file transfer.
    * @return A {@link RpcFile} for the downloaded file with the given id.
    * @throws FileTransferFailedException
    *            if the file transfer failed for some reason.
    */
   public RpcFile downloadFile(String fileId, HashMethod hashMethod) throws FileTransferFailedException
   {
      // Checked before any server call, so an empty id never reaches the server.
      Validate.notEmpty(fileId, "fileId=empty");

      try
      {
         InitializeDownloadResult initializeDownloadResult = fileDownloadProxy.initializeDownload(fileId, hashMethod);

         String fileTransferId = initializeDownloadResult.getFileTransferId();
         // The RpcFile is keyed by the requested fileId, not by the server's transfer id. It has
         // no local file reference yet.
         RpcFile rpcFile = new RpcFile(fileId, initializeDownloadResult.getFileInfo());

         IncomingFileTransfer incomingFileTransfer = new IncomingFileTransfer(fileTransferId,
               rpcFile,
               hashMethod,
               eventsSupport.getEventsDistributor(),
               false);

         // A CANCELLED state from initializeDownload means rejection: code 1, and no transfer
         // steps follow.
         if (State.CANCELLED == initializeDownloadResult.getFileTransferState())
         {
            incomingFileTransfer.failAndThrow(1,
                  "The file transfer request was not accepted by the server.");
         }

         // Pass any state other than IN_PROGRESS on to the file transfer.
         if (State.IN_PROGRESS != initializeDownloadResult.getFileTransferState())
         {
            incomingFileTransfer.setIncomingServerState(initializeDownloadResult.getFileTransferState());
         }

         try
         {
            // Must run before the loop, which assumes an initialized transfer.
            incomingFileTransfer.initializeTransfer();

            // The loop also ends as soon as a server state moves the transfer out of IN_PROGRESS,
            // so no further block is requested after a failure.
            while (!incomingFileTransfer.allBytesTransferred() && incomingFileTransfer.getState() == State.IN_PROGRESS)
            {
               ContinueDownloadResult continueDownloadResult = fileDownloadProxy.continueDownload(fileTransferId);

               // The server state is applied before the block is handed over, so the next loop
               // check sees it.
               incomingFileTransfer.setIncomingServerState(continueDownloadResult.getFileTransferState());

               incomingFileTransfer.receiveBlock(continueDownloadResult.getFileBlock());
            }

            // completeDownload is sent only when every byte arrived and the transfer is still
            // IN_PROGRESS. Otherwise rpcFile is returned without it.
            if (incomingFileTransfer.allBytesTransferred() && incomingFileTransfer.getState() == State.IN_PROGRESS)
            {
               CompleteDownloadResult completeDownloadResult = fileDownloadProxy.completeDownload(fileTransferId);

               // Update the state of the incoming file transfer - could be FAILED
               incomingFileTransfer.setIncomingServerState(completeDownloadResult.getFileTransferState());

               incomingFileTransfer.completeTransfer(completeDownloadResult.getFileEnd());
            }

            return rpcFile;
         }
         catch (FileTransferFailedException e)
         {
            // Only code 2 cancels the download on the server. Other codes are rethrown unchanged.
            if (e.getCode() == 2)
            {
               cancelDownloadSilently(incomingFileTransfer);
            }

            // Re-throw the exception
            throw e;
         }
         catch (RpcRuntimeException e)
         {
            // The server-side cancel is tried before the failure is raised, and its own errors are
            // only logged.
            cancelDownloadSilently(incomingFileTransfer);

            incomingFileTransfer.failAndThrow(5,
                  "An exception occurred during an XML-RPC call.",
                  e);

            // Not reached, because failAndThrow throws, but the method still needs a return here.
            return null;
         }
      }
      catch (RpcRuntimeException e)
      {
         // This is reached when initializeDownload fails and no transfer id exists yet. The
         // throwaway transfer with null id and file serves only to raise code 5 the same way as
         // the other failures.
         new IncomingFileTransfer(null,
               null,
               hashMethod,
               eventsSupport.getEventsDistributor(),
               false).failAndThrow(5,
               "An exception occurred during an XML-RPC call.",
               e);

         // failAndThrow throws, so this is not reached.
         return null;
      }
   }


   /**
    * Tries to cancel the Download on the server side - any exception occurring during that is just logged at <em>info</em> level.
    *
    * @param incomingFileTransfer
    *           The mandatory incoming file transfer to cancel.
    */
   private void cancelDownloadSilently(IncomingFileTransfer incomingFileTransfer)
   {
      try
      {
         // Uses the server-assigned transfer id, not the RpcFile id.
         fileDownloadProxy.cancelDownload(incomingFileTransfer.getId());
      }
      catch (Exception e)
      {
         log.info("Exception while cancelling file download.", e);
      }
   }


   /**
    * The type (interface) of the Filetransfer proxy for the agent.
    */
   @Override
   public Class<RpcFileDownload> getProxyType()
   {
      return RpcFileDownload.class;
   }


   /**
    * Sets the Filetransfer proxy for the agent. The proxy can be set only once.
    *
    * @throws IllegalStateException
    *            if the proxy already has been set.
    */
   @Override
   public void setProxy(RpcFileDownload proxy)
   {
      // Only a non-null proxy counts as set. After setProxy(null), another proxy can still be set.
      if (this.fileDownloadProxy != null)
      {
         throw new IllegalStateException("The proxy for this RpcFileDownloadAgent has allready been set.");
      }

      this.fileDownloadProxy = proxy;
   }


   /**
    * Registers an {@link FileTransferEventListener} instance for receiving events of type {@link FileTransferEventListener}.<br>
    * <b>Hint:</b> Do not forget to unsubscribe from events using {@link #removeEventListener(FileTransferEventListener)}!
    *
    * @param listener
    *           The mandatory {@link FileTransferEventListener} instance.
    */
   public void addEventListener(FileTransferEventListener listener)
   {
      eventsSupport.subscribeEvents(listener);
   }


   /**
    * Unregisters an {@link FileTransferEventListener} for events of type {@link FileTransferEventListener}.
    *
    * @param listener
    *           The mandatory {@link FileTransferEventListener} instance.
    */
   public void removeEventListener(FileTransferEventListener listener)
   {
      eventsSupport.unsubscribeEvents(listener);
   }
}

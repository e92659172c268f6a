package de.bravaria.com.rpc.services.filetransfer;

import de.bravaria.com.rpc.RpcRuntimeException;
import de.bravaria.com.rpc.common.events.EventsProviderSupport;
import de.bravaria.com.rpc.services.RpcAgent;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer.HashMethod;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer.State;
import de.bravaria.com.rpc.services.filetransfer.common.CompleteUploadResult;
import de.bravaria.com.rpc.services.filetransfer.common.ContinueUploadResult;
import de.bravaria.com.rpc.services.filetransfer.common.FileBlock;
import de.bravaria.com.rpc.services.filetransfer.common.FileEnd;
import de.bravaria.com.rpc.services.filetransfer.common.InitializeUploadResult;
import de.bravaria.com.rpc.services.filetransfer.common.OutgoingFileTransfer;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileUpload;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A client-side agent to upload files to the server.
 *
 */
public class RpcFileUploadAgent implements RpcAgent<RpcFileUpload>
{

   /** The logger */
   private static final Log log = LogFactory.getLog(RpcFileUploadAgent.class);

   /** The {@link RpcFileUpload} service's proxy for the agent. */
   private RpcFileUpload fileUploadProxy;

   /** The {@link EventsProviderSupport} object for handling listeners. */
   private EventsProviderSupport<FileTransferEventListener> eventsSupport = new EventsProviderSupport<FileTransferEventListener>(
         FileTransferEventListener.class);


   /**
    * Creates a RpcFileUploadAgent <b>without</b> a proxy.<br>
    * The proxy for that agent must be set via {@link #setProxy(RpcFileUpload)} prior for using the agent.
    */
   public RpcFileUploadAgent()
   {
   }


   /**
    * Creates a RpcFileUploadAgent with the given proxy.
    */
   public RpcFileUploadAgent(RpcFileUpload proxy)
   {
      setProxy(proxy);
   }


   /**
    * A uploadFile method with a reduced number of arguments.
    *
    * @see #uploadFile(String, String, String, HashMethod, File)
    */
   public RpcFile uploadFile(String description, File file) throws FileTransferFailedException
   {
      // Filename, mime type and hash method are all passed as null.
      return uploadFile(description, null, file);
   }


   /**
    * A uploadFile method with a reduced number of arguments. The mime type is passed as <code>null</code>.
    *
    * @see #uploadFile(String, String, String, HashMethod, File)
    */
   public RpcFile uploadFile(String description, String filename, File file) throws FileTransferFailedException
   {
      return uploadFile(description, filename, null, file);
   }


   /**
    * A uploadFile method with a reduced number of arguments. The {@link HashMethod} to use for that file transfer will be set to
    * <code>null</code>.
    *
    * @see #uploadFile(String, String, String, HashMethod, File)
    */
   public RpcFile uploadFile(String description, String filename, String mimeType, File file)
         throws FileTransferFailedException
   {
      return uploadFile(description, filename, mimeType, null, file);
   }


   /**
    * Uploads the given file to the server.
    *
    * @param description
    *           The description text - may be null.
    * @param filename
    *           The filename - may be null.
    * @param mimeType
    *           The mimetype - may be null.
    * @param hashMethod
    *           The hash method - may be null.
    * @param file
    *           The mandatory file to upload.
    * @return The {@link RpcFile} instance for the uploaded file (including the file reference).
    * @throws FileTransferFailedException
    *            if the transfer failed for some reason.
    */
   public RpcFile uploadFile(String description, String filename, String mimeType, HashMethod hashMethod, File file)
         throws FileTransferFailedException
   {
      // Built locally from the file and the optional metadata, and sent to the server with
      // initializeUpload.
      FileInfo fileInfo = new FileInfo(file, description, filename, mimeType);

      String fileTransferId = null;

      try
      {
         InitializeUploadResult initResult = fileUploadProxy.initializeUpload(fileInfo, hashMethod);
         // The server's transfer id also becomes the RpcFile id, so both ids match after a
         // successful upload.
         fileTransferId = initResult.getFileTransferId();

         // An empty transfer id is rejected below, so it must not fail here already.
         RpcFile rpcFile = StringUtils.isEmpty(fileTransferId) ? new RpcFile(file, fileInfo)
               : new RpcFile(fileTransferId, file, fileInfo);

         // Created before the rejection check so that failAndThrow can report through it.
         // fileTransferId may still be empty at this point.
         OutgoingFileTransfer outgoingFileTransfer = new OutgoingFileTransfer(fileTransferId,
               rpcFile,
               hashMethod,
               eventsSupport.getEventsDistributor(),
               false);

         // The server rejects an upload either with State.CANCELLED or without a file transfer id.
         if (State.CANCELLED == initResult.getFileTransferState() || StringUtils.isEmpty(fileTransferId))
         {
            // Code 1. failAndThrow throws, so the steps below never run with an empty transfer id.
            outgoingFileTransfer.failAndThrow(1,
                  "The file transfer request was not accepted by the server.");
         }

         // Pass any state other than IN_PROGRESS on to the file transfer.
         if (State.IN_PROGRESS != initResult.getFileTransferState())
         {
            outgoingFileTransfer.setIncomingServerState(initResult.getFileTransferState());
         }

         try
         {
            // The local file is handed over here. Blocks are taken from the transfer, not read by
            // this agent.
            outgoingFileTransfer.initializeTransfer(file);

            while (!outgoingFileTransfer.allBytesTransferred() && outgoingFileTransfer.getState() == State.IN_PROGRESS)
            {
               // Each round fetches the next block, sends it, applies the server state and then
               // signals progress, in that order.
               FileBlock fileBlock = outgoingFileTransfer.getBlockToSend();

               ContinueUploadResult continueResult = fileUploadProxy.continueUpload(fileTransferId, fileBlock);

               // Applied before signalProgress so the loop condition sees a server-side FAILED or
               // CANCELLED state.
               outgoingFileTransfer.setIncomingServerState(continueResult.getFileTransferState());

               outgoingFileTransfer.signalProgress();
            }

            // completeUpload is sent only when every byte was sent and the transfer is still
            // IN_PROGRESS. Otherwise rpcFile is returned without it.
            if (outgoingFileTransfer.allBytesTransferred() && outgoingFileTransfer.getState() == State.IN_PROGRESS)
            {
               FileEnd fileEnd = outgoingFileTransfer.getEndToSend();

               CompleteUploadResult completeResult = fileUploadProxy.completeUpload(fileTransferId, fileEnd);

               // Update the state of the outgoing file transfer - could be FAILED
               outgoingFileTransfer.setIncomingServerState(completeResult.getFileTransferState());

               // Runs after the server state from completeUpload is applied, so a FAILED state
               // there is taken into account.
               outgoingFileTransfer.completeTransfer();
            }

            return rpcFile;
         }
         catch (FileTransferFailedException e)
         {
            // Only code 2 cancels the upload on the server. Other codes are rethrown unchanged.
            if (e.getCode() == 2)
            {
               cancelUploadSilently(outgoingFileTransfer);
            }

            // Re-throw the exception
            throw e;
         }
         catch (RpcRuntimeException e)
         {
            // The server-side cancel is tried before the failure is raised, and its own errors are
            // only logged.
            cancelUploadSilently(outgoingFileTransfer);

            outgoingFileTransfer.failAndThrow(5,
                  "An exception occurred during an XML-RPC call.",
                  e);

            return null;
         }
      }
      catch (RpcRuntimeException e)
      {
         // This is reached when initializeUpload fails, before any transfer object exists.
         // Listeners are told directly, with the same code 5 as the inner catch.
         FileTransferFailedException fileTransferFailedException = new FileTransferFailedException(
               5,
               null,
               "An exception occurred during an XML-RPC call.",
               e);

         eventsSupport.getEventsDistributor().fileTransferFailed(fileTransferFailedException);

         throw fileTransferFailedException;
      }
   }


   /**
    * Tries to cancel the Upload on the server side - any exception occurring during that is just logged at <em>info</em> level.
    *
    * @param outgoingFileTransfer
    *           The mandatory outgoing file transfer to cancel.
    */
   private void cancelUploadSilently(OutgoingFileTransfer outgoingFileTransfer)
   {
      try
      {
         // Uses the server-assigned transfer id held by the outgoing transfer.
         fileUploadProxy.cancelUpload(outgoingFileTransfer.getId());
      }
      catch (Exception e)
      {
         log.info("Exception while cancelling file upload.", e);
      }
   }


   /**
    * The type (interface) of the {@link RpcFileUpload} service's proxy for the agent.
    */
   @Override
   public Class<RpcFileUpload> getProxyType()
   {
      return RpcFileUpload.class;
   }


   /**
    * Sets the {@link RpcFileUpload} service's proxy for the agent. The proxy can be set only once.
    *
    * @throws IllegalStateException
    *            if the proxy already has been set.
    */
   @Override
   public void setProxy(RpcFileUpload proxy)
   {
      // Only a non-null proxy counts as set. After setProxy(null), another proxy can still be set.
      if (this.fileUploadProxy != null)
      {
         throw new IllegalStateException("The proxy for this FiletransferAgent has allready been set.");
      }

      this.fileUploadProxy = proxy;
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

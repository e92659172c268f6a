package de.bravaria.com.rpc.services.filetransfer;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.server.RpcObject;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.services.RpcService;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileDownload;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFileDownloadImpl;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFileRegistry;

/**
 * A server-side service that sends the files of a {@link RpcFileRegistry} to a {@link RpcFileDownloadAgent}.<br>
 * Its {@link RpcFileDownload} methods are served under the given namespace.
 *
 */
public class RpcFileDownloadService implements RpcService
{
   /** The time in milliseconds a download may go without progress before it times out. */
   public static final long DEFAULT_TIMEOUT = 30 * 1000;

   /** The implementation that sends the downloads. */
   private final RpcFileDownloadImpl fileDownload;

   /** The RPC object of the {@link RpcFileDownload} methods. */
   private final RpcObject<RpcFileDownload> rpcObject;


   /**
    * Creates the download service.
    *
    * @param namespace
    *           The namespace (RPC name prefix) of the service's methods.
    * @param requiredAuthType
    *           The auth type required to call the service - may be null.
    */
   public RpcFileDownloadService(String namespace, Class<? extends RpcAuthToken> requiredAuthType)
   {
      fileDownload = new RpcFileDownloadImpl(DEFAULT_TIMEOUT);
      rpcObject = RpcObject.createRpcObjectWithInterfaceMethods(RpcFileDownload.class,
            fileDownload,
            namespace,
            requiredAuthType);
   }


   @Override
   public void register(RpcObjectRegistry registry)
   {
      registry.registerRpcObject(rpcObject);
   }


   @Override
   public void unregister(RpcObjectRegistry registry)
   {
      registry.unregisterRpcObject(rpcObject);
   }


   /**
    * Sets the registry the downloadable files are taken from - without one, {@link RpcFileRegistry#DEFAULT_REGISTY}
    * is used.
    */
   public void setFileRegistry(RpcFileRegistry fileRegistry)
   {
      fileDownload.setFileRegistry(fileRegistry);
   }


   /**
    * Registers a listener for the events of the downloads of this service.
    */
   public void addEventListener(FileTransferEventListener listener)
   {
      fileDownload.addEventListener(listener);
   }


   public void removeEventListener(FileTransferEventListener listener)
   {
      fileDownload.removeEventListener(listener);
   }
}

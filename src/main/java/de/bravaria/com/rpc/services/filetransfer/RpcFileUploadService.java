package de.bravaria.com.rpc.services.filetransfer;

import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.server.RpcObject;
import de.bravaria.com.rpc.server.RpcObjectRegistry;
import de.bravaria.com.rpc.services.RpcService;
import de.bravaria.com.rpc.services.filetransfer.common.RpcFileUpload;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFileUploadImpl;

/**
 * A server-side service that receives files uploaded by a {@link RpcFileUploadAgent}.<br>
 * Its {@link RpcFileUpload} methods are served under the given namespace.
 *
 */
public class RpcFileUploadService implements RpcService
{
   /** The time in milliseconds an upload may go without progress before it times out. */
   public static final long DEFAULT_TIMEOUT = 30 * 1000;

   /** The implementation that receives the uploads. */
   private final RpcFileUploadImpl fileUpload;

   /** The RPC object of the {@link RpcFileUpload} methods. */
   private final RpcObject<RpcFileUpload> rpcObject;


   /**
    * Creates the upload service.
    *
    * @param namespace
    *           The namespace (RPC name prefix) of the service's methods.
    * @param requiredAuthType
    *           The auth type required to call the service - may be null.
    */
   public RpcFileUploadService(String namespace, Class<? extends RpcAuthToken> requiredAuthType)
   {
      fileUpload = new RpcFileUploadImpl(DEFAULT_TIMEOUT);
      rpcObject = RpcObject.createRpcObjectWithInterfaceMethods(RpcFileUpload.class,
            fileUpload,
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
    * Registers a listener for the events of the uploads of this service.
    */
   public void addEventListener(FileTransferEventListener listener)
   {
      fileUpload.addEventListener(listener);
   }


   public void removeEventListener(FileTransferEventListener listener)
   {
      fileUpload.removeEventListener(listener);
   }
}

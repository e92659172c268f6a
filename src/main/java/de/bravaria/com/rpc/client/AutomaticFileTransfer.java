/*
 * Client-side FileTranslator that turns RpcFile arguments into file ids by uploading them and
 * turns file ids back into RpcFiles by downloading them. The upload and download agents are
 * created through the request's RPC client, against the request's target server, in namespaces
 * derived from the request's method name. The factory returns null when file transfer is not
 * enabled for the method, so callers must handle a missing translator. Listeners go straight to
 * the agents, and transfer failures surface as IllegalArgumentException.
 */
package de.bravaria.com.rpc.client;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.common.RpcTransportToken;
import de.bravaria.com.rpc.common.valuetranslation.FileTranslator;
import de.bravaria.com.rpc.services.filetransfer.FileInfo;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedException;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;
import de.bravaria.com.rpc.services.filetransfer.RpcFileDownloadAgent;
import de.bravaria.com.rpc.services.filetransfer.RpcFileUploadAgent;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

/**
 * Handles upload and download of {@link RpcFile}s.
 */
public class AutomaticFileTransfer implements FileTranslator {

	private final RpcFileUploadAgent fileUploadAgent;
	private final RpcFileDownloadAgent fileDownloadAgent;

	public static AutomaticFileTransfer createAutomaticFileTransferForRequest(OutgoingRequest<?> request,
			FileTransferEventListener downloadListener, FileTransferEventListener uploadListener) throws RpcException {
		// The enablement check is delegated to the server-side class of the same name, so client
		// and server decide on the same interface and method.
		if (de.bravaria.com.rpc.server.AutomaticFileTransfer.isFileTransferEnabledForMethod(request.getRpcInterface(),
				request.getRpcMethod())) {
			AutomaticFileTransfer automaticFileTransfer = new AutomaticFileTransfer(request);
			automaticFileTransfer.addFileDownloadEventListener(downloadListener);
			automaticFileTransfer.addFileUploadEventListener(uploadListener);
			return automaticFileTransfer;
		}
		return null;
	}

	/**
	 * Both agents target the request's transport token; any RpcException from creating either
	 * agent propagates and no instance is built.
	 */
	private <TransportToken extends RpcTransportToken> AutomaticFileTransfer(
			OutgoingRequest<TransportToken> request) throws RpcException {
		String namespace = request.getRpcMethodName();
		TransportToken transportToken = request.getTargetTransportToken();
		RpcClient<TransportToken> rpcClient = request.getRpcClient();
		fileDownloadAgent = rpcClient.createRpcAgent(
				de.bravaria.com.rpc.server.AutomaticFileTransfer.getFileDownloadNamespace(namespace),
				RpcFileDownloadAgent.class, transportToken);
		fileUploadAgent = rpcClient.createRpcAgent(
				de.bravaria.com.rpc.server.AutomaticFileTransfer.getFileUploadNamespace(namespace),
				RpcFileUploadAgent.class, transportToken);
	}

	public void removeFileUploadEventListener(FileTransferEventListener listener) {
		// Validate.notNull throws NullPointerException with this message for a null listener.
		Validate.notNull(listener, "listener=null");
		fileUploadAgent.removeEventListener(listener);
	}

	public void addFileUploadEventListener(FileTransferEventListener listener) {
		Validate.notNull(listener, "listener=null");
		fileUploadAgent.addEventListener(listener);
	}

	public void addFileDownloadEventListener(FileTransferEventListener listener) {
		Validate.notNull(listener, "listener=null");
		fileDownloadAgent.addEventListener(listener);
	}

	public void removeFileDownloadEventListener(FileTransferEventListener listener) {
		Validate.notNull(listener, "listener=null");
		fileDownloadAgent.removeEventListener(listener);
	}

	@Override
	public String translateFileToFileId(RpcFile rpcFile) {
		// A null file is sent as an empty string, and translateFileIdToFile maps an empty or null
		// id back to null, so null round-trips.
		if (rpcFile == null) {
			return "";
		}
		FileInfo fileInfo = rpcFile.getFileInfo();
		try {
			// The upload returns a new RpcFile whose id is the server's id for the file; that id,
			// not the local object, goes into the request.
			rpcFile = fileUploadAgent.uploadFile(fileInfo.getDescription(), fileInfo.getFileName(),
					fileInfo.getMimeType(), rpcFile.getFile());
			return rpcFile.getId();

		} catch (FileTransferFailedException e) {
			// The failure is wrapped unchecked with its cause kept, so the translation aborts
			// instead of sending a missing id.
			throw new IllegalArgumentException("Could not upload file in method parameter to the server.", e);
		}
	}

	@Override
	public RpcFile translateFileIdToFile(String fileId) {
		if (StringUtils.isEmpty(fileId)) {
			return null;
		}
		try {
			return fileDownloadAgent.downloadFile(fileId);

		} catch (FileTransferFailedException e) {
			throw new IllegalArgumentException("A file with the id " + fileId
					+ " could not be retrieved from the server.", e);
		}
	}

}

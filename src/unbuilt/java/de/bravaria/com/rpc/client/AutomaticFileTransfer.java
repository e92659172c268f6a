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
 * Client class for transferring files to the server side of the RPC protocol.
 * It allows to upload files and get a file id in return as well as getting a
 * file based on a file id. A file transfer can only occur when file transfer
 * is enabled for the called method.
 * 
 * <p>
 * Get an instance of this class by calling
 * {@link AutomaticFileTransfer#createAutomaticFileTransferForRequest(OutgoingRequest, FileTransferEventListener, FileTransferEventListener)}
 * method.
 * 
 * @see de.bravaria.com.rpc.server.AutomaticFileTransfer
 * 
 */
public class AutomaticFileTransfer implements FileTranslator {

	/**
	 * Constructs a new {@link AutomaticFileTransfer} object based on
	 * <code>parameters</code>.
	 * 
	 * @param parameters
	 *            Is the outgoing request the files are transferred for
	 * @param downloadListener
	 *            Is registered as listener for file downloads
	 * @param uploadListener
	 *            Is registered as listener for file uploads
	 * @return Returns an instance of {@link AutomaticFileTransfer} or
	 *         <code>null</code> if file transfer is not enabled for the
	 *         request's method.
	 */
	public static AutomaticFileTransfer createAutomaticFileTransferForRequest(
			OutgoingRequest<?> parameters, FileTransferEventListener downloadListener,
			FileTransferEventListener uploadListener) throws RpcException {

		// This check runs before any agent is created, so methods without file transfer cost
		// nothing. Callers must handle the null result.
		if (!de.bravaria.com.rpc.server.AutomaticFileTransfer
				.isFileTransferEnabledForMethod(parameters.getRpcInterface(), parameters.getRpcMethod())) {
			// Not supported or not enabled for this method => cannot send
			// files.
			return null;
		}

		AutomaticFileTransfer fileTransfer = new AutomaticFileTransfer(parameters);
		// Both listeners must be non-null: Validate.notNull in the add methods throws
		// NullPointerException otherwise.
		fileTransfer.addFileDownloadEventListener(downloadListener);
		fileTransfer.addFileUploadEventListener(uploadListener);
		return fileTransfer;
	}

	private final RpcFileUploadAgent fileUploadAgent;

	private final RpcFileDownloadAgent fileDownloadAgent;

	/**
	 * Creates the upload and download agents for the namespace of the
	 * request's method.
	 * 
	 * @param parameters
	 *            Is the outgoing request the files are transferred for
	 * @throws RpcException
	 *             If an error occurs during the creation of the agents.
	 */
	private <TransportToken extends RpcTransportToken> AutomaticFileTransfer(OutgoingRequest<TransportToken> parameters)
			throws RpcException {
		// The full RPC method name, prefix included, is the namespace, so each method gets its own
		// upload and download namespaces.
		String namespace = parameters.getRpcMethodName();
		// Create FileAgents for this namespace
		TransportToken targetTransportToken = parameters.getTargetTransportToken();
		RpcClient<TransportToken> rpcClient = parameters.getRpcClient();
		// Both agents use the request's target token, so files go to the same endpoint as the call
		// itself.
		fileDownloadAgent = rpcClient.createRpcAgent(de.bravaria.com.rpc.server.AutomaticFileTransfer
				.getFileDownloadNamespace(namespace), RpcFileDownloadAgent.class, targetTransportToken);
		fileUploadAgent = rpcClient.createRpcAgent(de.bravaria.com.rpc.server.AutomaticFileTransfer
				.getFileUploadNamespace(namespace), RpcFileUploadAgent.class, targetTransportToken);
	}

	public void removeFileUploadEventListener(FileTransferEventListener listener) {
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

		// A null file becomes the empty ID, and translateFileIdToFile turns an empty ID back into
		// null, so the two translations mirror each other.
		if (rpcFile == null) {
			// This is allowed, so it is not an error...
			return "";
		}
		FileInfo fileInfo = rpcFile.getFileInfo();
		final RpcFile uploadResult;
		try {
			// The upload completes here, synchronously, and only the returned ID takes the file's
			// place in the request.
			uploadResult = fileUploadAgent.uploadFile(fileInfo.getDescription(), fileInfo.getFileName(), fileInfo
					.getMimeType(), rpcFile.getFile());
		} catch (FileTransferFailedException e) {
			// This method declares no checked exceptions, so the checked upload failure is wrapped
			// in an unchecked one.
			throw new IllegalArgumentException("Could not upload file in method parameter to the server.", e);
		}
		return uploadResult.getId();
	}

	@Override
	public RpcFile translateFileIdToFile(String fileId) {
		// isEmpty is true for both null and "", and either one means there is no file.
		if (StringUtils.isEmpty(fileId)) {
			// No file ID, then the file is null.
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

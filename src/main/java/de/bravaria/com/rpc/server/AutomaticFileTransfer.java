package de.bravaria.com.rpc.server;

import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.com.rpc.common.ReflectionUtils;
import de.bravaria.com.rpc.common.authentication.RpcAuthToken;
import de.bravaria.com.rpc.common.valuetranslation.FileTranslator;
import de.bravaria.com.rpc.common.valuetranslation.ValueTranslator;
import de.bravaria.com.rpc.services.RpcService;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedEvent;
import de.bravaria.com.rpc.services.filetransfer.RpcFile;
import de.bravaria.com.rpc.services.filetransfer.RpcFileDownloadService;
import de.bravaria.com.rpc.services.filetransfer.RpcFileUploadService;
import de.bravaria.com.rpc.services.filetransfer.service.RpcFileRegistry;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Central point of configuration and storage of uploaded file for the
 * {@link FileTranslator} mechanism.
 */
public class AutomaticFileTransfer implements FileTranslator {
	/*
	 * Public constants
	 */

	/** The default upload timeout for uploaded files in milliseconds. */
	public static long DEFAULT_UPLOAD_TIMEOUT = 30 * 60 * 1000; // 30 minutes

	/** The default download timeout for downloaded files in milliseconds. */
	public static long DEFAULT_DOWNLOAD_TIMEOUT = 30 * 60 * 1000; // 30 minutes

	/**
	 * Wether downloaded files should be deleted from the file system after the
	 * transfer. Please note that this should be disabled for server side.
	 */
	public static boolean DEFAULT_DELETE_DOWNLOAD_FILES = false;

	/**
	 * Wether uploaded file should be deleted from the file system after timeout.
	 */
	public static boolean DEFAULT_DELETE_UPLOAD_FILES = true;

	/**
	 * Shared by all instances and by the static helper deleteFile.
	 */
	private static final Log log = LogFactory.getLog(AutomaticFileTransfer.class);

	/*
	 * Configuration variables
	 */
	private boolean deleteDownloadFiles = DEFAULT_DELETE_DOWNLOAD_FILES;
	private boolean deleteUploadFiles = DEFAULT_DELETE_UPLOAD_FILES;
	/**
	 * Either service is null when the method needs no transfer in that direction, and every use
	 * below checks for null first. The registry is always present.
	 */
	private final RpcFileUploadService fileUploadService;
	private final RpcFileDownloadService fileDownloadService;
	private final RpcFileRegistry fileRegistry;
	/**
	 * Timeouts are in milliseconds and are read when a file is registered, so changing them
	 * affects only files registered afterwards.
	 */
	private long uploadTimeout = DEFAULT_UPLOAD_TIMEOUT;
	private long downloadTimeout = DEFAULT_DOWNLOAD_TIMEOUT;

	/**
	 * Creates an automatic file transfer for the given method. The file transfer
	 * will only be behave according to the value translation configuration of the
	 * method.
	 * 
	 * @param rpcInterface       the interface of the method
	 * @param rpcMethod          the method to create the file transfer for
	 * @param namespace          the namespace of the calling object
	 * @param requiredAuthType   the required auth type of the calling object
	 *
	 * @return the corresponding file transfer if one is needed or null
	 */
	public static AutomaticFileTransfer createAutomaticFileTransferForCall(Class<?> rpcInterface, Method rpcMethod,
			String namespace, Class<? extends RpcAuthToken> requiredAuthType) {
		// Returns null when the method has no RpcValueTranslation annotation or has automatic file
		// transfer turned off, so callers must handle null. The version is only looked up after
		// this check, so getValueTranslationVersionForMethod cannot throw from here.
		if (isFileTransferEnabledForMethod(rpcInterface, rpcMethod)) {
			int version = getValueTranslationVersionForMethod(rpcInterface, rpcMethod);
			boolean downloadRequired = isFileTranslationRequiredForReturnType(rpcMethod, version);
			boolean uploadRequired = isFileTranslationRequiredForParameters(rpcMethod, version);
			// Both flags may be false. The instance is still created, but getRpcServices then
			// returns an empty list.
			return new AutomaticFileTransfer(namespace, requiredAuthType, downloadRequired, uploadRequired);
		}

		return null;
	}

	/**
	 * Creates the file transfer for the given namespace.
	 * 
	 * @param namespace        the namespace of the calling object
	 * @param requiredAuthType the required auth type of the calling object
	 * @param downloads        true if the file transfer requires download support
	 * @param uploads          true if the file transfer requires upload support
	 */
	private AutomaticFileTransfer(String namespace, Class<? extends RpcAuthToken> requiredAuthType, boolean downloads,
			boolean uploads) {
		// The registry is created regardless of the flags, because both translate methods use it
		// even when neither service exists.
		fileRegistry = new RpcFileRegistry();
		// Registered before any file can be added, so the delete policy applies to every file that
		// times out.
		fileRegistry.addFileTimeoutListener(new TimeoutListener());

		if (downloads) {
			fileDownloadService = new RpcFileDownloadService(getFileDownloadNamespace(namespace), requiredAuthType);
			fileDownloadService.addEventListener(new DownloadListener());
			// Only the download service is given the registry. Uploaded files reach it through
			// UploadListener instead.
			fileDownloadService.setFileRegistry(fileRegistry);
		} else {
			fileDownloadService = null;
		}

		if (uploads) {
			fileUploadService = new RpcFileUploadService(getFileUploadNamespace(namespace), requiredAuthType);
			// UploadListener puts each completed upload into the registry, so
			// translateFileIdToFile can later resolve its ID.
			fileUploadService.addEventListener(new UploadListener());
		} else {
			fileUploadService = null;
		}

	}

	/**
	 * Adds the event listener for file downloads for server or client side.
	 * 
	 * @param listener to add
	 */
	public void addFileDownloadEventListener(FileTransferEventListener listener) {
		Validate.notNull(listener, "listener=null");

		if (fileDownloadService != null) {
			fileDownloadService.addEventListener(listener);
		}
	}

	/**
	 * Removes the event listener from this service for the download service.
	 * 
	 * @param listener to remove
	 */
	public void removeFileDownloadEventListener(FileTransferEventListener listener) {
		Validate.notNull(listener, "listener=null");

		if (fileDownloadService != null) {
			fileDownloadService.removeEventListener(listener);
		}
	}

	/**
	 * Adds the event listener for file uploads the client or server side.
	 * 
	 * @param listener the listener to add
	 */
	public void addFileUploadEventListener(FileTransferEventListener listener) {
		Validate.notNull(listener, "listener=null");

		if (fileUploadService != null) {
			fileUploadService.addEventListener(listener);
		}
	}

	/**
	 * Removes the event listener from this service for the upload service.
	 * 
	 * @param listener to remove
	 */
	public void removeFileUploadEventListener(FileTransferEventListener listener) {
		Validate.notNull(listener, "listener=null");

		if (fileUploadService != null) {
			fileUploadService.removeEventListener(listener);
		}
	}

	/**
	 * Adds a listener to be notified when a file is removed from the file registry
	 * due to reaching its timeout.
	 * 
	 * @param listener to add
	 */
	public void addFileTimeoutListener(RpcFileRegistry.FileTimeoutListener listener) {
		Validate.notNull(listener, "listener=null");

		fileRegistry.addFileTimeoutListener(listener);
	}

	/**
	 * Removes a file timeout listener from the file registry
	 * 
	 * @param listener to remove
	 */
	public void removeFileTimeoutListener(RpcFileRegistry.FileTimeoutListener listener) {
		Validate.notNull(listener, "listener=null");

		fileRegistry.removeFileTimeoutListener(listener);
	}

	/**
	 * Returns the namespace for the file download service
	 * 
	 * @param namespace of the calling object
	 * @return the specific namespace
	 */
	public static String getFileDownloadNamespace(String namespace) {
		// For example, "calls" becomes "calls.rpcFileDownload". A null namespace becomes
		// "null.rpcFileDownload" through string concatenation.
		return namespace + ".rpcFileDownload";
	}

	/**
	 * Returns the namespace for the file upload service
	 * 
	 * @param namespace of the calling object
	 * @return the specific namespace
	 */
	public static String getFileUploadNamespace(String namespace) {
		return namespace + ".rpcFileUpload";
	}

	/**
	 * Returns all RPC services involved in the file transfer.
	 * 
	 * @return the RPC services
	 */
	public List<RpcService> getRpcServices() {
		// There are at most two services. The upload service comes first, and the list is empty
		// when neither exists.
		List<RpcService> list = new ArrayList<RpcService>(2);

		if (fileUploadService != null) {
			list.add(fileUploadService);
		}

		if (fileDownloadService != null) {
			list.add(fileDownloadService);
		}

		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public String translateFileToFileId(RpcFile rpcFile) {
		// A null file maps to the empty ID, which translateFileIdToFile maps back to null.
		if (rpcFile == null) {
			return "";
		}

		// Downloads are registered with a remaining count of 1, while uploads get null.
		// TimeoutListener relies on this difference to tell them apart.
		fileRegistry.registerRpcFile(rpcFile, downloadTimeout, 1);
		return rpcFile.getId();
	}

	/**
	 * {@inheritDoc}
	 */
	public RpcFile translateFileIdToFile(String fileId) {
		// Null or empty IDs stand for a null file and are not looked up.
		if (StringUtils.isEmpty(fileId)) {
			return null;
		}

		// The file is taken out of the registry here, so a second lookup of the same ID ends in
		// the exception below.
		RpcFile rpcFile = fileRegistry.unregisterFile(fileId);

		if (rpcFile == null) {
			// The message quotes uploadTimeout because only uploaded files are looked up by ID
			// here.
			throw new IllegalArgumentException("A file with the id " + fileId
					+ " has not been uploaded or the upload has expired. Current expiration time is " + uploadTimeout
					+ "ms");
		}

		return rpcFile;
	}

	/**
	 * Retrieves the value translation annotation for the method and determines
	 * wether the automatic file transfer has been enabled.
	 * 
	 * @param rpcInterface the interface the method is defined in
	 * @param rpcMethod    the method to find the annotation at
	 * @return true if the automatic file transfer is enabled
	 */
	public static boolean isFileTransferEnabledForMethod(Class<?> rpcInterface, Method rpcMethod) {
		RpcValueTranslation annotation = ReflectionUtils.findRpcAnnotation(RpcValueTranslation.class, rpcInterface,
				rpcMethod);
		if (annotation != null) {
			// A missing annotation counts as disabled.
			return annotation.automaticFileTransfer();
		}

		return false;
	}

	/**
	 * Checks the methods value translation configuration for the version.
	 * 
	 * @param rpcInterface the interface the method is defined in
	 * @param rpcMethod    the method to retrieve the version for
	 * @return the value versioning for the method
	 */
	private static int getValueTranslationVersionForMethod(Class<?> rpcInterface, Method rpcMethod) {
		RpcValueTranslation annotation = ReflectionUtils.findRpcAnnotation(RpcValueTranslation.class, rpcInterface,
				rpcMethod);

		if (annotation != null) {
			return annotation.version();
		}

		// This is reached only when the annotation is missing.
		throw new IllegalArgumentException("RPC value translation is not enabled for " + "the given method.");
	}

	/**
	 * Checks the return type of the method to determine wheather a download service
	 * is required for the automatic file transfer.
	 * 
	 * @param rpcMethod the method to check
	 * @param version   that is configured for the method
	 * @return true if a download service is required
	 */
	private static boolean isFileTranslationRequiredForReturnType(Method rpcMethod, int version) {
		return ValueTranslator.isFileTranslationRequiredForType(rpcMethod.getGenericReturnType(), version);
	}

	/**
	 * Checks the parameters of the method to determine wheather an upload service
	 * is required for the automatic file transfer.
	 * 
	 * @param rpcMethod the method to check
	 * @param version   that is configured for the method
	 * @return true if an upload service is required
	 */
	private static boolean isFileTranslationRequiredForParameters(Method rpcMethod, int version) {
		boolean fileTransfer = false;
		// One parameter that needs file translation is enough. Once the result is true, || skips
		// checking the remaining types.
		for (Type parameterType : rpcMethod.getGenericParameterTypes()) {
			fileTransfer = fileTransfer
					|| ValueTranslator.isFileTranslationRequiredForType(parameterType, version);
		}

		return fileTransfer;
	}

	/**
	 * Registers an uploaded file and its ID so that it can be used later.
	 * 
	 * @param rpcFile the uploaded file
	 */
	private void registerUploadedFile(RpcFile rpcFile) {
		// use unlimited transfers
		fileRegistry.registerRpcFile(rpcFile, uploadTimeout, null);
	}

	/**
	 * Watches for timeouts of registered files to delete the corresponding file
	 * from the file system if configured.
	 */
	private class TimeoutListener implements RpcFileRegistry.FileTimeoutListener {
		/**
		 * {@inheritDoc}
		 */
		public void fileRemvedByTimeout(RpcFile rpcFile, Integer remainingCount) {
			// files without a remaining count are uploaded files
			if (remainingCount == null && deleteUploadFiles) {
				// A null remaining count marks an upload, since registerUploadedFile passes null.
				// Downloads carry the count given in translateFileToFileId.
				deleteFile(rpcFile.getFile());
			} else if (remainingCount != null && deleteDownloadFiles) {
				deleteFile(rpcFile.getFile());
			}
		}
	}

	/**
	 * Listens to upload events to register uploaded RPC files.
	 */
	private class UploadListener implements FileTransferEventListener {
		public void fileTransferInitialized(FileTransfer fileTransfer) {
			if (log.isTraceEnabled()) {
				log.trace("Initialized file upload: " + fileTransfer);
			}
		}

		public void fileTransferProgress(FileTransfer fileTransfer) {
			if (log.isTraceEnabled()) {
				log.trace("Progress " + fileTransfer.getProgress() + " in file upload " + fileTransfer.getId());
			}
		}

		public void fileTransferFailed(FileTransferFailedEvent event) {
			log.info("File upload failded: " + event);
		}

		public void fileTransferCompleted(FileTransfer fileTransfer) {
			if (log.isDebugEnabled()) {
				log.debug("Completed file upload: " + fileTransfer);
			}

			// Only completed uploads are registered. A failed upload never gets an ID that
			// translateFileIdToFile would accept.
			registerUploadedFile(fileTransfer.getRpcFile());
		}
	}

	/**
	 * Watches for download events and deletes the downloaded files, if configured,
	 * when the transfer is finished or has failed.
	 */
	private class DownloadListener implements FileTransferEventListener {

		/**
		 * {@inheritDoc}
		 */
		public void fileTransferInitialized(FileTransfer fileTransfer) {
			if (log.isTraceEnabled()) {
				log.trace("Initialized file download: " + fileTransfer);
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void fileTransferProgress(FileTransfer fileTransfer) {
			if (log.isTraceEnabled()) {
				log.trace("Progress " + fileTransfer.getProgress() + " in file download " + fileTransfer.getId());
			}
		}

		/**
		 * {@inheritDoc}
		 */
		public void fileTransferFailed(FileTransferFailedEvent event) {
			log.info("File download failded: " + event);
			// Failed downloads are deleted as well when deletion is configured, so a broken
			// transfer leaves no file behind.
			deleteDownloadFileIfRequested(event.getFileTransfer());
		}

		public void fileTransferCompleted(FileTransfer fileTransfer) {
			if (log.isDebugEnabled()) {
				log.debug("Completed download: " + fileTransfer);
			}
			deleteDownloadFileIfRequested(fileTransfer);
		}

		private void deleteDownloadFileIfRequested(FileTransfer fileTransfer) {
			if (deleteDownloadFiles) {
				File file = fileTransfer.getRpcFile().getFile();
				deleteFile(file);
			}
		}
	}

	/**
	 * Returns the upload timeout for uploaded files.
	 * 
	 * @return the upload timeout
	 */
	public long getUploadTimeout() {
		return uploadTimeout;
	}

	/**
	 * Sets the upload timeout for uploaded files. By default, the upload timeout is
	 * set to {@link #DEFAULT_UPLOAD_TIMEOUT}.
	 * 
	 * @param uploadTimeout the timeout for uploaded files
	 */
	public void setUploadTimeout(long uploadTimeout) {
		// The value is not checked. It applies from the next upload registration on.
		this.uploadTimeout = uploadTimeout;
	}

	/**
	 * Returns the download timeout for downloaded files.
	 * 
	 * @return the download timeout
	 */
	public long getDownloadTimeout() {
		return downloadTimeout;
	}

	/**
	 * Sets the download timeout for downloaded files. By default, the download
	 * timeout is set to {@link #DEFAULT_DOWNLOAD_TIMEOUT}.
	 * 
	 * @param downloadTimeout the timeout for downloaded files
	 */
	public void setDownloadTimeout(long downloadTimeout) {
		// The value is not checked. It applies from the next call to translateFileToFileId on.
		this.downloadTimeout = downloadTimeout;
	}

	/**
	 * Deletes the given file and logs the file name.
	 * 
	 * @param file the file to delete
	 * @return the result of {@link File#delete()}
	 */
	private static final boolean deleteFile(File file) {
		// A transfer without a backing file counts as successfully deleted.
		if (file == null) {
			return true;
		}

		log.debug("Deleting file " + file.getAbsolutePath() + " after file transfer");
		return file.delete();
	}

	public boolean getDeleteDownloadFiles() {
		return deleteDownloadFiles;
	}

	/**
	 * This setting governs deletion after completed or failed downloads and after registry
	 * timeouts.
	 */
	public void setDeleteDownloadFiles(boolean deleteDownloadFiles) {
		this.deleteDownloadFiles = deleteDownloadFiles;
	}

	public boolean getDeleteUploadFiles() {
		return deleteUploadFiles;
	}

	public void setDeleteUploadFiles(boolean deleteUploadFiles) {
		this.deleteUploadFiles = deleteUploadFiles;
	}
}

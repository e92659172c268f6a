package de.bravaria.com.rpc.common.valuetranslation;

import de.bravaria.com.rpc.services.filetransfer.RpcFile;

/**
 * Translates files to the ids that travel in their place, and back.
 */
public interface FileTranslator {

	/**
	 * @param rpcFile the file, may be null
	 * @return the id sent in place of the file
	 */
	String translateFileToFileId(RpcFile rpcFile);

	/**
	 * @param fileId the id received, may be empty
	 * @return the file of that id, or null for an empty id
	 */
	RpcFile translateFileIdToFile(String fileId);
}

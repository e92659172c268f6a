package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.UserData;
import de.bravaria.integration.uci.java.v30.types.UserDataSearchType;

import java.util.List;

/**
 * This class provides additional information about the users of the tenant.
 */
@RpcInterface(value = { "ucp.v30.requests.account" })
@UciService(value = "ucp.v30.requests.account")
@RpcValueTranslation(version = 30, automaticFileTransfer = true)
public interface UciAccountRequests {

	/**
	 * Gets the hash of the user avatar image. The hash can be used to get the image itself from the server.
	 * 
	 * @param login the user login whose avatar image has to be queried
	 * @return the hash if there is an image whose hash can be used to retrieve the image from the server or a null string if there isn't an image
	 * @throws UciException
	 */
	String getAvatarImageHashByLogin(String login) throws UciException;
	
	/**
	 * Gets whether a password change is required for the current user.
	 * 
	 * @return true if a password change is required or false otherwise
	 * @throws UciException
	 */
	boolean getPasswordChangeRequired() throws UciException;
	
	/**
	 * Searches the user data in the internal phone book.
	 * 
	 * @param searchTerm search term
	 * @param searchScope search scope
	 * @return a list of user data
	 * @throws UciException
	 */
	List<UserData> searchUserData(String searchTerm, List<UserDataSearchType> searchScope) throws UciException;
}

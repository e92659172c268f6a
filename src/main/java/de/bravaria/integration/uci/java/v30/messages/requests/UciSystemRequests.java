package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.GlobalLineConfiguration;
import de.bravaria.integration.uci.java.v30.types.WebServerConfiguration;

import java.util.List;

/**
 * This class provides requests about the system and the permissions of the current user.
 */
@UciService(value = "ucp.v30.requests.system")
@RpcInterface(value = {"ucp.v30.requests.system"})
@RpcValueTranslation(version = 30)
public interface UciSystemRequests {

	/**
	 * Returns a list of all permissions within given Category for this user.
	 * 
	 * @param category the category to list the permissions for
	 * @return the list of permissions the current user has in the given category, see {@link de.bravaria.com.permission.UserRoleAction} for the permission values
	 * @throws UciException
	 */
	List<String> getPermissions(String category) throws UciException;

	/**
	 * Sets a permission for role the UCI role resolves to.
	 * 
	 * @param permission the permission on the current user to apply.
	 * @return boolean true if the permission was set successfully, false otherwise.
	 * @throws UciException
	 */
	boolean requestPermission(String permission) throws UciException;

	/**
	 * Gets all registered and available lines.
	 * 
	 * @return the list is used to get the default configuration data of the fax and the greeting service
	 * @throws UciException
	 */
	GlobalLineConfiguration getGlobalLineConfiguration() throws UciException;
	
	/**
	 * Gets the version of the server on which the Local Tenant resides.
	 * 
	 * @return The version of the server application.
	 * @throws UciException
	 */
	String getServerVersion() throws UciException;

	/**
	 * Returns the web server configuration (if available) for further processing.
	 * 
	 * @return the web server configuration (if available) for further processing or null otherwise
	 * @throws UciException
	 */
	WebServerConfiguration getWebServerConfiguration() throws UciException;

	/**
	 * Gets the current timezone id of the connected server.
	 *
	 * @return the identifier of the used timezone.
	 * @throws UciException
	 */
	String getTimeZoneId() throws UciException;
}

package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.List;
import java.util.Map;

/**
 * getPermissions takes an explicit username, while requestPermission checks the connected user.
 * requestPermission accepts one permission or an expression such as "GETCTI|ISNOMADIC" or "[GETCTI
 * && ISNOMADIC]". It throws when no permission checker is connected, so false comes from the check
 * itself. Dates sent over openWire use the zone returned by getTimeZoneId.
 */
@UciService(UcpSystemRequests.SERVICE_NAME)
@RpcInterface(UcpSystemRequests.SERVICE_NAME)
public interface UcpSystemRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.system";

    /**
     * Gets a list of strings with the permissions descriptors the given user
     * owns.
     *
     * @param username to get permissions for.
     * @return list of strings, one entry for each permission
     * @throws UciException (C) Internal error or user is not found.
     *
     */
    List<String> getPermissions(String username) throws UciException;

    /**
     * Requests a permission for a user. The UCP server tries to authorize the
     * given permission for the user. The server asks the UciUserPermissionCheck
     * for a user permission.
     *
     * @param permission The permission for the connected user. This parameter
     * can either be a permission or a set of permission ("GETCTI" or
     * "GETCTI|ISNOMADIC" or "[GETCTI && ISNOMADIC]").
     * @return If the permission check process returned a result, it is
     * returned. If no UciPermissionRequestEvents implementation is connected to
     * the UCP server, UciException is thrown.
     * @throws UciException (C) If a UciUserPermissionCheck is not connected
     * with the UCP server or an internal error occurred during the permission
     * check.
     *
     */
    boolean requestPermission(String permission) throws UciException;

    /**
     * Gets the line configuration.
     *
     * @return line configuration for user.
     * @throws UciException (C) Internal error
     *
     */
    Map<String, Object> getGlobalLineConfiguration() throws UciException;

    /**
     * Gets the server version.
     *
     * @return the version of the server side api
     * @throws UciException (C) Internal error
     *
     */
    String getServerVersion() throws UciException;

    /**
     * Gets the webserver configuration of FVPB
     *
     * @return webserver configuration
     * @throws UciException If the server encounters an internal error
     */
    Map<String, Object> getWebServerConfiguration() throws UciException;

    /**
     * Returns the timezone id of the server used for all openWire Dates.
     *
     * @return the timezone id as string
     * @throws UciException If the server encounters an internal error
     */
    String getTimeZoneId() throws UciException;

}

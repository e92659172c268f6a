package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

/**
 * When there is no avatar hash, the lookup returns empty rather than throwing; server errors still
 * throw UciException. getPasswordChangeRequired takes no login and answers for the connected user.
 */
@UciService(UcpAccountRequests.SERVICE_NAME)
@RpcInterface(UcpAccountRequests.SERVICE_NAME)
public interface UcpAccountRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.account";

    /**
     * 
     * Get Avatar image hash otherwise empty.
     * @param userlogin
     * @exception de.bravaria.integration.uci.java.v30.exceptions.UciException on error on server side
     */
    String getAvatarImageHashByLogin(String userlogin) throws UciException;
    
    /**
     * 
     * this method will tell you if you need to change your password
     * @exception de.bravaria.integration.uci.java.v30.exceptions.UciException on error on server side
     */
    boolean getPasswordChangeRequired() throws UciException;
}

package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.CcbsCall;
import de.bravaria.integration.uci.java.v30.values.CcbsAccountState;

import java.util.List;

/**
 * This class provides the completion of calls to busy subscribers (CCBS).
 */
@UciService(value = "ucp.v30.requests.ccbsCall")
@RpcInterface(value = {"ucp.v30.requests.ccbsCall"})
@RpcValueTranslation(version = 30)
public interface UciCcbsCallRequests {

    /**
     * Gets all CCBS calls of the current user.
     *
     * @return the CCBS calls
     * @throws UciException
     */
    List<CcbsCall> getAllCcbsCalls() throws UciException;

    /**
     * Gets the CCBS state of the current account.
     *
     * @return the CCBS account state
     * @throws UciException
     */
    CcbsAccountState getCcbsAccountState() throws UciException;

    /**
     * Removes an available CCBS, so the busy call it was offered for can no longer be completed.
     *
     * @param ccbsCallId the id of the CCBS call
     * @throws UciException
     */
    void removeAvailableCcbs(String ccbsCallId) throws UciException;

    /**
     * Requests the completion of the call: the server calls back as soon as the busy subscriber is free.
     *
     * @param ccbsCallId the id of the CCBS call
     * @throws UciException
     */
    void ccbs(String ccbsCallId) throws UciException;
}

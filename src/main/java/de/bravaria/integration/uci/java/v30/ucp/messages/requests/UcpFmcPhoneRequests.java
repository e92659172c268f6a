package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.Map;

/**
 * Like UcpModuleInstanceEvents, this interface carries RpcValueTranslation version 30.
 * saveFmcPhone creates or updates depending on the id in the map, and deleteFmcPhone uses only the
 * id of the map it is given. getFmcPhones is empty when no FMC phone is assigned.
 */
@RpcInterface(UcpFmcPhoneRequests.SERVICE_NAME)
@UciService(UcpFmcPhoneRequests.SERVICE_NAME)
@RpcValueTranslation(version = 30)
public interface UcpFmcPhoneRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.fmcPhone";

    /**
     * Creates a new FMC phone or updates an already existing FMC phone with the
     * given id.
     *
     * @param fmcPhone new fmc
     * @throws UciException (C) Internal error
     *
     */
    void saveFmcPhone(Map<String, Object> fmcPhone) throws UciException;

    /**
     * Deletes a FMC phone. The phone with the id returned by FmcPhone::getId()
     * is removed.
     *
     * @param fmcPhone
     * @throws UciException (C) Internal error
     *
     */
    void deleteFmcPhone(Map<String, Object> fmcPhone) throws UciException;

    /**
     * Returns the handled FMC phone assigned to the logged user:
     *
     * - The handled phones are either those which were registered by the user
     * or those which contains all of the user's phone numbers.
     *
     * - If no FMC phone is assigned, the returned array will be empty.
     *
     * @return FMC phone
     * @throws UciException (C) Internal error
     *
     */
    Map<String, Object> getFmcPhones() throws UciException;

}

package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.FmcPhone;

import java.util.List;

/**
 * This class allows managing the FMC (fixed mobile convergence) phones of the current user.
 */
@UciService(value = "ucp.v30.requests.fmcPhone")
@RpcInterface(value = {"ucp.v30.requests.fmcPhone"})
@RpcValueTranslation(version = 30)
public interface UciFmcPhoneRequests {

    /**
     * Creates a new FMC phone or updates the existing FMC phone with the same id.
     *
     * @param fmcPhone the FMC phone
     * @throws UciException
     */
    void saveFmcPhone(FmcPhone fmcPhone) throws UciException;

    /**
     * Deletes the FMC phone with the id of the given one.
     *
     * @param fmcPhone the FMC phone
     * @throws UciException
     */
    void deleteFmcPhone(FmcPhone fmcPhone) throws UciException;

    /**
     * Gets the FMC phones of the current user.
     *
     * @return the FMC phones, empty if there are none
     * @throws UciException
     */
    List<FmcPhone> getFmcPhones() throws UciException;
}

package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.Fax;

import java.io.File;
import java.util.List;

/**
 * This class provides sending faxes and querying the state of the faxes being sent.
 */
@UciService(value = "ucp.v30.requests.fax")
@RpcInterface(value = {"ucp.v30.requests.fax"})
@RpcValueTranslation(version = 30, automaticFileTransfer = true)
public interface UciFaxRequests {

    /**
     * Gets the state of a fax being sent.
     *
     * @param faxId the id of the fax
     * @return the fax or null if the server does not know the fax (anymore)
     * @throws UciException
     */
    Fax getFaxState(String faxId) throws UciException;

    /**
     * Gets the ids of all faxes being sent.
     *
     * @return the fax ids
     * @throws UciException
     */
    List<String> getFaxIds() throws UciException;

    /**
     * Sends a fax. The call returns at once, the files are uploaded in the background and the
     * states of the fax arrive as {@link de.bravaria.integration.uci.java.v30.messages.events.UciFaxEvents}.
     *
     * @param faxNumber the number to send the fax to
     * @param faxId the id the fax shall be known by
     * @param textFile an optional text file for the cover page, may be null
     * @param pdfFile the PDF document to send
     * @throws UciException
     */
    @RpcAsynchronous
    void sendFaxAsync(String faxNumber, String faxId, File textFile, File pdfFile) throws UciException;
}

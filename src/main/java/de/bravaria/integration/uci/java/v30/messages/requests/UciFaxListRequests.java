package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.FaxList;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryFolder;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * This class allows reading and managing the fax list of the current account.
 */
@UciService(value = "ucp.v30.requests.faxList")
@RpcInterface(value = {"ucp.v30.requests.faxList"})
@RpcValueTranslation(version = 30, automaticFileTransfer = true)
public interface UciFaxListRequests {

    /**
     * This query is used to access the fax list. If a filter or ordering parameter is set to null it will not be used.
     *
     * @param receivedBefore to/before date filter
     * @param receivedAfter from/after date filter
     * @param folder folder filter
     * @param groupId group filter: a group id, "NON_GROUP" for faxes without group or "" for all faxes
     * @param orderProperty ordering property
     * @param orderDirection ordering direction
     * @param offset number of entries to skip
     * @param limit maximum number of entries
     * @return the queried fax list
     * @throws UciException
     */
    FaxList getFaxList(Date receivedBefore, Date receivedAfter, FaxListEntryFolder folder, String groupId,
        FaxListEntryProperties orderProperty, OrderDirection orderDirection, int offset, int limit) throws UciException;

    /**
     * Deletes a fax list entry.
     *
     * @param id the identifier of the fax list entry
     * @throws UciException
     */
    void deleteFaxListEntry(String id) throws UciException;

    /**
     * Deletes some fax list entries.
     *
     * @param ids the identifiers of the fax list entries
     * @throws UciException
     */
    void deleteFaxListEntries(List<String> ids) throws UciException;

    /**
     * Moves a fax list entry to another folder.
     *
     * @param id the identifier of the fax list entry
     * @param folder the destination folder
     * @throws UciException
     */
    void moveFaxListEntry(String id, FaxListEntryFolder folder) throws UciException;

    /**
     * Moves some fax list entries to another folder.
     *
     * @param ids the identifiers of the fax list entries
     * @param folder the destination folder
     * @throws UciException
     */
    void moveFaxListEntries(List<String> ids, FaxListEntryFolder folder) throws UciException;

    /**
     * Gets a URL the fax document of an entry can be downloaded from.
     *
     * @param id the identifier of the fax list entry
     * @return the URL of the fax document
     * @throws UciException
     */
    String getFaxFileUrl(String id) throws UciException;

    /**
     * Downloads the fax document of an entry.
     *
     * @param id the identifier of the fax list entry
     * @return the downloaded fax document
     * @throws UciException
     */
    File getFaxFile(String id) throws UciException;
}

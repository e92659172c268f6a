package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.MonitorList;
import de.bravaria.integration.uci.java.v30.values.MonitorListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * This class allows reading and managing the monitor list (recorded calls) of the current account.
 */
@UciService(value = "ucp.v30.requests.monitorList")
@RpcInterface(value = {"ucp.v30.requests.monitorList"})
@RpcValueTranslation(version = 30, automaticFileTransfer = true)
public interface UciMonitorListRequests {

    /**
     * This query is used to access the monitor list. If an ordering parameter is set to null it will not be used.
     *
     * @param startedAfter from/after date filter
     * @param startedBefore to/before date filter
     * @param orderProperty ordering property
     * @param orderDirection ordering direction
     * @param offset number of entries to skip
     * @param limit maximum number of entries
     * @return the queried monitor list
     * @throws UciException
     */
    MonitorList getMonitorList(Date startedAfter, Date startedBefore, MonitorListEntryProperties orderProperty,
        OrderDirection orderDirection, int offset, int limit) throws UciException;

    /**
     * Deletes a monitor list entry.
     *
     * @param id the identifier of the monitor list entry
     * @throws UciException
     */
    void deleteMonitorListEntry(String id) throws UciException;

    /**
     * Deletes some monitor list entries.
     *
     * @param ids the identifiers of the monitor list entries
     * @throws UciException
     */
    void deleteMonitorListEntries(List<String> ids) throws UciException;

    /**
     * Downloads the recording of a monitor list entry.
     *
     * @param id the identifier of the monitor list entry
     * @return the downloaded recording
     * @throws UciException
     */
    File getMonitorFile(String id) throws UciException;

    /**
     * Gets a URL the recording of a monitor list entry can be downloaded from.
     *
     * @param id the identifier of the monitor list entry
     * @return the URL of the recording
     * @throws UciException
     */
    String getMonitorFileUrl(String id) throws UciException;
}

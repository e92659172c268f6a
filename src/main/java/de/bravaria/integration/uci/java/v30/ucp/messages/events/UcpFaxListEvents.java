package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;

import java.util.List;
import java.util.Map;

/**
 * Unlike the call list there is no update event. A move is reported as a list of maps which, per
 * the Javadoc, carry the entry id with its old and new folder id.
 */
@RpcInterface(UcpFaxListEvents.SERVICE_NAME)
@UciService(UcpFaxListEvents.SERVICE_NAME)
public interface UcpFaxListEvents {

    public final static String SERVICE_NAME = "ucp.v30.events.faxList";

    /**
     * Event: a new Entry is created.
     *
     * @param faxListEntry Added list entry
     */
    @RpcAsynchronous
    void newFaxListEntry(Map<String, Object> faxListEntry);

    /**
     * Event: the Entries are deleted.
     *
     * @param deletedEntryIds ID of the deleted entries
     */
    @RpcAsynchronous
    void deletedFaxListEntries(List<String> deletedEntryIds);

    /**
     * Event: the Entries are moved to folder.
     *
     * @param entryMove old new folderId, entry id
     */
    @RpcAsynchronous
    void movedFaxListEntries(List<Map<String, Object>> entryMove);
}

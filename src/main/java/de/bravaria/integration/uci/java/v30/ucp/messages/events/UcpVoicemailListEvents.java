package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;

import java.util.List;
import java.util.Map;

/**
 * This has the same shape as the fax list events: there is no update event, deletions are by id,
 * and moves come as a list of maps with entry id and old and new folder id.
 */
@RpcInterface(UcpVoicemailListEvents.SERVICE_NAME)
@UciService(UcpVoicemailListEvents.SERVICE_NAME)
public interface UcpVoicemailListEvents {

    public final static String SERVICE_NAME = "ucp.v30.events.voicemailList";

    /**
     * Event: a new Entry is created.
     *
     * @param voicemailListEntry Added list entry
     */
    @RpcAsynchronous
    void newVoicemailListEntry(Map<String, Object> voicemailListEntry);

    /**
     * Event: Entries are deleted.
     *
     * @param deletedEntryIds ID of the deleted entries
     */
    @RpcAsynchronous
    void deletedVoicemailListEntries(List<String> deletedEntryIds);

    /**
     * Event: the Entries are moved to folder.
     *
     * @param entryMove old new folderId, entry id
     */
    @RpcAsynchronous
    void movedVoicemailListEntries(List<Map<String, Object>> entryMove);
}

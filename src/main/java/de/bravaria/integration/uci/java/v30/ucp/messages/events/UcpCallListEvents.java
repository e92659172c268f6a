package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;

import java.util.List;
import java.util.Map;

/**
 * Creation and update deliver the whole entry as a map, but deletion delivers only ids, possibly
 * several in one list. A listener needs its own copy to know what was removed.
 */
@RpcInterface(UcpCallListEvents.SERVICE_NAME)
@UciService(UcpCallListEvents.SERVICE_NAME)
public interface UcpCallListEvents {

    public final static String SERVICE_NAME = "ucp.v30.events.callList";

    /**
     * Event: a new Call List Entry is created.
     *
     * @param newCallListEntry Added Call List Entry
     */
    @RpcAsynchronous
    void newCallListEntry(Map<String, Object> newCallListEntry);

    /**
     * Event: the Call List Entry is updated.
     *
     * @param updatedCallListEntry New Call List Entry data
     */
    @RpcAsynchronous
    void updatedCallListEntry(Map<String, Object> updatedCallListEntry);

    /**
     * Event: Call List entries are deleted.
     *
     * @param deletedEntryIds IDs of the deleted Call List entries
     */
    @RpcAsynchronous
    void deletedCallListEntries(List<String> deletedEntryIds);

}

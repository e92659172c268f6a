package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.CallListEntry;

import java.util.List;

/**
 * This class provides the event needed to be informed about changes in the
 * call list.
 */
@RpcInterface(value = {"ucp.v30.events.callList"})
@UciService(value = "ucp.v30.events.callList")
@RpcValueTranslation(version = 30)
public interface UciCallListEvents {

    /**
     * This event is send if a new entry is added to the call list.
     *
     * @param callListEntry new call list entry
     */
    @RpcAsynchronous
    void newCallListEntry(CallListEntry callListEntry);

    /**
     * This event is send if an entry is updated.
     *
     * @param callListEntry new call list entry
     */
    @RpcAsynchronous
    void updatedCallListEntry(CallListEntry callListEntry);

    /**
     * This event is send if one or more entries are deleted.
     *
     * @param deletedEntryIds list of call list entry ids
     */
    @RpcAsynchronous
    void deletedCallListEntries(List<String> deletedEntryIds);
}

package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.FaxListEntry;
import de.bravaria.integration.uci.java.v30.types.FaxListEntryMovedData;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about the
 * fax list.
 */
@RpcInterface(value = {"ucp.v30.events.faxList"})
@UciService(value = "ucp.v30.events.faxList")
@RpcValueTranslation(version = 30)
public interface UciFaxListEvents {

    /**
     * This event is send if a new fax is added to the fax list.
     *
     * @param faxListEntry new fax list entry
     */
    @RpcAsynchronous
    void newFaxListEntry(FaxListEntry faxListEntry);

    /**
     * This event is send if one or more fax list entries are deleted.
     *
     * @param deletedEntryIds list of fax list entry ids
     */
    @RpcAsynchronous
    void deletedFaxListEntries(List<String> deletedEntryIds);

    /**
     * This event is send if one or more fax list entries are moved into/out of
     * the trash container. This is the case if a fax list entry is moved into
     * or out of the trash or if a parent container of a fax list is deleted or
     * moved out of the trash.
     *
     * @param movedEntries list of moved fax list entries/containers
     */
    @RpcAsynchronous
    void movedFaxListEntries(List<FaxListEntryMovedData> movedEntries);
}

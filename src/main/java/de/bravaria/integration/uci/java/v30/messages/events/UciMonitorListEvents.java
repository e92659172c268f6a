package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.MonitorListEntry;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about
 * monitor list.
 */
@RpcInterface(value = {"ucp.v30.events.monitorList"})
@UciService(value = "ucp.v30.events.monitorList")
@RpcValueTranslation(version = 30)
public interface UciMonitorListEvents {

    /**
     * This event is send when new user is added to the monitor list.
     *
     * @param monitorListEntry new monitor list entry
     */
    @RpcAsynchronous
    void newMonitorListEntry(MonitorListEntry monitorListEntry);

    /**
     * This event is send when if one or more monitor list entries are deleted.
     *
     * @param deletedEntryIds list of monitor list entry ids
     */
    @RpcAsynchronous
    void deletedMonitorListEntries(List<String> deletedEntryIds);
}

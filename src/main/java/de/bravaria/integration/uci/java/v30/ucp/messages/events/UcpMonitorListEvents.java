package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.MonitorListEntry;

import java.util.List;

/**
 * Entries arrive typed as MonitorListEntry rather than as a map like the other lists. There is no
 * update event, only creation and deletion by id.
 */
@RpcInterface(UcpMonitorListEvents.SERVICE_NAME)
@UciService(UcpMonitorListEvents.SERVICE_NAME)
public interface UcpMonitorListEvents {

    public final static String SERVICE_NAME = "ucp.v30.events.monitorList";

    /**
     * Event: a new Monitor List Entry is created.
     *
     * @param monitorListEntry Added Monitor List Entry
     */
    @RpcAsynchronous
    void newMonitorListEntry(MonitorListEntry monitorListEntry);

    /**
     * Event: Monitor List entries are deleted.
     *
     * @param deletedEntryIds IDs of the deleted Monitor List entries
     */
    @RpcAsynchronous
    void deletedMonitorListEntries(List<String> deletedEntryIds);

}

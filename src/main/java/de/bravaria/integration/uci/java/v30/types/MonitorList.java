package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * A part of the user's monitor list, as getMonitorList returns it.
 */
@RpcValueObject
public class MonitorList implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private List<MonitorListEntry> entries;

    /**
     * Empty constructor, used by the value translation.
     */
    public MonitorList() {
    }

    public List<MonitorListEntry> getEntries() {
        return this.entries;
    }

    public void setEntries(List<MonitorListEntry> entries) {
        this.entries = entries;
    }
}

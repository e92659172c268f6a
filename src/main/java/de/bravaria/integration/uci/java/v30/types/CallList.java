package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * A part of the user's call list, as getCallList returns it.
 */
@RpcValueObject
public class CallList implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private List<CallListEntry> entries;

    /**
     * Empty constructor, used by the value translation.
     */
    public CallList() {
    }

    public List<CallListEntry> getEntries() {
        return this.entries;
    }

    public void setEntries(List<CallListEntry> entries) {
        this.entries = entries;
    }
}

package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * A part of the user's fax list, as getFaxList returns it.
 */
@RpcValueObject
public class FaxList implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private List<FaxListEntry> entries;

    /**
     * Empty constructor, used by the value translation.
     */
    public FaxList() {
    }

    public List<FaxListEntry> getEntries() {
        return this.entries;
    }

    public void setEntries(List<FaxListEntry> entries) {
        this.entries = entries;
    }
}

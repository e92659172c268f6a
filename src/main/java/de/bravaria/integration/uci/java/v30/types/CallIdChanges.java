package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * A call that changed its id while it persists: the old id is no longer available.
 */
@RpcValueObject
public class CallIdChanges implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String oldId;

    @RpcValue
    private String newId;

    /**
     * Empty constructor, used by the value translation.
     */
    public CallIdChanges() {
    }

    public String getOldId() {
        return this.oldId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public String getNewId() {
        return this.newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }
}

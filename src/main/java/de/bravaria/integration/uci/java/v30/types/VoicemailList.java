package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * A part of the user's voicemail list, as getVoicemailList returns it.
 */
@RpcValueObject
public class VoicemailList implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private List<VoicemailListEntry> entries;

    /**
     * Empty constructor, used by the value translation.
     */
    public VoicemailList() {
    }

    public List<VoicemailListEntry> getEntries() {
        return this.entries;
    }

    public void setEntries(List<VoicemailListEntry> entries) {
        this.entries = entries;
    }
}

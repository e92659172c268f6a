/*
 * Pairs the id a voicemail had before a move with its resulting list entry, both annotated with
 * minVersion 30. Equality and hashing combine the two fields null-safely. Two instances match when
 * both ids and both entries are equal or are both null.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

@RpcValueObject
public class VoicemailListEntryMovedData implements Serializable {

    private static final long serialVersionUID = 4524854866546645L;

    @RpcValue(minVersion = 30)
    private String oldVoicemailId;

    @RpcValue(minVersion = 30)
    private VoicemailListEntry voicemailListEntry;

    public String getOldVoicemailId() {
        return oldVoicemailId;
    }

    public void setOldVoicemailId(String oldVoicemailId) {
        this.oldVoicemailId = oldVoicemailId;
    }

    public VoicemailListEntry getVoicemailListEntry() {
        return voicemailListEntry;
    }

    public void setVoicemailListEntry(VoicemailListEntry voicemailListEntry) {
        this.voicemailListEntry = voicemailListEntry;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VoicemailListEntryMovedData{");
        sb.append("oldVoicemailId='").append(oldVoicemailId).append('\'');
        sb.append(", voicemailListEntry=").append(voicemailListEntry);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoicemailListEntryMovedData movedData = (VoicemailListEntryMovedData) o;

        // A null old id matches only another null id. A non-null id is compared with
        // String.equals.
        if (oldVoicemailId != null ? !oldVoicemailId.equals(movedData.oldVoicemailId) : movedData.oldVoicemailId != null)
            return false;
        // The double negation returns true when the entries are equal by VoicemailListEntry.equals
        // or are both null. Entry equality therefore rests on that class's own equals.
        return !(voicemailListEntry != null ? !voicemailListEntry.equals(movedData.voicemailListEntry) : movedData.voicemailListEntry != null);
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(old id) + hash(entry), with null counted as 0. An instance with both
        // fields null hashes to 0.
        int result = oldVoicemailId != null ? oldVoicemailId.hashCode() : 0;
        result = 31 * result + (voicemailListEntry != null ? voicemailListEntry.hashCode() : 0);
        return result;
    }
}

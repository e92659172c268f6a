/*
 * Holds one voicemail: its id, the time it was received, the caller and called numbers, its
 * folder, its duration and a call description. The RPC value translation fills it through the
 * empty constructor and setters, and VoicemailList carries these entries. No field is derived from
 * another, and no accessor checks what it stores.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryFolder;

import java.io.Serializable;
import java.util.Date;

/**
 * One voicemail of the user.
 */
@RpcValueObject
public class VoicemailListEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private Date receptionTime;

    @RpcValue
    private String callerNumber;

    @RpcValue
    private String calledNumber;

    /**
     * A VoicemailListEntryFolder value that stays null until set, so code that switches on it must
     * check for null first.
     */
    @RpcValue
    private VoicemailListEntryFolder folder;

    /**
     * A plain int defaulting to 0, stored as given without range checks.
     */
    @RpcValue
    private int duration;

    @RpcValue
    private String callDescription;

    /**
     * Empty constructor, used by the value translation.
     */
    public VoicemailListEntry() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored Date object itself, so changing it changes this entry.
     */
    public Date getReceptionTime() {
        return this.receptionTime;
    }

    public void setReceptionTime(Date receptionTime) {
        this.receptionTime = receptionTime;
    }

    public String getCallerNumber() {
        return this.callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCalledNumber() {
        return this.calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public VoicemailListEntryFolder getFolder() {
        return this.folder;
    }

    public void setFolder(VoicemailListEntryFolder folder) {
        this.folder = folder;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCallDescription() {
        return this.callDescription;
    }

    public void setCallDescription(String callDescription) {
        this.callDescription = callDescription;
    }
}

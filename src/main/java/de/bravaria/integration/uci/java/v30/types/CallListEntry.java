/*
 * Holds one entry of the user's call list as a set of independent fields with plain getters and
 * setters and no checks. Identifiers, numbers and descriptions are strings that are null until
 * set. The start time is a shared mutable Date, direction and result are enums that may be null,
 * and duration and calledBack are primitives that default to 0 and false. Nothing here relates the
 * fields to each other, so for example an entry can have a voicemailId whatever its result is.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.CallListEntryDirection;
import de.bravaria.integration.uci.java.v30.values.CallListEntryResult;

import java.io.Serializable;
import java.util.Date;

/**
 * One entry of the user's call list.
 */
@RpcValueObject
public class CallListEntry implements Serializable {

    /**
     * Kept at 1 so earlier serialized entries stay readable; changing it makes them fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private String calledNumber;

    @RpcValue
    private String callerNumber;

    @RpcValue
    private String callDescription;

    /**
     * Null until set, and held by reference, so changes to the Date passed in or returned also
     * change the entry.
     */
    @RpcValue
    private Date startTime;

    /**
     * A fresh instance holds 0; no unit or sign check is made, so whatever value is set is
     * returned unchanged.
     */
    @RpcValue
    private int duration;

    /**
     * Direction and result are enums that stay null until they are set, so readers that switch on
     * them need a null branch.
     */
    @RpcValue
    private CallListEntryDirection direction;

    @RpcValue
    private CallListEntryResult result;

    @RpcValue
    private String voicemailId;

    @RpcValue
    private String groupId;

    @RpcValue
    private String callerJabberId;

    /**
     * Starts as false and cannot be null, so an entry never marked stays indistinguishable from
     * one explicitly set to false.
     */
    @RpcValue
    private boolean calledBack;

    @RpcValue
    private String comment;

    @RpcValue
    private String answeredBy;

    /**
     * Empty constructor, used by the value translation.
     */
    public CallListEntry() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCalledNumber() {
        return this.calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public String getCallerNumber() {
        return this.callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallDescription() {
        return this.callDescription;
    }

    public void setCallDescription(String callDescription) {
        this.callDescription = callDescription;
    }

    /**
     * Returns the shared Date instance rather than a copy.
     */
    public Date getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the stored int as is, 0 if it was never set.
     */
    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public CallListEntryDirection getDirection() {
        return this.direction;
    }

    public void setDirection(CallListEntryDirection direction) {
        this.direction = direction;
    }

    public CallListEntryResult getResult() {
        return this.result;
    }

    public void setResult(CallListEntryResult result) {
        this.result = result;
    }

    public String getVoicemailId() {
        return this.voicemailId;
    }

    public void setVoicemailId(String voicemailId) {
        this.voicemailId = voicemailId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCallerJabberId() {
        return this.callerJabberId;
    }

    public void setCallerJabberId(String callerJabberId) {
        this.callerJabberId = callerJabberId;
    }

    public boolean isCalledBack() {
        return this.calledBack;
    }

    public void setCalledBack(boolean calledBack) {
        this.calledBack = calledBack;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAnsweredBy() {
        return this.answeredBy;
    }

    public void setAnsweredBy(String answeredBy) {
        this.answeredBy = answeredBy;
    }
}

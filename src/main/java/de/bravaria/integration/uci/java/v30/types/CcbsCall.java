/*
 * Holds one call with a completion-of-call-to-busy-subscriber request as plain fields with getters
 * and setters and no logic. The request state is an enum that is null until set, the timestamp is
 * a shared mutable Date, and the caller flag and the duration are primitives that default to false
 * and 0. Nothing here checks that the state and the other fields match each other.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.CcbsCallState;

import java.io.Serializable;
import java.util.Date;

/**
 * A call with a completion-of-call-to-busy-subscriber request. A call in state INACTIVE is no longer
 * watched.
 */
@RpcValueObject
public class CcbsCall implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    /**
     * Null on a fresh instance; the accessors are named getCcbsCallState and setCcbsCallState
     * rather than getState and setState, unlike Call.
     */
    @RpcValue
    private CcbsCallState ccbsCallState;

    /**
     * Stored and returned by reference, so changing the Date elsewhere changes this object's
     * timestamp.
     */
    @RpcValue
    private Date timestamp;

    @RpcValue
    private String calledNumber;

    @RpcValue
    private String calledName;

    @RpcValue
    private String callerNumber;

    @RpcValue
    private String callerName;

    @RpcValue
    private String groupId;

    /**
     * False until set, so a value never set reads the same as an explicit false.
     */
    @RpcValue
    private boolean caller;

    @RpcValue
    private int duration;

    /**
     * Empty constructor, used by the value translation.
     */
    public CcbsCall() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored enum, which may be null.
     */
    public CcbsCallState getCcbsCallState() {
        return this.ccbsCallState;
    }

    public void setCcbsCallState(CcbsCallState ccbsCallState) {
        this.ccbsCallState = ccbsCallState;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getCalledNumber() {
        return this.calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public String getCalledName() {
        return this.calledName;
    }

    public void setCalledName(String calledName) {
        this.calledName = calledName;
    }

    public String getCallerNumber() {
        return this.callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getCallerName() {
        return this.callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isCaller() {
        return this.caller;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}

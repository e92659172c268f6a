/*
 * Holds short information about another user's call in four fields, each with a plain getter and
 * setter and no checks or derived values. Number and description are free strings, state is an
 * enum that is null until set, and duration is a primitive int.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.CallInfoState;

import java.io.Serializable;

/**
 * Short information about an ongoing call of another user.
 */
@RpcValueObject
public class CallInfo implements Serializable {

    /**
     * Changing this value breaks reading back any instance that was serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    @RpcValue
    private String number;

    @RpcValue
    private String description;

    /**
     * Null on a fresh instance, so readers must handle a missing state.
     */
    @RpcValue
    private CallInfoState state;

    /**
     * The duration of the call in seconds.
     */
    @RpcValue
    private int duration;

    /**
     * Empty constructor, used by the value translation.
     */
    public CallInfo() {
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CallInfoState getState() {
        return this.state;
    }

    public void setState(CallInfoState state) {
        this.state = state;
    }

    /**
     * Returns the raw value, and a fresh instance gives 0; no range is enforced, so a negative
     * number passes through unchanged.
     */
    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}

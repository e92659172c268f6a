/*
 * Holds one fixed-mobile-convergence phone of the user together with its schedule entries, as
 * plain fields with getters and setters. The two ids and the delay are primitive ints that hold 0
 * on a fresh instance until set. The flags default to false, and the schedule list is null until
 * set. The list is stored and returned by reference, so changes made through either the caller's
 * list or the returned list change this phone's schedules.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * A fixed-mobile-convergence phone of the user. A new phone carries -1 as its ids until it is saved.
 */
@RpcValueObject
public class FmcPhone implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No value is assigned in the constructor, so a fresh instance holds 0 here and in telephoneId
     * until the setters are called.
     */
    @RpcValue
    private int fmcId;

    @RpcValue
    private int telephoneId;

    @RpcValue
    private String number;

    /**
     * A plain int with no unit or range enforced here.
     */
    @RpcValue
    private int delay;

    @RpcValue
    private boolean active;

    @RpcValue
    private boolean confirm;

    /**
     * Null on a fresh instance rather than empty, so readers must handle null before iterating.
     */
    @RpcValue
    private List<FmcScheduleEntry> schedules;

    /**
     * Empty constructor, used by the value translation.
     */
    public FmcPhone() {
    }

    public int getFmcId() {
        return this.fmcId;
    }

    public void setFmcId(int fmcId) {
        this.fmcId = fmcId;
    }

    public int getTelephoneId() {
        return this.telephoneId;
    }

    public void setTelephoneId(int telephoneId) {
        this.telephoneId = telephoneId;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getDelay() {
        return this.delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isConfirm() {
        return this.confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /**
     * Returns the stored list itself, so additions or removals through it change this phone's
     * schedules.
     */
    public List<FmcScheduleEntry> getSchedules() {
        return this.schedules;
    }

    public void setSchedules(List<FmcScheduleEntry> schedules) {
        this.schedules = schedules;
    }
}

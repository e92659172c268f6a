/*
 * Holds one schedule window as seven independent day flags plus a begin and an end time. The RPC
 * value translation fills it through the empty constructor and the setters, and application code
 * can fill it the same way. Every field carries @RpcValue, so each one travels over the wire. The
 * getters and setters only read and store fields, with no checks.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * A time window of an FMC phone: the days it applies to and its begin and end time (HH:mm).
 */
@RpcValueObject
public class FmcScheduleEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each day is its own flag, and all start false, so a new entry selects no day until a setter
     * turns one on. For example, setMonday(true) and setFriday(true) select Monday and Friday.
     */
    @RpcValue
    private boolean monday;

    @RpcValue
    private boolean tuesday;

    @RpcValue
    private boolean wednesday;

    @RpcValue
    private boolean thursday;

    @RpcValue
    private boolean friday;

    @RpcValue
    private boolean saturday;

    @RpcValue
    private boolean sunday;

    /**
     * Both times are kept as text and never parsed here, so a value such as "25:99" or null is
     * stored as given. Nothing checks that timeEnd comes after timeBegin.
     */
    @RpcValue
    private String timeBegin;

    @RpcValue
    private String timeEnd;

    /**
     * Empty constructor, used by the value translation.
     */
    public FmcScheduleEntry() {
    }

    public boolean isMonday() {
        return this.monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return this.tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return this.wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return this.thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return this.friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public boolean isSaturday() {
        return this.saturday;
    }

    public void setSaturday(boolean saturday) {
        this.saturday = saturday;
    }

    public boolean isSunday() {
        return this.sunday;
    }

    public void setSunday(boolean sunday) {
        this.sunday = sunday;
    }

    public String getTimeBegin() {
        return this.timeBegin;
    }

    public void setTimeBegin(String timeBegin) {
        this.timeBegin = timeBegin;
    }

    public String getTimeEnd() {
        return this.timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }
}

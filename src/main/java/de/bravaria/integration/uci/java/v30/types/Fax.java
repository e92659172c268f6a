/*
 * Holds the sending progress of one fax in five plain fields with getters and setters and no
 * logic. State is an enum that is null until set, and the page counts are ints that default to 0.
 * Nothing keeps sentPages at or below totalPages.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.FaxState;

import java.io.Serializable;

/**
 * The state of a fax being sent.
 */
@RpcValueObject
public class Fax implements Serializable {

    /**
     * Must stay at 1 for earlier serialized faxes to read back.
     */
    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private FaxState state;

    @RpcValue
    private String calledNumber;

    /**
     * A fresh instance holds 0, so a caller computing progress as sentPages / totalPages must
     * guard this case; with sentPages 3 and totalPages 0, integer division throws
     * ArithmeticException.
     */
    @RpcValue
    private int totalPages;

    @RpcValue
    private int sentPages;

    /**
     * Empty constructor, used by the value translation.
     */
    public Fax() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FaxState getState() {
        return this.state;
    }

    public void setState(FaxState state) {
        this.state = state;
    }

    public String getCalledNumber() {
        return this.calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public int getTotalPages() {
        return this.totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * Returns the raw count, with no range check against totalPages.
     */
    public int getSentPages() {
        return this.sentPages;
    }

    public void setSentPages(int sentPages) {
        this.sentPages = sentPages;
    }
}

/*
 * Pairs a phone number with its id, and GroupSetting holds a list of these. It is filled through
 * the empty constructor and setters, and both fields stay null until set.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * A phone number and its id.
 */
@RpcValueObject
public class PhoneNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private String number;

    /**
     * Empty constructor, used by the value translation.
     */
    public PhoneNumber() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}

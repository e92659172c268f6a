/*
 * Carries one group of the user: its id, name, logon id, phone numbers and logon flag, as the RPC
 * value translation fills them through the empty constructor and setters. Nothing is validated or
 * derived, and each accessor only reads or writes its field.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the user and whether the user is logged on to it.
 */
@RpcValueObject
public class GroupSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private String name;

    @RpcValue
    private String logonId;

    /**
     * The list is stored and returned as the same object, so changes a caller makes to it show up
     * in this setting.
     */
    @RpcValue
    private List<PhoneNumber> phoneNumbers;

    /**
     * False by default, so a setting not yet filled reads as logged off.
     */
    @RpcValue
    private boolean loggedOn;

    /**
     * Empty constructor, used by the value translation.
     */
    public GroupSetting() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogonId() {
        return this.logonId;
    }

    public void setLogonId(String logonId) {
        this.logonId = logonId;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public boolean isLoggedOn() {
        return this.loggedOn;
    }

    public void setLoggedOn(boolean loggedOn) {
        this.loggedOn = loggedOn;
    }
}

/*
 * Carries one user's account id, first and last name, e-mail, phone numbers and the ids of the
 * primary internal and external numbers, as the RPC value translation sets them through the empty
 * constructor and setters. Every accessor only stores or returns its field. There is no
 * validation, and no link is kept between the fields.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.List;

/**
 * A user found by searchUserData, with the user's phone numbers.
 */
@RpcValueObject
public class UserData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A plain int, so an unfilled object reports account id 0.
     */
    @RpcValue
    private int accountId;

    @RpcValue
    private String firstName;

    @RpcValue
    private String lastName;

    @RpcValue
    private String email;

    @RpcValue
    private List<UserPhoneNumber> phoneNumbers;

    /**
     * Both primary number ids are plain ints defaulting to 0. Nothing here checks that either one
     * matches an entry in phoneNumbers, so a lookup must handle finding no match.
     */
    @RpcValue
    private int primaryInternalNumberId;

    @RpcValue
    private int primaryExternalNumberId;

    /**
     * Empty constructor, used by the value translation.
     */
    public UserData() {
    }

    public int getAccountId() {
        return this.accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the same list object that was set, so changes made through it alter this user.
     */
    public List<UserPhoneNumber> getPhoneNumbers() {
        return this.phoneNumbers;
    }

    public void setPhoneNumbers(List<UserPhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public int getPrimaryInternalNumberId() {
        return this.primaryInternalNumberId;
    }

    public void setPrimaryInternalNumberId(int primaryInternalNumberId) {
        this.primaryInternalNumberId = primaryInternalNumberId;
    }

    public int getPrimaryExternalNumberId() {
        return this.primaryExternalNumberId;
    }

    public void setPrimaryExternalNumberId(int primaryExternalNumberId) {
        this.primaryExternalNumberId = primaryExternalNumberId;
    }
}

/*
 * Holds the contact data behind a function key as fifteen independent String fields, each with a
 * plain getter and setter. Every field is null on a fresh instance, and no method formats,
 * validates or combines the fields. For example, no full name is built from firstName and
 * familyName, and there is no fallback from phone to mobilePhone. Readers must therefore handle
 * null, and possibly empty, values for each field separately.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * The contact data behind a function key.
 */
@RpcValueObject
public class ContactInfo implements Serializable {

    /**
     * Changing this value breaks reading back ContactInfo instances that were serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * First and family name are stored separately, and a reader that wants a display name has to
     * join them itself and cope with either one being null.
     */
    @RpcValue
    private String firstName;

    @RpcValue
    private String familyName;

    @RpcValue
    private String jobTitle;

    @RpcValue
    private String company;

    @RpcValue
    private String street;

    @RpcValue
    private String postCode;

    @RpcValue
    private String city;

    /**
     * Stored as given; nothing checks the format of the address.
     */
    @RpcValue
    private String email;

    @RpcValue
    private String jabberId;

    /**
     * The six number fields (phone, mobilePhone, homePhone, phone2, internalPhone and fax) are
     * separate strings that are not normalised or checked, so the same number may appear in more
     * than one of them.
     */
    @RpcValue
    private String phone;

    @RpcValue
    private String mobilePhone;

    @RpcValue
    private String homePhone;

    @RpcValue
    private String phone2;

    @RpcValue
    private String internalPhone;

    @RpcValue
    private String fax;

    /**
     * Empty constructor, used by the value translation.
     */
    public ContactInfo() {
    }

    /**
     * Returns the field as stored, which is null if it was never set.
     */
    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFamilyName() {
        return this.familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getJobTitle() {
        return this.jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getCompany() {
        return this.company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostCode() {
        return this.postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJabberId() {
        return this.jabberId;
    }

    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getHomePhone() {
        return this.homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getPhone2() {
        return this.phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getInternalPhone() {
        return this.internalPhone;
    }

    public void setInternalPhone(String internalPhone) {
        this.internalPhone = internalPhone;
    }

    public String getFax() {
        return this.fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}

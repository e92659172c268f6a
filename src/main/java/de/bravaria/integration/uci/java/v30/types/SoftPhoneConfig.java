/*
 * Carries the SIP user id, password and realm a soft phone needs to register, filled through the
 * empty constructor and setters. All three are plain strings stored as given.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * The SIP account data a registered soft phone uses.
 */
@RpcValueObject
public class SoftPhoneConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String sipUserId;

    /**
     * Held as plain text in a String. Because it is not transient, default Java serialization
     * writes it along with the other fields.
     */
    @RpcValue
    private String sipPassword;

    @RpcValue
    private String realm;

    /**
     * Empty constructor, used by the value translation.
     */
    public SoftPhoneConfig() {
    }

    public String getSipUserId() {
        return this.sipUserId;
    }

    public void setSipUserId(String sipUserId) {
        this.sipUserId = sipUserId;
    }

    public String getSipPassword() {
        return this.sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public String getRealm() {
        return this.realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }
}

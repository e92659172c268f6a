package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * Tells that another soft phone was registered for a SIP account.
 */
@RpcValueObject
public class SoftPhoneRegistrationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String sipUserId;

    /**
     * Empty constructor, used by the value translation.
     */
    public SoftPhoneRegistrationInfo() {
    }

    public String getSipUserId() {
        return this.sipUserId;
    }

    public void setSipUserId(String sipUserId) {
        this.sipUserId = sipUserId;
    }
}

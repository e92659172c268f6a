package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * Identifies a soft phone client by its client uuid.
 */
@RpcValueObject
public class SoftPhoneSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String clientUuid;

    /**
     * Empty constructor, used by the value translation.
     */
    public SoftPhoneSetting() {
    }

    /**
     * @param clientUuid the uuid of the soft phone client.
     */
    public SoftPhoneSetting(String clientUuid) {
        this.clientUuid = clientUuid;
    }

    public String getClientUuid() {
        return this.clientUuid;
    }

    public void setClientUuid(String clientUuid) {
        this.clientUuid = clientUuid;
    }
}

/*
 * Reports how many new messages one voicemail box holds and names the box by id and name. The RPC
 * value translation creates it with the empty constructor and sets each @RpcValue field.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * The message waiting state of a voicemail box.
 */
@RpcValueObject
public class MessageWaitingIndicationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String voiceMailBoxId;

    @RpcValue
    private String voiceMailBoxName;

    /**
     * A plain int defaulting to 0, so an unfilled object reads as no new messages. The setter
     * accepts any value, negative ones included.
     */
    @RpcValue
    private int newMessagesCount;

    /**
     * Empty constructor, used by the value translation.
     */
    public MessageWaitingIndicationInfo() {
    }

    public String getVoiceMailBoxId() {
        return this.voiceMailBoxId;
    }

    public void setVoiceMailBoxId(String voiceMailBoxId) {
        this.voiceMailBoxId = voiceMailBoxId;
    }

    public String getVoiceMailBoxName() {
        return this.voiceMailBoxName;
    }

    public void setVoiceMailBoxName(String voiceMailBoxName) {
        this.voiceMailBoxName = voiceMailBoxName;
    }

    public int getNewMessagesCount() {
        return this.newMessagesCount;
    }

    public void setNewMessagesCount(int newMessagesCount) {
        this.newMessagesCount = newMessagesCount;
    }
}

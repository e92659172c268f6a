/*
 * Describes one agent's state within one queue. It holds who the agent is, the queue account it
 * belongs to, whether it is logged in, its chat presence and presence message, its do-not-disturb
 * and redirect-always flags, and its telephony state. The RPC value translation builds it through
 * the empty constructor and fills each @RpcValue field. The accessors add no logic.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.ChatPresence;
import de.bravaria.integration.uci.java.v30.values.TelephonyState;

import java.io.Serializable;

/**
 * The state of one agent in one queue.
 */
@RpcValueObject
public class QueueAgentState implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String name;

    @RpcValue
    private int accountId;

    /**
     * Both account ids here are plain ints defaulting to 0, unlike UciQueueCall, whose
     * queueAccountId is an Integer that can be null. Comparing the two with == unboxes that
     * Integer and throws NullPointerException when it is null.
     */
    @RpcValue
    private int queueAccountId;

    /**
     * The three boolean flags default to false, so an agent not yet filled reads as logged out,
     * without do-not-disturb and without redirection.
     */
    @RpcValue
    private boolean loggedIn;

    /**
     * Both enum fields stay null until set, so a switch over either one needs a null check first,
     * or it throws NullPointerException.
     */
    @RpcValue
    private ChatPresence chatPresence;

    @RpcValue
    private String chatPresenceMessage;

    @RpcValue
    private boolean doNotDisturbSetting;

    @RpcValue
    private boolean redirectAlwaysActive;

    @RpcValue
    private TelephonyState telephonyState;

    /**
     * Empty constructor, used by the value translation.
     */
    public QueueAgentState() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAccountId() {
        return this.accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getQueueAccountId() {
        return this.queueAccountId;
    }

    public void setQueueAccountId(int queueAccountId) {
        this.queueAccountId = queueAccountId;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public ChatPresence getChatPresence() {
        return this.chatPresence;
    }

    public void setChatPresence(ChatPresence chatPresence) {
        this.chatPresence = chatPresence;
    }

    public String getChatPresenceMessage() {
        return this.chatPresenceMessage;
    }

    public void setChatPresenceMessage(String chatPresenceMessage) {
        this.chatPresenceMessage = chatPresenceMessage;
    }

    public boolean isDoNotDisturbSetting() {
        return this.doNotDisturbSetting;
    }

    public void setDoNotDisturbSetting(boolean doNotDisturbSetting) {
        this.doNotDisturbSetting = doNotDisturbSetting;
    }

    public boolean isRedirectAlwaysActive() {
        return this.redirectAlwaysActive;
    }

    public void setRedirectAlwaysActive(boolean redirectAlwaysActive) {
        this.redirectAlwaysActive = redirectAlwaysActive;
    }

    public TelephonyState getTelephonyState() {
        return this.telephonyState;
    }

    public void setTelephonyState(TelephonyState telephonyState) {
        this.telephonyState = telephonyState;
    }
}

/*
 * Holds the state of one participant call in a conference room as independent fields with plain
 * getters and setters. The five boolean flags (listening, muted, talking, wantToSpeak and admin)
 * are separate primitives, so no method keeps them consistent, and for example muted and talking
 * can both be true at once. State is a CallState enum that is null until set. The entry time is a
 * shared mutable Date, and the duration is an int that defaults to 0.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.CallState;

import java.io.Serializable;
import java.util.Date;

/**
 * One call in a conference room. A call in state HANGUP has left the room.
 */
@RpcValueObject
public class ConferenceCall implements Serializable {

    /**
     * Must stay at 1 for earlier serialized instances to read back.
     */
    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private String number;

    @RpcValue
    private String name;

    /**
     * Each flag defaults to false and is set on its own; setting one never changes another.
     */
    @RpcValue
    private boolean listening;

    @RpcValue
    private boolean muted;

    @RpcValue
    private boolean talking;

    @RpcValue
    private boolean wantToSpeak;

    @RpcValue
    private boolean admin;

    /**
     * Uses the same CallState enum as Call, and is null until set.
     */
    @RpcValue
    private CallState state;

    /**
     * Plain string link to the room; nothing checks that it matches any existing room.
     */
    @RpcValue
    private String roomId;

    /**
     * Null until set and held by reference, so the caller and this object share one Date.
     */
    @RpcValue
    private Date enteredTimestamp;

    /**
     * A fresh instance holds 0, and the value is not derived from enteredTimestamp.
     */
    @RpcValue
    private int duration;

    @RpcValue
    private String jabberId;

    @RpcValue
    private String avatarHash;

    /**
     * Empty constructor, used by the value translation.
     */
    public ConferenceCall() {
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

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isListening() {
        return this.listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public boolean isMuted() {
        return this.muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isTalking() {
        return this.talking;
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    public boolean isWantToSpeak() {
        return this.wantToSpeak;
    }

    public void setWantToSpeak(boolean wantToSpeak) {
        this.wantToSpeak = wantToSpeak;
    }

    public boolean isAdmin() {
        return this.admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public CallState getState() {
        return this.state;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Returns the shared Date, not a copy.
     */
    public Date getEnteredTimestamp() {
        return this.enteredTimestamp;
    }

    public void setEnteredTimestamp(Date enteredTimestamp) {
        this.enteredTimestamp = enteredTimestamp;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getJabberId() {
        return this.jabberId;
    }

    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    public String getAvatarHash() {
        return this.avatarHash;
    }

    public void setAvatarHash(String avatarHash) {
        this.avatarHash = avatarHash;
    }
}

/*
 * Holds the settings of one queue: its name, id, account id, maximum waiting time and size, set by
 * the RPC value translation through the empty constructor and setters. All numbers are plain ints
 * that default to 0 and are stored without range checks.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * The settings of one queue.
 */
@RpcValueObject
public class QueueSetting implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String name;

    @RpcValue
    private int id;

    @RpcValue
    private int accountId;

    /**
     * Neither maxWaitingTime nor size is computed in this class. Each holds whatever number its
     * setter last received.
     */
    @RpcValue
    private int maxWaitingTime;

    @RpcValue
    private int size;

    /**
     * Empty constructor, used by the value translation.
     */
    public QueueSetting() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccountId() {
        return this.accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getMaxWaitingTime() {
        return this.maxWaitingTime;
    }

    public void setMaxWaitingTime(int maxWaitingTime) {
        this.maxWaitingTime = maxWaitingTime;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

/*
 * Describes one call in a queue: its id, the queue account, the caller's name and number, a
 * QueueCallState, the time it came in, the time it was connected and the agents it is offered to.
 * The RPC value translation creates it with the empty constructor and sets each @RpcValue field.
 * No accessor computes or checks anything.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.QueueCallState;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A call waiting in or connected from a queue. A call in state exited has left the queue.
 */
@RpcValueObject
public class UciQueueCall implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String callId;

    /**
     * An Integer rather than an int, so an unset value reads as null instead of 0 and must be
     * null-checked before unboxing.
     */
    @RpcValue
    private Integer queueAccountId;

    @RpcValue
    private String callerName;

    @RpcValue
    private String callerNumber;

    @RpcValue
    private QueueCallState state;

    @RpcValue
    private Date incommingTime;

    /**
     * Null until set. The class does not require connectedTime to follow incommingTime.
     */
    @RpcValue
    private Date connectedTime;

    /**
     * The account ids of the agents the call is offered to.
     */
    @RpcValue
    private List<Integer> agents;

    /**
     * Empty constructor, used by the value translation.
     */
    public UciQueueCall() {
    }

    public String getCallId() {
        return this.callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public Integer getQueueAccountId() {
        return this.queueAccountId;
    }

    public void setQueueAccountId(Integer queueAccountId) {
        this.queueAccountId = queueAccountId;
    }

    public String getCallerName() {
        return this.callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public String getCallerNumber() {
        return this.callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public QueueCallState getState() {
        return this.state;
    }

    public void setState(QueueCallState state) {
        this.state = state;
    }

    public Date getIncommingTime() {
        return this.incommingTime;
    }

    public void setIncommingTime(Date incommingTime) {
        this.incommingTime = incommingTime;
    }

    public Date getConnectedTime() {
        return this.connectedTime;
    }

    public void setConnectedTime(Date connectedTime) {
        this.connectedTime = connectedTime;
    }

    /**
     * Returns the stored list itself, not a copy, so agents a caller adds or removes change this
     * call's agent list.
     */
    public List<Integer> getAgents() {
        return this.agents;
    }

    public void setAgents(List<Integer> agents) {
        this.agents = agents;
    }
}

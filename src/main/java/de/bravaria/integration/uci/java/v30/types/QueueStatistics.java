/*
 * Carries a snapshot of counters for one queue as eight int fields, each marked with @RpcValue and
 * reached only through getter and setter pairs. The setters do no checks, so zero or negative
 * values are stored as given. equals, hashCode and toString each cover all eight fields. A new
 * field has to be added to all three so that equal objects keep hashing alike.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

@RpcValueObject
public class QueueStatistics implements Serializable {

	/**
	 * Changing this value makes instances serialized with the old value fail to deserialize with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	@RpcValue
	protected int accountId;

	@RpcValue
	protected int id;

	@RpcValue
	protected int callersInQueue;

	@RpcValue
	protected int freeAgents;

	@RpcValue
	protected int missedCalls;

	@RpcValue
	protected int unansweredCalls;

	@RpcValue
	protected int totalCalls;

	@RpcValue
	protected int averageWaitingTime;

	/**
	 * @return the accountId
	 */
	public int getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId the accountId to set
	 */
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the callersInQueue
	 */
	public int getCallersInQueue() {
		return callersInQueue;
	}

	/**
	 * @param callersInQueue the callersInQueue to set
	 */
	public void setCallersInQueue(int callersInQueue) {
		this.callersInQueue = callersInQueue;
	}

	/**
	 * @return the freeAgents
	 */
	public int getFreeAgents() {
		return freeAgents;
	}

	/**
	 * @param freeAgents the freeAgents to set
	 */
	public void setFreeAgents(int freeAgents) {
		this.freeAgents = freeAgents;
	}

	/**
	 * @return the missedCalls
	 */
	public int getMissedCalls() {
		return missedCalls;
	}

	/**
	 * @param missedCalls the missedCalls to set
	 */
	public void setMissedCalls(int missedCalls) {
		this.missedCalls = missedCalls;
	}

	/**
	 * @return the totalCalls
	 */
	public int getTotalCalls() {
		return totalCalls;
	}

	/**
	 * @param totalCalls the totalCalls to set
	 */
	public void setTotalCalls(int totalCalls) {
		this.totalCalls = totalCalls;
	}

	/**
	 * @return the averageWaitingTime
	 */
	public int getAverageWaitingTime() {
		return averageWaitingTime;
	}

	/**
	 * @param averageWaitingTime the averageWaitingTime to set
	 */
	public void setAverageWaitingTime(int averageWaitingTime) {
		this.averageWaitingTime = averageWaitingTime;
	}

	/**
	 * @return the unansweredCalls
	 */
	public int getUnansweredCalls() {
		return unansweredCalls;
	}

	/**
	 * @param unansweredCalls the unansweredCalls to set
	 */
	public void setUnansweredCalls(int unansweredCalls) {
		this.unansweredCalls = unansweredCalls;
	}

	@Override
	public int hashCode() {
		// Folds the fields in the order accountId, averageWaitingTime, callersInQueue, freeAgents,
		// id, missedCalls, totalCalls, unansweredCalls, each step being 31 * result + field, with
		// int overflow wrapping silently. With accountId 2 and averageWaitingTime 5, the first two
		// steps give 31*1+2 = 33 and 31*33+5 = 1028.
		final int prime = 31;
		int result = 1;
		result = prime * result + accountId;
		result = prime * result + averageWaitingTime;
		result = prime * result + callersInQueue;
		result = prime * result + freeAgents;
		result = prime * result + id;
		result = prime * result + missedCalls;
		result = prime * result + totalCalls;
		result = prime * result + unansweredCalls;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing getClass rather than using instanceof means a subclass instance is never equal
		// to a plain QueueStatistics, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		QueueStatistics other = (QueueStatistics) obj;
		if (accountId != other.accountId)
			return false;
		if (averageWaitingTime != other.averageWaitingTime)
			return false;
		if (callersInQueue != other.callersInQueue)
			return false;
		if (freeAgents != other.freeAgents)
			return false;
		if (id != other.id)
			return false;
		if (missedCalls != other.missedCalls)
			return false;
		if (totalCalls != other.totalCalls)
			return false;
		if (unansweredCalls != other.unansweredCalls)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists the fields in declaration order, which differs from the order hashCode and equals
		// use, so a reordering here has no effect on equality.
		return "QueueStatistics [accountId=" + accountId + ", id=" + id + ", callersInQueue=" + callersInQueue + ", freeAgents="
				+ freeAgents + ", missedCalls=" + missedCalls + ", unansweredCalls=" + unansweredCalls + ", totalCalls="
				+ totalCalls + ", averageWaitingTime=" + averageWaitingTime + "]";
	}

}

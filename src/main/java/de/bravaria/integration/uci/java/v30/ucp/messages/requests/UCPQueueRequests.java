package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.List;
import java.util.Map;

/**
 * Queue ids are primitive int here, so they can never be null. Every failure, including denied
 * access to a queue, comes back as UciException. grabQueueCaller only tries, and a caller who is
 * no longer available surfaces as UciException as well.
 */
@UciService(UCPQueueRequests.SERVICE_NAME)
@RpcInterface(UCPQueueRequests.SERVICE_NAME)
public interface UCPQueueRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.queue";

    /**
     * Gets a list of setting for all queues the user is logged in at the
     * moment.
     *
     * @return get list of queues
     * @throws UciException (C) Internal error
     */
    List<Map<String, Object>> getQueueSettings() throws UciException;

    /**
     * Gets the setting of a queue.
     *
     * @param queueId id of queue
     * @return setting of the queue
     * @throws UciException (C) Internal error or access to queue denied
     */
    Map<String, Object> getQueueSetting(int queueId) throws UciException;

    /**
     * Gets a list of agents logged into a queue a given queue. The list
     * contains the login names of the agents.
     *
     * @param queueId id of queue from which all agents will be returned
     * @return list of all agents in queue
     * @throws UciException (C) Internal error or access to queue denied
     */
    List<Map<String, Object>> getQueueAgents(int queueId) throws UciException;

    /**
     * Gets a list of calls in a queue.
     *
     * @param queueId id of queue from which all calls will be returned
     * @return list of all incoming call ids
     * @throws UciException (C) Internal error or access to queue denied
     */
    List<Map<String, Object>> getCallsForQueue(int queueId) throws UciException;

    /**
     * Tries to grab a specific caller from a queue.
     *
     * @param queueId id of queue
     * @param callerId id of caller
     * @param phoneId id of phone
     * @throws UciException (C) Internal error or caller not available
     */
    void grabQueueCaller(int queueId, String callerId, String phoneId) throws UciException;
    
    /**
     * Takes the same int queue id as the other methods. UcpQueueEvents.queueStatisticsEvent also
     * reports statistics as a map.
     */
    Map<String, Object> getQueueStatistics(int queueId) throws UciException;

}

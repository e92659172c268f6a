package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.UciQueueCall;

import java.util.List;
import java.util.Map;

/**
 * Queue ids arrive as Integer here, so a listener must allow null, while UCPQueueRequests takes a
 * primitive int. A queue call id change comes as two strings, unlike the map used by
 * UcpCallEvents.callChangesIdEvent. queueAgentStateChanged may report several agents in one list.
 */
@UciService(UcpQueueEvents.SERVICE_NAME)
@RpcInterface(UcpQueueEvents.SERVICE_NAME)
public interface UcpQueueEvents {

    public final static String SERVICE_NAME = "ucp.v30.events.queue";

    /**
     * Event: a queue settings changed.
     * @param queueSetting Updated queue setting
     */
    @RpcAsynchronous
    void queueSettingChanged(Map<String, Object> queueSetting);

    /**
     * Event: the logged in call agent's state within a queue has changed.
     * @param queueAgent array of agents modified in queue
     */
    @RpcAsynchronous
    void queueAgentStateChanged(List<Map<String, Object>> queueAgent);

    /**
     * Event: a new agent was registered to a queue
     * @param queueId Queue id
     */
    @RpcAsynchronous
    void queueAgentChangedEvent(Integer queueId);

    /**
     * Event: a queue group has changed.
     * @param active group active on system
     * @param queueId Queue id
     */
    @RpcAsynchronous
    void queueGroupChangedEvent(boolean active, Integer queueId);

    /**
     * Event: a new queue call occurred.
     * @param queueCall UciQueueCall object
     */
    @RpcAsynchronous
    void queueCallEvent(UciQueueCall queueCall);

    /**
     * Queue call changes its id while it persists. The old call id is no longer
     * available.
     * @param oldCallId
     * @param newCallId
     */
    @RpcAsynchronous
    void queueCallChangedIdEvent(String oldCallId, String newCallId);

    /**
     * Event: a queues agent statistics has changed.
     * @param statistics Officer statistics for queue
     */
    @RpcAsynchronous
    void queueStatisticsEvent(Map<String, Object> statistics);
}

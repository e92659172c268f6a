package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.QueueAgentState;
import de.bravaria.integration.uci.java.v30.types.QueueSetting;
import de.bravaria.integration.uci.java.v30.types.QueueStatistics;
import de.bravaria.integration.uci.java.v30.types.UciQueueCall;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about
 * queues.
 */
@UciService(value = "ucp.v30.events.queue")
@RpcInterface(value = {"ucp.v30.events.queue"})
@RpcValueTranslation(version = 30)
public interface UciQueueEvents {

    // This repeats the name given in @UciService and @RpcInterface above. All three must stay
    // equal, since changing one alone leaves the constant naming a different service than the
    // annotations register. Interface fields are implicitly public, static and final, so the
    // modifiers written here change nothing. UciQueueRequests keeps its own SERVICE_NAME in the
    // same way for the request side.
    public static final String SERVICE_NAME = "ucp.v30.events.queue";

    /**
     * This event is needed to be informed about the queue settings.
     *
     * @param queueSettings all settings of the queues.
     */
    @RpcAsynchronous
    void queueSettingsChanged(List<QueueSetting> queueSettings);

    /**
     * This event is needed to be informed about the queue settings.
     *
     * @param queueId queue id of the queue whose setting changed
     */
    @RpcAsynchronous
    void queueSettingChanged(Integer queueId);

    /**
     * This event is needed to be informed about the state of the local agent.
     *
     * Note: The started and ended events are also send if the current agent
     * moved out or into range of the queue regardless of the actual start or
     * end of an agent session.
     *
     * @param agentState is one of the states of an agent.
     */
    @RpcAsynchronous
    void queueAgentStateChanged(QueueAgentState agentState);

    /**
     * This event is needed to be informed about the tenant/queue agents of the
     * current queue.
     *
     * @param queueId is the id of the queue.
     */
    @RpcAsynchronous
    void queueAgentChangedEvent(Integer queueId);

    /**
     * This event is needed to be informed about changes of the queue group
     * status.
     *
     * @param groupActive true is a group is activated or false otherwise.
     * @param queueId  is the id of the queue.
     */
    @RpcAsynchronous
    void queueGroupChangedEvent(boolean groupActive, Integer queueId);

    /**
     * This event is needed to be informed about state changes of calls in the
     * queue.
     *
     * @param queueCall new/updated queue call
     */
    @RpcAsynchronous
    void queueCallEvent(UciQueueCall queueCall);

    /**
     * This event is needed to be informed about changed queue call ids.
     *
     * @param oldCallId old call id
     * @param newCallId new call id
     */
    @RpcAsynchronous
    void queueCallChangedIdEvent(String oldCallId, String newCallId);

    /**
     * This event is needed to be notified about changed statistics of the local agent.
     * This will be send on any statistical change and after successfully logging into a queue and after successfully logging out of the queue as well.
     *
     * @param queueStatistics the new statistical data.
     */
    @RpcAsynchronous
    void queueStatisticsEvent(QueueStatistics queueStatistics);
}

package de.bravaria.integration.uci.java.v30.ucp.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;

import java.util.Map;

/**
 * Every payload here is an untyped map. After callChangesIdEvent the old call id is no longer
 * available, so a listener that keys its state by call id must move that state to the new id or it
 * loses track of the call.
 */
@RpcInterface(UcpCallEvents.SERVICE_NAME)
@UciService(UcpCallEvents.SERVICE_NAME)
public interface UcpCallEvents {

    /**
     * The same constant names the interface in both annotations.
     */
    public final static String SERVICE_NAME = "ucp.v30.events.call";

    /**
     * Event: the state for an active call has changed.
     *
     * @param callState the current call state.
     */
    @RpcAsynchronous
    void receiveCallState(Map<String, Object> callState);

    /**
     * Event: the message waiting state has changed.
     * <p>
     * Reports changes of new message waiting for active phones on voiceboxes
     * that are linked to the connected user. If a phone is not linked with the
     * user account directly or over a group, no events are reported. The event
     * is sent for all message boxes of the phone.
     *
     * @param messageWaitingState the new message state.
     */
    @RpcAsynchronous
    void newMessageWaitingIndicationEvent(Map<String, Object> messageWaitingState);

    /**
     * Call changes its id while it persists. The old call id is no longer
     * available.
     *
     * @param oldIdToNewIdMap mapping of the old call id to the new call id
     */
    @RpcAsynchronous
    void callChangesIdEvent(Map<String, Object> oldIdToNewIdMap);

    /**
     * The call is accepted. At the moment, this event is only reported for the
     * far end of an outgoing call.
     *
     * @param callIdToPhoneIdMap id of the accepted call and its phone id
     */
    @RpcAsynchronous
    void acceptCall(Map<String, Object> callIdToPhoneIdMap);
}

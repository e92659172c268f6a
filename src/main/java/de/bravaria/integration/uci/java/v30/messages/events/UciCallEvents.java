/*
 * Declares the callbacks for call events under the service and RPC interface name
 * ucp.v30.events.call, with version 30 value translation. Every method is marked asynchronous and
 * returns nothing.
 */
package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.AcceptCallRequest;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.CallIdChanges;
import de.bravaria.integration.uci.java.v30.types.MessageWaitingIndicationInfo;

/**
 * This class provides the event listeners for call services for cloud phones.
 */
@UciService(value = "ucp.v30.events.call")
@RpcInterface(value = {"ucp.v30.events.call"})
@RpcValueTranslation(version = 30)
public interface UciCallEvents {
    // Takes the whole Call object rather than just a call id.
    @RpcAsynchronous
    void receiveCallState(Call call);

    @RpcAsynchronous
    void newMessageWaitingIndicationEvent(MessageWaitingIndicationInfo messageWaitingIndicationInfo);

    // Takes one CallIdChanges value, whereas the queue id-change event takes the old and new ids
    // as two strings.
    @RpcAsynchronous
    void callChangesIdEvent(CallIdChanges callIdChanges);

    // Takes an AcceptCallRequest value. As a void asynchronous callback, it sends no result back.
    @RpcAsynchronous
    void acceptCall(AcceptCallRequest acceptCallRequest);
}

package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.ConferenceCall;

/**
 * This class provides the event listeners necessary to be informed about the
 * calls in conference rooms.
 */
@UciService(value = "ucp.v30.events.conferenceCall")
@RpcInterface(value = {"ucp.v30.events.conferenceCall"})
@RpcValueTranslation(version = 30)
public interface UciConferenceCallEvents {

    /**
     * This event is send if the state of a call in a conference room changed.
     * A call in state HANGUP has left the room.
     *
     * @param conferenceCall new/updated conference call
     */
    @RpcAsynchronous
    void receiveConferenceCallState(ConferenceCall conferenceCall);
}

package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.ConferenceCall;

import java.util.List;

/**
 * This class provides the conference rooms and the control of the calls in them.
 */
@UciService(value = "ucp.v30.requests.conferenceCall")
@RpcInterface(value = {"ucp.v30.requests.conferenceCall"})
@RpcValueTranslation(version = 30)
public interface UciConferenceCallRequests {

    /**
     * Gets the ids of all conference rooms of the current user.
     *
     * @return the conference room ids
     * @throws UciException
     */
    List<String> getAllConferences() throws UciException;

    /**
     * Gets all calls in a conference room.
     *
     * @param conferenceId the id of the conference room
     * @return the calls in the room
     * @throws UciException
     */
    List<ConferenceCall> getAllConferenceCallsInRoom(String conferenceId) throws UciException;

    /**
     * Hangs up a call in a conference room.
     *
     * @param conferenceCallId the id of the conference call
     * @throws UciException
     */
    void hangupCall(String conferenceCallId) throws UciException;

    /**
     * Transfers an active call into a conference room.
     *
     * @param conferenceId the id of the conference room
     * @param callId the id of the call to transfer
     * @throws UciException
     */
    void transferToConference(String conferenceId, String callId) throws UciException;

    /**
     * Calls a number into a conference room.
     *
     * @param conferenceId the id of the conference room
     * @param phoneNumber the number to call
     * @throws UciException
     */
    void callNumberToConference(String conferenceId, String phoneNumber) throws UciException;

    /**
     * Joins the current user into a conference room.
     *
     * @param conferenceId the id of the conference room
     * @param phoneId the id of the phone that joins
     * @throws UciException
     */
    void joinToConference(String conferenceId, String phoneId) throws UciException;

    /**
     * The current user leaves a conference room; the others stay.
     *
     * @param conferenceId the id of the conference room
     * @throws UciException
     */
    void leaveConference(String conferenceId) throws UciException;

    /**
     * Ends a conference: all calls in the room are hung up.
     *
     * @param conferenceId the id of the conference room
     * @throws UciException
     */
    void quitConference(String conferenceId) throws UciException;

    /**
     * Mutes or unmutes a call in a conference room.
     *
     * @param conferenceCallId the id of the conference call
     * @param mute true to mute the call, false to unmute it
     * @throws UciException
     */
    void muteToConference(String conferenceCallId, boolean mute) throws UciException;

    /**
     * Lets a call in a conference room listen or not.
     *
     * @param conferenceCallId the id of the conference call
     * @param listen true if the call shall hear the room, false otherwise
     * @throws UciException
     */
    void listenToConference(String conferenceCallId, boolean listen) throws UciException;

    /**
     * Marks a call in a conference room as wanting to talk.
     *
     * @param conferenceCallId the id of the conference call
     * @throws UciException
     */
    void wantToTalkToConference(String conferenceCallId) throws UciException;

    /**
     * Lets all calls in a conference room hear the room.
     *
     * @param conferenceId the id of the conference room
     * @throws UciException
     */
    void allHearInRoom(String conferenceId) throws UciException;

    /**
     * Lets all calls in a conference room speak.
     *
     * @param conferenceId the id of the conference room
     * @throws UciException
     */
    void allCanSpeakInRoom(String conferenceId) throws UciException;

    /**
     * Lets only the given call speak in its conference room; all others are muted.
     *
     * @param conferenceCallId the id of the conference call that may speak
     * @throws UciException
     */
    void onlyOneCanSpeakInRoom(String conferenceCallId) throws UciException;

    /**
     * Starts a managed conference in a room and joins the current user with the given phone.
     *
     * @param conferenceId the id of the conference room or an empty string for a new unmanaged conference
     * @param phoneId the id of the phone that joins
     * @throws UciException
     */
    void startManagedConferenceById(String conferenceId, String phoneId) throws UciException;
}

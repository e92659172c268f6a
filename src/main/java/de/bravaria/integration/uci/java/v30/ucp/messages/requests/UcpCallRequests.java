package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.Image;

import java.util.List;
import java.util.Map;

/**
 * Calls and phones are identified by String ids throughout. In placeCallWithPhone the phone id
 * comes first, although its Javadoc lists the destination first. "0" as phoneId lets the server
 * choose, a null displayNumberId selects a display number automatically, and a null destination
 * throws. placeCallWithNumber throws when phoneNumber or destination is null. hangupCall reports
 * failure with false, while hold, resume, accept and the others have no return value, so their
 * failures show up as UciException. conference takes a list of source calls and a single target.
 * switchPhone only works on newly incoming calls, and monitor only on ongoing floor calls. If
 * parkAndOrbit finds no available orbit, the phone id stays unchanged.
 * getCurrentMessageWaitingState returns nothing; per its Javadoc the state comes back as an event.
 * Forward and transfer destinations may be a SIP URI, a SIP name with a URI, or a bare number such
 * as 1234.
 */
@UciService(UcpCallRequests.SERVICE_NAME)
@RpcInterface(UcpCallRequests.SERVICE_NAME)
public interface UcpCallRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.call";

    /**
     * Returns the list of call ids for the user's active calls. Returns empty
     * list if there are no active calls.
     *
     * @return
     * @throws UciException (C) Internal error
     */
    List<String> getCallIds() throws UciException;

    /**
     * Returns the state for a specific call.
     *
     * @param callId
     * @return
     * @throws UciException (C) Internal error or the call is no longer active
     */
    Map<String, Object> getCallState(String callId) throws UciException;

    /**
     * Initiates a call to the provided destination. This call may involve extra
     * costs depending on the phone number type!
     *
     * @param destination the destination
     * @param phoneId the number to use for the calling party or 0 to choose
     * automatically
     * @param displayNumberId The phone number shown to the called party. This
     * parameter is optional. If it is null, an appropriate displayNumber will
     * be selected automatically.
     * @return The call id to identify the call with.
     * @throws UciException (C) Internal error or the phoneId does not exist or
     * is not assigned to the logged in user (e.g. the phone is not in the
     * phoneList), or the destination is null.
     */
    String placeCallWithPhone(String phoneId, String destination, String displayNumberId) throws UciException;

    /**
     * Initiates a call to the provided destination. This call may involve extra
     * costs depending on the phone number type!
     *
     * @param phoneNumber the number to use for the calling party
     * @param destination the destination
     * @param displayNumber The phone number shown to the called party. This
     * parameter is optional. If it is null, an appropriate displayNumber will
     * be selected automatically.
     * @return The call id to identify the call with.
     * @throws UciException (C) Internal error or the phoneNumber or destination
     * is null Internal error or the destination is null.
     */
    String placeCallWithNumber(String phoneNumber, String destination, String displayNumber) throws UciException;

    /**
     * Tries to hang up the specified call.
     *
     * @param callId The call id to hangup.
     * @return true if successful, false otherwise.
     * @throws UciException (C) Internal error.
     */
    boolean hangupCall(String callId) throws UciException;

    /**
     * Put the call on hold.
     *
     * @param callId the call id of the call to put on hold.
     * @throws UciException (C) Internal error or call does no longer exist
     */
    void hold(String callId) throws UciException;

    /**
     * Returns a call that has been put on hold.
     *
     * @param callId
     * @param phoneId
     * @throws UciException (C) Internal error or call does no longer exist.
     */
    void resume(String callId, String phoneId) throws UciException;

    /**
     * Accepts the incoming call.
     *
     * @param callId The call id to accept.
     * @param phoneId
     * @throws UciException (C) Internal error or the call is no longer incoming
     * or the phone is not capable of accepting calls (for example no SIP
     * phone).
     */
    void accept(String callId, String phoneId) throws UciException;

    /**
     * Accepts the incoming call, by executing the BravariaCallAcceptEvent (a
     * feature event appserver-wide) on a specific phone elsewhere.
     *
     * @param callId The call id to accept.
     * @param phoneId Call will be accepted at specific phone.
     * @throws UciException (C) Internal error or the callId is no longer
     * incoming.
     */
    void acceptCallElsewhere(String callId, String phoneId) throws UciException;

    /**
     * Combines two active calls to a conference.
     *
     * @param sourceCallId The first call.
     * @param targetCallId The call to combine with the first parameter.
     * @throws UciException (C) Internal error or a caller no longer exists or
     * has already left the call
     */
    void conference(List<String> sourceCallId, String targetCallId) throws UciException;

    /**
     * Forwards a call to the given destination.
     *
     * @param callId The call.
     * @param destinationId A SIP URI like sip:1234@domain.example, SIP Name like
     * Max Mustermann <sip:1234@domain.example> or simply 1234.
     * @throws UciException (C) Internal error.
     *
     */
    void forward(String callId, String destinationId) throws UciException;

    /**
     * Transfers an ongoing call to a new destination. Transferring can either
     * be blind - as described in the transferType parameter - or starts with a
     * consultation call when transferred to the back of the original call.
     *
     * @param sourceCallId The call to transfer.
     * @param destinationTargetId Where to transfer the call. A SIP URI like
     * sip:1234@domain.example, SIP Name like Max Mustermann
     * <sip:1234@domain.example> or simply 1234.
     * @throws UciException (C) Internal error or the call does not exist any
     * longer.
     */
    void transfer(String sourceCallId, String destinationTargetId) throws UciException;

    /**
     * Switch phone from one to the next phone, allows rejecting a call. On
     * success the incoming call is removed. RESTRICTION: This call will only
     * work for newly incoming Calls. Ongoing conversations are not affected.
     *
     * @param callId call to switch.
     *
     */
    void switchPhone(String callId) throws UciException;

    /**
     * Sets the call in listening mode. Only used for Call Monitoring. The call
     * must be a floor call and must be an ongoing call.
     *
     * @param callId call to set in monitoring mode.
     * @throws UciException (C) Internal error or the call does not exist any
     * longer or does not fulfill the conditions.
     *
     */
    void monitor(String callId) throws UciException;

    /**
     * Parks the call in C specified orbit and it put the specified phone into
     * ringing state to reactivate the call from this position.
     *
     * Tries to park the call in C specified orbit and it put the specified
     * phone into ringing state to reactivate the call from this position.
     *
     *
     * @param callId call to set in park mode.
     * @param orbit orbit to park call in.
     * @param phoneId phone to ring in order to reactivate parked call.
     * @throws UciException (C) Internal error, the call does not exist any
     * longer or does not fulfill the conditions. If the orbit is not available
     * the phoneId remains unchanged.
     *
     */
    void parkAndOrbit(String callId, String orbit, String phoneId) throws UciException;

    /**
     * Calls the specified voicemail box.
     *
     * @param listenToVoicemailBoxId
     * @throws UciException (C) Internal error or the voice message wasn't found.
     */
    void callVoicemailBox(String listenToVoicemailBoxId) throws UciException;

    /**
     * Takes the same box id as callVoicemailBox plus the phone to use, and like the rest reports
     * failure as UciException.
     */
    void grabVoicemailBoxCallerWithPhone(String listenToVoicemailBoxId, String phoneId) throws UciException;

    /**
     * Transfers a call to the voicemail box of another user.
     *
     * @param sourceCallId id of ongoing call to be transfered to other users
     * voicemail box
     * @param targetUserUuid sip uuid of the other user
     * @throws UciException (C) Internal error
     *
     */
    void transferToVoicemailBox(String sourceCallId, String targetUserUuid) throws UciException;

    /**
     * Returns an event containing the current message waiting state.
     *
     * @throws UciException (C) Internal error
     */
    void getCurrentMessageWaitingState() throws UciException;

    /**
     * Sends DTMF digits on an active calls.
     *
     * @param callId call to send the digits to.
     * @param digits digits to send.
     * @throws UciException (C) Internal error.
     */
    void playDtmf(String callId, String digits) throws UciException;

    /**
     * Gets the image for the given hash.
     *
     * @param hash
     * @return the image
     * @throws UciException (C) Internal error or image does not exist.
     */
    Image getImageOfHash(String hash) throws UciException;
    
    /**
     * Here the phone id comes first and the existing call id last, unlike placeCallWithPhone. The
     * other place methods document their returned String as a call id.
     */
    String placeConsultationCallWithPhone(String siPphoneId, String destination, String callerLine, String sourceCallId)  throws UciException;
    
    /**
     * Takes only the target call id; no source call id is passed.
     */
    void transferConsultationCall(String targetCallId) throws UciException;
    
    /**
     * Takes the same single target call id as transferConsultationCall.
     */
    void transferToConferenceConsultationCall(String targetCallId) throws UciException;

}

package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.Image;

import java.util.List;

/**
 * This class is needed to be able to control the cloud phones of the affected users.
 */
@UciService(value = "ucp.v30.requests.call")
@RpcInterface(value = { "ucp.v30.requests.call" })
@RpcValueTranslation(version = 30)
public interface UciCallRequests {

	/**
	 * Gets ids of all active calls that are managed by the cloud phones.
	 * @return the ids of the active calls
	 * @throws UciException
	 */
	List<String> getCallIds() throws UciException;

	/**
	 * Gets the state (call id, call info, call controls) of the active call that is managed by the cloud phones.
	 * This method can also return the call state of an existing incoming call.
	 * 
	 * @param callId the id of the call or null to query the first/default active call 
	 * @return the call state or nil if there is no such call
	 * @throws UciException
	 */
	Call getCallState(String callId) throws UciException;
	
	/**
	 * This method can place an outgoing call to the provided number and return the call id of the outgoing call.
	 * The phone can be explicitly stated. The current default phone will be used if setting is not provided.
	 *
	 * @param phoneId The optional id of the phone that should be used.
	 * @param phoneNumber The target phone to be reached.
	 * @param displayNumberId The optional id of the number that should be used.
	 * @return The id of the call that was placed.
	 * @throws UciException
	 */
	public String placeCallWithPhone(String phoneId, String phoneNumber, String displayNumberId) throws UciException;

	/**
	 * This method can place an outgoing call to the provided number and return the call id of the outgoing call.
	 * The phone can be explicitly stated. The current default phone will be used if setting is not provided.
	 *
	 * @param phoneId The optional id of the phone that should be used.
	 * @param phoneNumber The target phone to be reached.
	 * @param displayNumberId The optional id of the number that should be used.
	 * @return The id of the call that was placed.
	 * @throws UciException
	 */
	public String placeCallWithNumber(String phoneId, String phoneNumber, String displayNumberId) throws UciException;

	/**
	 * Hangs up (deletes) the specified (or the first active if missing) call that is managed by the cloud phones.
	 * 
	 * @param callId the id of the call or null to act on the first/default active call
	 * @throws UciException
	 */
	void hangupCall(String callId) throws UciException;

	/**
	 * Puts the specified (or the first active if missing) call that is managed by the phones on hold.
	 * 
	 * @param callId the id of the call or null to act on the first/default active call
	 * @throws UciException
	 */
	void hold(String callId) throws UciException;

	/**
	 * Resumes the specified (or the current if missing) call that is managed by the phones.
	 * 
	 * @param callId the id of the call or null to act on the current call
	 * @param phoneId the id of the phone that needs
	 * @throws UciException
	 */
	void resume(String callId, String phoneId) throws UciException;

	/**
	 * Resumes the ringing callId (or the firste one if missing) that is managed by the phones.
	 * This call is also known as a "pick up" request at various places.
	 * 
	 * @param callId the id of the call or null to act on a default ringing call
	 * @param phoneId the id of the phone that needs
	 * @throws UciException
	 */
	void accept(String callId, String phoneId) throws UciException;
	
	/**
	 * Resumes the ringing call (known by script assigned call ident) that is managed by the phones.
	 * This call is also known as a "gas grabbing" request.
	 *
	 * @param appScriptCallIdent the script identifier for the known ringing call that shall be picked up.
	 * @param phoneId the id of the phone that needs
	 * @throws UciException
	 */
	void acceptCallElsewhere(String appScriptCallIdent, String phoneId) throws UciException;
	
	/**
	 * Connects the specified calls by placing them into a conference.
	 * 
	 * @param callIds the ids of the calls that shall be conference connected
	 * @param targetCallId the id of the call that is the resulting conference call. This call will be the main call.
	 * @throws UciException
	 */
	void conference(List<String> callIds, String targetCallId) throws UciException;

	/**
	 * Unconditionally call forward the specified (or current if missing) call.
	 * 
	 * @param callId the id of the call or null to act on the current call
	 * @param phoneTarget the target of the forward. This could be a phone number or a uci phone name
	 * @throws UciException
	 */
	void forward(String callId, String phoneTarget) throws UciException;

	/**
	 * Transfers the specified call to the given target.
	 * 
	 * @param callId the id of the call to transfer or null to act on the current call
	 * @param phoneTarget the target id of the transfer
	 * @throws UciException
	 */
	void transfer(String callId, String phoneTarget) throws UciException;

	/**
	 * Switches the used cloud phone.
	 * 
	 * @param phoneId the id of the phone that shall be used from now on
	 * @throws UciException
	 */
	void switchPhone(String phoneId) throws UciException;

	/**
	 * Monitors the provided account set if the server supports this.
	 * 
	 * @param accountSet the accounts that should be monitored as a comma separated list
	 * 
	 * @throws UciException
	 */
	void monitor(String accountSet) throws UciException;
	
	/**
	 * Parks the provided (or if missing current) call and orbit at the provided parking slot to the specified phone id.
	 * Note that the phone has to be provided because a parking slot could be orbited at different phones.
	 * 
	 * @param callId the id of the call that shall be parked or null to act on the current call
	 * @param parkingSlotNumber the outgoing parking slot number on the server the phone is registered to
	 * @param phoneId the phone id that does the orbit. This phone will be used to fetch a parked call
	 * @throws UciException
	 */
	void parkAndOrbit(String callId, String parkingSlotNumber, String phoneId) throws UciException;

	/**
	 * Call the specified voice mail box on the current local tenant.
	 * 
	 * @param phoneTarget the target voicemail box
	 * @throws UciException
	 */
	void callVoicemailBox(String phoneTarget) throws UciException;

	/**
	 * Grabs a call from the specified voice mail box.
	 * 
	 * @param targetVoiceMailBox the voicemail box a call has to be fetched from
	 * @param phoneId the id of the phone that shall be used for resuming the call
	 * @throws UciException
	 */
	void grabVoicemailBoxCallerWithPhone(String targetVoiceMailBox, String phoneId) throws UciException;

	/**
	 * Transfers the specified call to the specified voicemail box.
	 * 
	 * @param callId the id of the call or null to act on the current call
	 * @param targetVoiceMailBox the voicemail box where the current call should be placed in
	 * @throws UciException
	 */
	void transferToVoicemailBox(String callId, String targetVoiceMailBox) throws UciException;

	/**
	 * Synchronizes client side voice mail state with server side voice mail state.
	 * This request triggers an event containing voice mail states of all configured (and readable) voice mail boxes.
	 * The event can be handled on registered handlers.
	 * 
	 * @throws UciException
	 */
	void getCurrentMessageWaitingState() throws UciException;

	/**
	 * Sends a DTMF sequence (valid values are 0-9, *, # and an ascii comma for a small pause) to the active call.
	 * 
	 * @param callId the id of the call or null to act on the current call
	 * @param dtmf the dtmf tone sequence
	 * @throws UciException
	 */
	void playDtmf(String callId, String dtmf) throws UciException;
	
	/**
	 * Gets the image data of the given image hash.
	 * 
	 * @param imageHash  hash of the image, as provided e.g. in {@link de.bravaria.integration.uci.java.v30.types.CallInfo}
	 * @return the image data of the given hash, may be <code>null</code>
	 * @throws UciException
	 */
	Image getImageOfHash(String imageHash) throws UciException;

	/**
	 * This method can place an outgoing consultation call to the provided number and return the call id of the consultation call.
	 * The phone can be explicitly stated. The current default phone will be used if setting is not provided.
	 *
	 * @param relatedCallId The id of the related call.
	 * @param consultationPhoneId The optional id of the consultation phone that should be used.
	 * @param phoneNumber The target phone to be reached.
	 * @param displayNumberId The optional id of the number that should be used.
	 * @return The id of the consultation call that was placed.
	 * @throws UciException
	 */
	String placeConsultationCallWithPhone(String relatedCallId, String consultationPhoneId, String phoneNumber, String displayNumberId) throws UciException;

	/**
	 * Transfers the related call to the consultation call managed by the cloud phones.
	 *
	 * @param consultationCallId the id of the consultation call.
	 * @throws UciException
	 */
	void transferConsultationCall(String consultationCallId) throws UciException;

	/**
	 * Joins the related call and the consultation call managed by the cloud phones into a conference.
	 *
	 * @param consultationCallId the id of the consultation call.
	 * @throws UciException
	 */
	void transferToConferenceConsultationCall(String consultationCallId) throws UciException;
}

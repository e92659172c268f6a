package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.List;
import java.util.Map;

/**
 * Phone and display number ids are Strings. For display numbers, "0" means none is active on get
 * and disables usage on set. Assigning a phone or display number that is not the user's fails with
 * internal error 51. getPrimaryPhoneId throws when no primary phone is set. Call waiting changes
 * the user may not make are ignored without an error, so read the value back after setting it.
 * registerSipPhone will not register while wrongFeatures still has entries.
 * registerSipPhoneWithPushNotifications is obsolete: use registerSipPhone and set up push
 * separately, since pushRegisterData may be ignored. Addresses from getAvailableServerAddresses
 * look like sip:addr:port, but the protocol prefix appears only when transports could collide. The
 * port is given for example when it lies outside 5060-5062, as with 5080, so parsers must also
 * accept the bare forms.
 */
@UciService(UcpPhoneRequests.SERVICE_NAME)
@RpcInterface(UcpPhoneRequests.SERVICE_NAME)
public interface UcpPhoneRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.phone";

    /**
     * Returns all phone ids the user can use.
     *
     * @return the phone numbers.
     * @throws UciException (C) Internal error
     *
     */
    List<String> getPhoneIds() throws UciException;

    /**
     * Returns the primary phone.
     *
     * @return the phone that is primary.
     * @throws UciException (C) Internal error or no primary phone set for user.
     *
     */
    String getPrimaryPhoneId() throws UciException;

    /**
     * Sets the primary Phone for a user if that phone is already linked to the
     * user.
     *
     * Errors: <ul> <li> The phone of the given id is not assigned to the user
     * or the user isn't allowed to set it to be primary (Internal error, =
     * 51). </li></ul>
     *
     * @param phoneId The id of the phone to be set as the primary one.
     * @throws UciException (C) Internal error or the phone of the given id is
     * not assigned to the user.
     *
     */
    void setPrimaryPhoneId(String phoneId) throws UciException;

    /**
     * Returns the active display number for the logged in user. Returns the
     * active display number for the logged in user.
     *
     * @return The active displayNumber defined by ID or 0 in case no
     * displayNumber is activated.
     * @throws UciException (C) Internal error or user is not found or no
     * display number id. Internal error or user is not found or no display
     * number id.
     *
     */
    String getDisplayNumberId() throws UciException;

    /**
     * Sets the active display number for the logged in user. Sets the active
     * display number for the logged in user.
     *
     * @param displayNumberId if of display number to use or 0 to disable usage
     * of a display number
     * @throws UciException (C) Internal error, the display number doesn't exist
     * or the display number is not assigned to the user (Internal error, = 51).
     *
     */
    void setDisplayNumberId(String displayNumberId) throws UciException;

    /**
     * Returns all display numbers the user can use as an outgoing number. If a
     * display number is disabled is determined by UcpDisplayNumber::mayDisable.
     * Returns all display numbers the user can use.
     *
     * @return all display number objects the given user can use
     * @throws UciException (C) Internal error or user is not found.
     *
     */
    List<Map<String, Object>> getAvailableDisplayNumbers() throws UciException;

    /**
     * Gets the personalized call waiting indication for a connected user. If a
     * user tries to enable a feature that is not allowed, the backend will
     * silently ignore the change.
     *
     * @return true, if call waiting notification is switched on, false
     * otherwise
     * @throws UciException (C) Internal error or user is not found.
     *
     */
    boolean getCallWaitingIndication() throws UciException;

    /**
     * Sets the personalized call waiting indication for a connected user. If a
     * user tries to disable a feature that is not allowed, the backend will
     * silently ignore the change.
     *
     * @param enabled true, if call waiting notification is switched on, false
     * otherwise
     * @throws UciException (C) Internal error or user is not found.
     *
     */
    void setCallWaitingIndication(boolean enabled) throws UciException;

    /**
     * Sends register parameter for a sip-phone to register for the currently
     * authenticated user.
     *
     * * Will not register if there are still entries in (wrongFeatures).
     *
     * @param registerData
     * @return answer containing registration result and warnings.
     * @throws UciException (C) Internal error or user is not found or client is
     * not identified as sip-phone
     *
     */
    Map<String, Object> registerSipPhone(Map<String, Object> registerData) throws UciException;

    /**
     * Usually this function should be used on mobile devices which usually
     * starts pushing with connecting
     *
     * registers a sip-phone to communicate with the backend Therefore
     * sip-credentials will be created and returned, followed by full registhing
     * and pushnotification init.
     *
     * OBSOLETE: use UcpPhoneRequests::registerSipPhone instead and then call
     * UCPManager::initPushNotifications to configure the push infrastructure
     *
     * @param registerData
     * @param pushRegisterData this parameter is no longer supported and might
     * become ignored
     * @return answer containing registration result and warnings.
     * @throws UciException (C) Internal error or user is not found or client is
     * not identified as sip-phone
     *
     */
    Map<String, Object> registerSipPhoneWithPushNotifications(Map<String, Object> registerData, Map<String, Object> pushRegisterData) throws UciException;

    /**
     * Returns the Client's relevant transport addresses for the active SIP
     * signaling and media channel. It is used to register the mobile device to
     * the desired appserver, e.g. indicate a server role. In presence of
     * multiple mobile-configured appservers, each cluster might return multiple
     * addresses to indicate the existing server roles.
     *
     * @return a list containing transport addresses like sip:addr:port. The
     * protocol prefix is added in case of potential address collisions between
     * different transport types UDP/TCP/TLS. The port is explicitly added e.g
     * in case of a selected SIP transport outside the class 5060-5062.
     * @throws UciException (C) Internal error or client is not identified as
     * sip-phone or user is not found.
     *
     */
    List<String> getAvailableServerAddresses() throws UciException;

}

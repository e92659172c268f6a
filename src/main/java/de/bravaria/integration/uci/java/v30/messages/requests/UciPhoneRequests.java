package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.PhoneNumber;
import de.bravaria.integration.uci.java.v30.types.PushNotificationSetting;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneConfig;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneSetting;

import java.util.List;

/**
 * This class is needed to be able to obtain the cloud UIds.
 */
@UciService(value = "ucp.v30.requests.phone")
@RpcInterface(value = {"ucp.v30.requests.phone"})
@RpcValueTranslation(version = 30)
public interface UciPhoneRequests {

	/**
	 * Gets the cloud phone ids of all available cloud phones.
	 * @return the phone ids
	 * @throws UciException
	 */
	List<String> getPhoneIds() throws UciException;
	
	/**
	 * Gets the cloud phone id of the current primary phone.
	 * @return the current primary cloud phone id
	 * @throws UciException
	 */
	String getPrimaryPhoneId() throws UciException;
	
	/**
	 * Sets the primary phone to be used for fastest possible call relation.
	 * Thus this call sequence is used for obtaining an approppriate phone id: 
	 * 
	 * getPhoneIds() -> getPrimaryPhoneId() -> setPrimaryPhoneId(id) (or setPrimaryPhoneId(null) to reset the primary phone)
	 * 
	 * @param phoneId the primary phone id or null to reset the default phone
	 */
	void setPrimaryPhoneId(String phoneId) throws UciException;

	/**
	 * Gets the display number Id that should be used for outgoing calls.
	 * 
	 * @return the display number Id
	 * @throws UciException
	 */
	String getDisplayNumberId() throws UciException;

	/**
	 * Sets the display number Id to be displayed for outgoing calls. The id must be contained in the {@link de.bravaria.integration.uci.java.v30.types.PhoneNumber} list returned from the {@link #getAvailableDisplayNumbers()} method.
	 * 
	 * @param displayNumberId the desired display number to be used for the current logged in user or null to remove the static setting
	 * @throws UciException
	 */
	void setDisplayNumberId(String displayNumberId) throws UciException;

	/**
	 * Gets the available display numbers where the current user may be reachable. This list contains all available display numbers and all related tenants public
	 * numbers. The list might not contain the currently set display number.
	 * 
	 * @return the list of available display number, may be null if there are no numbers available
	 * @throws UciException
	 */
	List<PhoneNumber> getAvailableDisplayNumbers() throws UciException;
	
	/**
	 * Gets the current state of the call waiting indication setting for the current account.
	 * 
	 * @return the state of the call waiting indication
	 * @throws UciException
	 */
	boolean getCallWaitingIndication() throws UciException;
	
	/**
	 * Sets the call waiting indication setting for the current account. It can be disabled in case the indication brings no benefit to the user.
	 * 
	 * @param sendCwInfo whether or not the call waiting indication shall be used for the current account
	 * @throws UciException
	 */
	void setCallWaitingIndication(boolean sendCwInfo) throws UciException;

    /**
     * Checks whether a soft phone matching the provided setting is already in use.
     * 
     * @param setting the soft phone setting (see {@link SoftPhoneSetting})
     * @return true if the soft phone is in use, false otherwise
     * @throws UciException
     */
    boolean isSipPhoneInUse(SoftPhoneSetting setting) throws UciException;

    /**
     * Registers a soft phone matching the provided setting.
     * 
     * @param setting the soft phone setting (see {@link SoftPhoneSetting})
     * @return the configuration of the registered soft phone
     * @throws UciException
     */
    SoftPhoneConfig registerSipPhone(SoftPhoneSetting setting) throws UciException;

    /**
     * Registers a soft phone matching the provided setting and enables push notifications for it.
     * 
     * @param setting the soft phone setting (see {@link SoftPhoneSetting})
     * @param pushNotificationSetting the push notification setting (see {@link PushNotificationSetting})
     * @return the configuration of the registered soft phone
     * @throws UciException
     */
    SoftPhoneConfig registerSipPhoneWithPushNotifications(SoftPhoneSetting setting, PushNotificationSetting pushNotificationSetting)
            throws UciException;

    /**
     * Gets the list of all available server addresses for the local connection.
     * This is used for failover in case of the main server being unavailable.
     * 
     * @return the list of server addresses available.
     * @throws UciException
     */
    List<String> getAvailableServerAddresses() throws UciException;
}

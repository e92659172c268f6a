package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.ChatPresence;
import de.bravaria.integration.uci.java.v30.values.TelephonyState;

import java.io.Serializable;

/**
 * <p>
 * The class {@link UserState} summarizes the optional information about a user.
 * This information can only be read by other users and not changed by them. The subscription for the
 * account of other users is necessary.
 * </p>
 * 
 * @see ChatPresence
 * @see TelephonyState
 */
@RpcValueObject
public class UserState implements Serializable {

	private static final long serialVersionUID = 1L;

	@RpcValue
	protected int accountId;

	@RpcValue
	protected boolean doNotDisturbSetting;

	@RpcValue
	protected boolean redirectAlwaysActive;

	/**
	 * The defaults leave a fresh object with presence UNAVAILABLE and empty strings instead of
	 * null. telephonyState has no default and starts as null.
	 */
	@RpcValue
	protected ChatPresence chatPresence = ChatPresence.UNAVAILABLE;

	@RpcValue
	protected String chatPresenceMessage = "";

	@RpcValue
	protected String avatarHash = "";

	@RpcValue
	protected TelephonyState telephonyState;

	/**
	 * Empty constructor
	 */
	public UserState() {
	}

	/**
	 * Construct an instance of the {@link UserState} class by another
	 * {@link UserState} instance.
	 * 
	 * @param source an instance of the UserState.
	 */
	public UserState(UserState source) {
		// A null source raises no error. It yields an object with the default values listed above.
		// Fields are copied by reference, so the copy shares its values with the source.
		if (null != source) {
			this.accountId = source.accountId;
			this.doNotDisturbSetting = source.doNotDisturbSetting;
			this.redirectAlwaysActive = source.redirectAlwaysActive;
			this.chatPresence = source.chatPresence;
			this.chatPresenceMessage = source.chatPresenceMessage;
			this.avatarHash = source.avatarHash;
			this.telephonyState = source.telephonyState;
		}
	}

	/**
	 * <p>
	 * This function shows whether the do-not-disturb flag is set by the user or
	 * not.
	 * </p>
	 * 
	 * @return <code>true</code> if the do-not-disturb flag is active.
	 */
	public boolean isDoNotDisturbSetting() {
		return doNotDisturbSetting;
	}

	/**
	 * <p>
	 * By this method the do-not-disturb setting can be set (active) and unset
	 * (inactive).
	 * </p>
	 * 
	 * @param doNotDisturbSetting The new value or that flag.
	 */
	public void setDoNotDisturbSetting(boolean doNotDisturbSetting) {
		this.doNotDisturbSetting = doNotDisturbSetting;
	}

	/**
	 * <p>
	 * This function shows whether the redirect always flag is set by the user or
	 * not.
	 * </p>
	 * 
	 * @return <code>true</code> if the redirect always flag is active.
	 */
	public boolean isRedirectAlwaysActive() {
		return redirectAlwaysActive;
	}

	/**
	 * <p>
	 * Set the redirection flag In this case states that all calls for this user
	 * will be automatically redirected to an other destination.
	 * </p>
	 * 
	 * @param redirectAlwaysActive The new value of that flag.
	 */
	public void setRedirectAlwaysActive(boolean redirectAlwaysActive) {
		this.redirectAlwaysActive = redirectAlwaysActive;
	}

	/**
	 * Returns the chat presence.
	 * 
	 * @return the chat presence.
	 */
	public ChatPresence getChatPresence() {
		return chatPresence;
	}

	/**
	 * <p>
	 * Set the presence status of the user.
	 * </p>
	 * 
	 * @param chatPresence The new presence status.
	 */
	public void setChatPresence(ChatPresence chatPresence) {
		this.chatPresence = chatPresence;
	}

	/**
	 * <p>
	 * Optional attachment of a custom message to the detailed value of the
	 * presence status.
	 * </p>
	 * 
	 * @return The message that provides additional information about the presence
	 *         status.
	 */
	public String getChatPresenceMessage() {
		return chatPresenceMessage;
	}

	/**
	 * <p>
	 * Sets the optional textual message for the detailed status information of the
	 * user.
	 * </p>
	 * 
	 * @param chatPresenceMessage The new message.
	 */
	public void setChatPresenceMessage(String chatPresenceMessage) {
		this.chatPresenceMessage = chatPresenceMessage;
	}

	/**
	 * Return the uniquely identifier for the avatar image of the user.
	 * 
	 * @return The identifier of the avatar image.
	 */
	public String getAvatarHash() {
		return avatarHash;
	}

	/**
	 * Set the identifier of the avatar picture.
	 * @param hash The identifier of the avatar image.
	 */
	public void setAvatarHash(String hash) {
		this.avatarHash = hash;
	}

	/**
	 * <p>
	 * This provides information about the state of the complete telephony.
	 * </p>
	 * 
	 * @return The telephony state.
	 * 
	 * @see TelephonyState
	 */
	public TelephonyState getTelephonyState() {
		return telephonyState;
	}

	/**
	 * Sets the telephony state of a user.
	 * 
	 * @param telephonyState the new telephony state.
	 * 
	 * @see TelephonyState
	 */
	public void setTelephonyState(TelephonyState telephonyState) {
		this.telephonyState = telephonyState;
	}

	/**
	 * <p>
	 * Returns the internal used account id of that user.
	 * </p>
	 * 
	 * @return The account id of this user. 
	 */
	public int getAccountId() {
		return accountId;
	}

	/**
	 * <p>
	 * Set the internal account id of that user.
	 * </p>
	 * 
	 * @param accountId The account id of this user.
	 */
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}

	@Override
	public String toString() {
		// The avatar hash appears in this output under the label avatarImageId.
		return "UserState [accountId=" + accountId + ", doNotDisturbSetting=" + doNotDisturbSetting
				+ ", redirectAlwaysActive=" + redirectAlwaysActive + ", chatPresence=" + chatPresence
				+ ", chatPresenceMessage=" + chatPresenceMessage + ", avatarImageId=" + avatarHash
				+ ", telephonyState=" + telephonyState + "]";
	}

	/**
	 * Calculates a hash value for this object.
	 * The avatar hash is used instead of the avatar image itself.
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// All seven fields feed the hash, matching equals. A field added to one method has to be
		// added to the other.
		result = prime * result + Integer.hashCode(accountId);
		result = prime * result + ((chatPresence == null) ? 0 : chatPresence.hashCode());
		result = prime * result + ((chatPresenceMessage == null) ? 0 : chatPresenceMessage.hashCode());
		result = prime * result + ((doNotDisturbSetting) ? 1231 : 1237);
		result = prime * result + ((avatarHash == null) ? 0 : avatarHash.hashCode());
		result = prime * result + ((redirectAlwaysActive) ? 1231 : 1237);
		result = prime * result + ((telephonyState == null) ? 0 : telephonyState.hashCode());
		return result;
	}

	/**
	 * Indicates whether some other object is &quot;equal to&quot; this one.
	 * The avatar hash is compared instead of the avatar image itself.
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserState other = (UserState) obj;
		// chatPresence and telephonyState are compared by reference. Equality therefore needs both
		// objects to hold the very same instances.
		if (chatPresence != other.chatPresence)
			return false;
		if (chatPresenceMessage == null) {
			if (other.chatPresenceMessage != null)
				return false;
		} else if (!chatPresenceMessage.equals(other.chatPresenceMessage))
			return false;
		if (doNotDisturbSetting != other.doNotDisturbSetting)
			return false;
		if (avatarHash == null) {
			if (other.avatarHash != null)
				return false;
		} else if (!avatarHash.equals(other.avatarHash))
			return false;
		if (redirectAlwaysActive != other.redirectAlwaysActive)
			return false;
		if (telephonyState != other.telephonyState)
			return false;
		// The account id is checked last, but only the set of compared fields matters for
		// correctness, not their order.
		if (accountId != other.accountId)
			return false;
		return true;
	}

}

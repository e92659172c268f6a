package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.annotation.RpcValueType;
import de.bravaria.com.rpc.annotation.RpcValues;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Contains a redirect setting
 * </p>
 * 
 * @see RedirectSettingType
 * @see RedirectSettingDestinationType
 */
@RpcValueObject
public class RedirectSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	@RpcValue
	private RedirectSettingType type;

	@RpcValue
	private String calledNumber;

	@RpcValue
	private String distinctCalledNumber;
	
	/**
	 * This exists only from protocol version 22 on, so it may be null, as getCalledNumberId
	 * documents.
	 */
	@RpcValue(minVersion = 22)
	private String calledNumberId;

	/**
	 * Up to protocol version 21 this value is exchanged as a Boolean named isGroupCall. From
	 * version 22 on it is exchanged as the string itself. The empty default makes a fresh object a
	 * non-group redirect.
	 */
	@RpcValues(value = { 
			@RpcValue(value = "isGroupCall", rpcType = RpcValueType.Boolean, maxVersion = 21), 
			@RpcValue(minVersion = 22) 
	})
	private String groupId = "";

	/**
	 * Up to protocol version 21 this is exchanged under the name isEnabled. From version 22 on the
	 * second mapping applies.
	 */
	@RpcValues(value = { 
			@RpcValue(value = "isEnabled", maxVersion = 21), 
			@RpcValue(minVersion = 22) 
	})
	private boolean enabled;

	@RpcValue
	private RedirectSettingDestinationType destinationType;

	@RpcValue
	private String destination = "";

	/**
	 * Nothing initialises this list, so it stays null until set, as getMailboxes warns.
	 */
	@RpcValue
	private List<Mailbox> mailboxes;

	@RpcValue
	private int timeout;

	/**
	 * This is bound to protocol version 22 and later. The empty default means the getter returns
	 * an empty string rather than null when no value was set.
	 */
	@RpcValue(minVersion = 22)
	private String lastDestinationMailbox = "";

	/**
	 * This is bound to protocol version 22 and later and also defaults to an empty string.
	 */
	@RpcValue(minVersion = 22)
	private String lastDestinationNumber = "";

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// String values are wrapped in quotes, so a null prints as 'null' and an empty value as
		// ''.
		final StringBuilder sb = new StringBuilder("RedirectSetting{");
		sb.append("type=").append(type);
		sb.append(", calledNumber='").append(calledNumber).append('\'');
		sb.append(", distinctCalledNumber='").append(distinctCalledNumber).append('\'');
		sb.append(", calledNumberId='").append(calledNumberId).append('\'');
		sb.append(", groupId='").append(groupId).append('\'');
		sb.append(", enabled=").append(enabled);
		sb.append(", destinationType=").append(destinationType);
		sb.append(", destination='").append(destination).append('\'');
		sb.append(", mailboxes=").append(mailboxes);
		sb.append(", timeout=").append(timeout);
		sb.append(", lastDestinationMailbox='").append(lastDestinationMailbox).append('\'');
		sb.append(", lastDestinationNumber='").append(lastDestinationNumber).append('\'');
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Retrieves the redirect type.
	 * 
	 * @return the redirect type.
	 */
	public RedirectSettingType getType() {
		return type;
	}

	/**
	 * Sets the redirect type.
	 * 
	 * @param type the redirect type.
	 */
	public void setType(RedirectSettingType type) {
		this.type = type;
	}

	/**
	 * Retrieves the called number which is redirected.
	 * This is the originally called number without any modifications
	 * in number format or extension removal.
	 */
	public String getCalledNumber() {
		return calledNumber;
	}

	/**
	 * Sets the redirect called number.
	 * 
	 * @param calledNumber the redirect called number.
	 */
	public void setCalledNumber(String calledNumber) {
		this.calledNumber = calledNumber;
	}

	/**
	 * Returns <code>true</code> if this redirect is active.
	 * 
	 * @return <code>true</code> if this redirect is active, otherwise
	 *         <code>false</code>.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Set the redirect to true for active, otherwise to false.
	 * 
	 * @param enabled the new state
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Returns the destination type.
	 * 
	 * @return the destination type.
	 */
	public RedirectSettingDestinationType getDestinationType() {
		return destinationType;
	}

	/**
	 * Sets the destination type.
	 * 
	 * @param destinationType the destination type.
	 */
	public void setDestinationType(RedirectSettingDestinationType destinationType) {
		this.destinationType = destinationType;
	}

	/**
	 * Returns the destination.
	 * 
	 * @return the destination.
	 */
	public String getDestination() {
		return destination;
	}

	/**
	 * Sets the destination.
	 * 
	 * @param destination the destination.
	 */
	public void setDestination(String destination) {
		this.destination = destination;
	}

	/**
	 * Returns the used mailboxes. Note, that this field may be <code>null</code>.
	 * 
	 * @return the used mailboxes.
	 */
	public List<Mailbox> getMailboxes() {
		return mailboxes;
	}

	/**
	 * Sets the used mailboxes.
	 * 
	 * @param mailboxes the used mailboxes.
	 */
	public void setMailboxes(List<Mailbox> mailboxes) {
		this.mailboxes = mailboxes;
	}

	/**
	 * Retrieves the timeout.
	 * 
	 * @return the timeout.
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * Sets the timeout.
	 * 
	 * @param timeout the timeout.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * <p>
	 * Returns <code>true</code> if this redirect setting is for a group call,
	 * otherwise <code>false</code>.
	 * </p>
	 * <p>
	 * This is the case if <code>getGroupId()</code> is neither <code>null</code> nor empty.
	 * </p>
	 * 
	 * @return <code>true</code> if this redirect setting is for a group call.
	 */
	public boolean isGroupRedirect() {
		// Both null and the empty string mean "no group". setGroupId accepts either, so this check
		// must keep testing both.
		return this.groupId != null && !"".equals(groupId);
	}

	/**
	 * Returns the group id, if this redirect setting is for a group call, otherwise
	 * an empty string.
	 * 
	 * @return the group id if available, or an empty String.
	 */
	public String getGroupId() {
		return groupId;
	}

	/**
	 * Sets the new group id.
	 * 
	 * @param groupId the new group id.
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns the name of the destination mailbox, if the last redirect destination
	 * was a mailbox, otherwise an empty String.
	 * 
	 * @return the mailbox name of the last redirect destination.
	 */
	public String getLastDestinationMailbox() {
		return lastDestinationMailbox;
	}

	/**
	 * Sets the name of the destination mailbox.
	 * 
	 * @param lastDestinationMailbox the mailbox name.
	 */
	public void setLastDestinationMailbox(String lastDestinationMailbox) {
		this.lastDestinationMailbox = lastDestinationMailbox;
	}

	/**
	 * Returns the destination number, if the last redirect destination was a
	 * internal phone number or an external number, otherwise an empty string.
	 * 
	 * @return the destination number.
	 */
	public String getLastDestinationNumber() {
		return lastDestinationNumber;
	}

	/**
	 * Sets the destination number.
	 * 
	 * @param lastDestinationNumber the destination number.
	 */
	public void setLastDestinationNumber(String lastDestinationNumber) {
		this.lastDestinationNumber = lastDestinationNumber;
	}
	
	/**
	 * Retrieves the id of the called number.
	 * 
	 * @return the id of the called number, or <code>null</code> if not set.
	 */
	public String getCalledNumberId() {
		return this.calledNumberId;
	}
	
	/**
	 * Sets the id of the called number.
	 * 
	 * @param calledNumberId the new id value.
	 */
	public void setCalledNumberId(String calledNumberId) {
		this.calledNumberId = calledNumberId;
	}
	
	/**
	 * Gets the distinct called number, which is the {@link #getCalledNumber()} without any
	 * extension information.
	 * 
	 * @return the distinct called number without any extension information.
	 */
	public String getDistinctCalledNumber() {
		return this.distinctCalledNumber;
	}
	
	/**
	 * Sets the distinct called number value, which {@link #getDistinctCalledNumber()} will return.
	 * 
	 * @param distinctCalledNumber the new distinct called number value.
	 */
	public void setDistinctCalledNumber(String distinctCalledNumber) {
		this.distinctCalledNumber = distinctCalledNumber;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// All twelve fields feed the hash, matching equals. Keep the two methods in step when
		// fields change. The mailboxes list hashes element by element, so order matters.
		result = prime * result + ((calledNumber == null) ? 0 : calledNumber.hashCode());
		result = prime * result + ((distinctCalledNumber == null) ? 0 : distinctCalledNumber.hashCode());
		result = prime * result + ((calledNumberId == null) ? 0 : calledNumberId.hashCode());
		result = prime * result + ((destination == null) ? 0 : destination.hashCode());
		result = prime * result + ((destinationType == null) ? 0 : destinationType.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + ((groupId == null) ? 0 : groupId.hashCode());
		result = prime * result + ((lastDestinationMailbox == null) ? 0 : lastDestinationMailbox.hashCode());
		result = prime * result + ((lastDestinationNumber == null) ? 0 : lastDestinationNumber.hashCode());
		result = prime * result + ((mailboxes == null) ? 0 : mailboxes.hashCode());
		result = prime * result + timeout;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RedirectSetting other = (RedirectSetting) obj;
		if (calledNumber == null) {
			if (other.calledNumber != null)
				return false;
		} else if (!calledNumber.equals(other.calledNumber))
			return false;
		if (distinctCalledNumber == null) {
			if (other.distinctCalledNumber != null)
				return false;
		} else if (!distinctCalledNumber.equals(other.distinctCalledNumber))
			return false;
		if (calledNumberId == null) {
			if (other.calledNumberId != null)
				return false;
		} else if (!calledNumberId.equals(other.calledNumberId))
			return false;
		if (destination == null) {
			if (other.destination != null)
				return false;
		} else if (!destination.equals(other.destination))
			return false;
		// destinationType and type are compared by reference, not with equals.
		if (destinationType != other.destinationType)
			return false;
		if (enabled != other.enabled)
			return false;
		if (groupId == null) {
			if (other.groupId != null)
				return false;
		} else if (!groupId.equals(other.groupId))
			return false;
		if (lastDestinationMailbox == null) {
			if (other.lastDestinationMailbox != null)
				return false;
		} else if (!lastDestinationMailbox.equals(other.lastDestinationMailbox))
			return false;
		if (lastDestinationNumber == null) {
			if (other.lastDestinationNumber != null)
				return false;
		} else if (!lastDestinationNumber.equals(other.lastDestinationNumber))
			return false;
		// List.equals compares element by element in order, so the same mailboxes in a different
		// order are not equal.
		if (mailboxes == null) {
			if (other.mailboxes != null)
				return false;
		} else if (!mailboxes.equals(other.mailboxes))
			return false;
		if (timeout != other.timeout)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

}

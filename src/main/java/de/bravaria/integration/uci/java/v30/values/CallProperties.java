/*
 * Each call property here carries the direction a sort on it starts in and the class of its
 * values. Callers read both through the two getters, and the constant's name() is the property
 * name.
 */
package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;
import java.util.List;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.Call}, each naming a getter of
 * the bean and paired with a default order direction and the Java type of its values. The call
 * table models size their arrays by values().length and fill all 30 slots.
 */
public enum CallProperties {
	/**
	 * Declaration order fixes ordinal(). Inserting a constant therefore shifts the index of every
	 * later one in arrays sized by values().length.
	 */
	id(OrderDirection.ASCENDING, String.class),
	state(OrderDirection.ASCENDING, String.class),
	/**
	 * Date properties default to DESCENDING, so a first sort on timestamp puts the newest call on
	 * top; connectedTimestamp does the same.
	 */
	timestamp(OrderDirection.DESCENDING, Date.class),
	calledNumber(OrderDirection.ASCENDING, String.class),
	calledName(OrderDirection.ASCENDING, String.class),
	callerNumber(OrderDirection.ASCENDING, String.class),
	callerName(OrderDirection.ASCENDING, String.class),
	groupId(OrderDirection.ASCENDING, String.class),
	/**
	 * peerNames, channelNames and sipCallIds hold several values per call; only List.class is
	 * recorded, not the element type.
	 */
	peerNames(OrderDirection.ASCENDING, List.class),
	channelNames(OrderDirection.ASCENDING, List.class),
	sipCallIds(OrderDirection.ASCENDING, List.class),
	caller(OrderDirection.ASCENDING, Boolean.class),
	connectedTimestamp(OrderDirection.DESCENDING, Date.class),
	recorder(OrderDirection.ASCENDING, Boolean.class),
	recorded(OrderDirection.ASCENDING, Boolean.class),
	recordOwner(OrderDirection.ASCENDING, String.class),
	avatarHash(OrderDirection.ASCENDING, String.class),
	doorlineCamUrl(OrderDirection.ASCENDING, String.class),
	doorlineDtmfCode(OrderDirection.ASCENDING, String.class),
	doorlineImageProviderId(OrderDirection.ASCENDING, String.class),
	forwardType(OrderDirection.ASCENDING, String.class),
	forwarderCallerIdName(OrderDirection.ASCENDING, String.class),
	forwarderCallerIdNumber(OrderDirection.ASCENDING, String.class),
	conferenceRoomId(OrderDirection.ASCENDING, String.class),
	conferenceAdmin(OrderDirection.ASCENDING, Boolean.class),
	referenceOfConsultation(OrderDirection.ASCENDING, String.class),
	duration(OrderDirection.ASCENDING, Integer.class),
	consultationCall(OrderDirection.ASCENDING, Boolean.class),
	jabberId(OrderDirection.ASCENDING, String.class),
	internalCall(OrderDirection.ASCENDING, Boolean.class);

	/**
	 * Assigned only in the constructor, so each constant keeps one fixed pair.
	 */
	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private CallProperties(OrderDirection defaultOrderDirection, Class<?> type) {
		this.defaultOrderDirection = defaultOrderDirection;
		this.type = type;
	}

	public OrderDirection getDefaultOrderDirection() {
		return defaultOrderDirection;
	}

	/**
	 * Every constant returns a boxed or reference class, such as Integer for duration, never a
	 * primitive class.
	 */
	public Class<?> getType() {
		return type;
	}
}

package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.ConferenceCall}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 * The conference call table sizes its array by values().length and fills all 14 slots.
 */
public enum ConferenceCallProperties {
	id(OrderDirection.ASCENDING, String.class),
	number(OrderDirection.ASCENDING, String.class),
	name(OrderDirection.ASCENDING, String.class),
	listening(OrderDirection.ASCENDING, Boolean.class),
	muted(OrderDirection.ASCENDING, Boolean.class),
	talking(OrderDirection.ASCENDING, Boolean.class),
	wantToSpeak(OrderDirection.ASCENDING, Boolean.class),
	admin(OrderDirection.ASCENDING, Boolean.class),
	state(OrderDirection.ASCENDING, String.class),
	roomId(OrderDirection.ASCENDING, String.class),
	enteredTimestamp(OrderDirection.DESCENDING, Date.class),
	duration(OrderDirection.ASCENDING, Integer.class),
	jabberId(OrderDirection.ASCENDING, String.class),
	avatarHash(OrderDirection.ASCENDING, String.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private ConferenceCallProperties(OrderDirection defaultOrderDirection, Class<?> type) {
		this.defaultOrderDirection = defaultOrderDirection;
		this.type = type;
	}

	public OrderDirection getDefaultOrderDirection() {
		return defaultOrderDirection;
	}

	public Class<?> getType() {
		return type;
	}
}

package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.FaxListEntry}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 * The fax list table sizes its array by values().length and fills all 9 slots.
 */
public enum FaxListEntryProperties {
	id(OrderDirection.ASCENDING, String.class),
	receptionTime(OrderDirection.DESCENDING, Date.class),
	callerNumber(OrderDirection.ASCENDING, String.class),
	calledNumber(OrderDirection.ASCENDING, String.class),
	folder(OrderDirection.ASCENDING, String.class),
	partial(OrderDirection.ASCENDING, Boolean.class),
	callDescription(OrderDirection.ASCENDING, String.class),
	groupId(OrderDirection.ASCENDING, String.class),
	callerJabberId(OrderDirection.ASCENDING, String.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private FaxListEntryProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.CcbsCall}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum CcbsCallProperties {
	id(OrderDirection.ASCENDING, String.class),
	ccbsCallState(OrderDirection.ASCENDING, String.class),
	timestamp(OrderDirection.DESCENDING, Date.class),
	calledNumber(OrderDirection.ASCENDING, String.class),
	calledName(OrderDirection.ASCENDING, String.class),
	callerNumber(OrderDirection.ASCENDING, String.class),
	callerName(OrderDirection.ASCENDING, String.class),
	groupId(OrderDirection.ASCENDING, String.class),
	caller(OrderDirection.ASCENDING, Boolean.class),
	duration(OrderDirection.ASCENDING, Integer.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private CcbsCallProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

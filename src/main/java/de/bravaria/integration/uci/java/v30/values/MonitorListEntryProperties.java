package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.MonitorListEntry}, each naming
 * a getter of the bean and paired with a default order direction and the Java type of its values.
 * The monitor list table sizes its array by values().length and fills all 8 slots.
 */
public enum MonitorListEntryProperties {
	id(OrderDirection.ASCENDING, String.class),
	callercallerid(OrderDirection.ASCENDING, String.class),
	calledcallerid(OrderDirection.ASCENDING, String.class),
	callbacknumber(OrderDirection.ASCENDING, String.class),
	file(OrderDirection.ASCENDING, String.class),
	monitortimestart(OrderDirection.DESCENDING, Date.class),
	monitortimeend(OrderDirection.DESCENDING, Date.class),
	duration(OrderDirection.ASCENDING, Integer.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private MonitorListEntryProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

/*
 * Lists the properties of a call list entry, and gives each one a default order direction and the
 * Java type of its values. Every constant defaults to ascending order except startTime, which
 * defaults to descending, and a constant's pairing is fixed when the enum is loaded.
 */
package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;

public enum CallListEntryProperties {
	id(OrderDirection.ASCENDING, String.class),
	calledNumber(OrderDirection.ASCENDING, String.class),
	callerNumber(OrderDirection.ASCENDING, String.class),
	callDescription(OrderDirection.ASCENDING, String.class),
	startTime(OrderDirection.DESCENDING, Date.class),
	duration(OrderDirection.ASCENDING, Integer.class),
	direction(OrderDirection.ASCENDING, String.class),
	result(OrderDirection.ASCENDING, String.class),
	voicemailId(OrderDirection.ASCENDING, String.class),
	groupId(OrderDirection.ASCENDING, String.class),
	callerJabberId(OrderDirection.ASCENDING, String.class),
	calledBack(OrderDirection.ASCENDING, Boolean.class),
	comment(OrderDirection.ASCENDING, String.class),
	answeredBy(OrderDirection.ASCENDING, String.class);
	
	
	private OrderDirection defaultOrderDirection;
	/**
	 * The class of this property's values. It is String for most properties, Date for startTime,
	 * Integer for duration and Boolean for calledBack.
	 */
	private Class<?> type;


	private CallListEntryProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.VoicemailListEntry}, each
 * naming a getter of the bean and paired with a default order direction and the Java type of its
 * values.
 */
public enum VoicemailListEntryProperties {
	id(OrderDirection.ASCENDING, String.class),
	receptionTime(OrderDirection.DESCENDING, Date.class),
	callerNumber(OrderDirection.ASCENDING, String.class),
	calledNumber(OrderDirection.ASCENDING, String.class),
	folder(OrderDirection.ASCENDING, String.class),
	duration(OrderDirection.ASCENDING, Integer.class),
	callDescription(OrderDirection.ASCENDING, String.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private VoicemailListEntryProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

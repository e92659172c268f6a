package de.bravaria.integration.uci.java.v30.values;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.QueueAgentState}, each naming
 * a getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum QueueAgentStateProperties {
	name(OrderDirection.ASCENDING, String.class),
	accountId(OrderDirection.ASCENDING, Integer.class),
	loggedIn(OrderDirection.ASCENDING, Boolean.class),
	chatPresence(OrderDirection.ASCENDING, String.class),
	chatPresenceMessage(OrderDirection.ASCENDING, String.class),
	doNotDisturbSetting(OrderDirection.ASCENDING, Boolean.class),
	redirectAlwaysActive(OrderDirection.ASCENDING, Boolean.class),
	telephonyState(OrderDirection.ASCENDING, String.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private QueueAgentStateProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

package de.bravaria.integration.uci.java.v30.values;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.QueueSetting}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum QueueSettingProperties {
	name(OrderDirection.ASCENDING, String.class),
	id(OrderDirection.ASCENDING, Integer.class),
	accountId(OrderDirection.ASCENDING, Integer.class),
	maxWaitingTime(OrderDirection.ASCENDING, Integer.class),
	size(OrderDirection.ASCENDING, Integer.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private QueueSettingProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

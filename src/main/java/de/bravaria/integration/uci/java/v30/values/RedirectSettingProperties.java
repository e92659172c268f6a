package de.bravaria.integration.uci.java.v30.values;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.RedirectSetting}, each naming
 * a getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum RedirectSettingProperties {
	type(OrderDirection.ASCENDING, String.class),
	calledNumber(OrderDirection.ASCENDING, String.class),
	distinctCalledNumber(OrderDirection.ASCENDING, String.class),
	calledNumberId(OrderDirection.ASCENDING, String.class),
	groupId(OrderDirection.ASCENDING, String.class),
	enabled(OrderDirection.ASCENDING, Boolean.class),
	destinationType(OrderDirection.ASCENDING, String.class),
	destination(OrderDirection.ASCENDING, String.class),
	timeout(OrderDirection.ASCENDING, Integer.class),
	lastDestinationMailbox(OrderDirection.ASCENDING, String.class),
	lastDestinationNumber(OrderDirection.ASCENDING, String.class);

	private OrderDirection defaultOrderDirection;
	/** Named valueType because one constant is called type. */
	private Class<?> valueType;

	private RedirectSettingProperties(OrderDirection defaultOrderDirection, Class<?> valueType) {
		this.defaultOrderDirection = defaultOrderDirection;
		this.valueType = valueType;
	}

	public OrderDirection getDefaultOrderDirection() {
		return defaultOrderDirection;
	}

	public Class<?> getType() {
		return valueType;
	}
}

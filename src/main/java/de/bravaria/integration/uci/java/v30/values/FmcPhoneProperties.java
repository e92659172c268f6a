package de.bravaria.integration.uci.java.v30.values;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.FmcPhone}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum FmcPhoneProperties {
	fmcId(OrderDirection.ASCENDING, Integer.class),
	telephoneId(OrderDirection.ASCENDING, Integer.class),
	number(OrderDirection.ASCENDING, String.class),
	delay(OrderDirection.ASCENDING, Integer.class),
	active(OrderDirection.ASCENDING, Boolean.class),
	confirm(OrderDirection.ASCENDING, Boolean.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private FmcPhoneProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

package de.bravaria.integration.uci.java.v30.values;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.FunctionKey}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum FunctionKeyProperties {
	id(OrderDirection.ASCENDING, String.class),
	name(OrderDirection.ASCENDING, String.class),
	type(OrderDirection.ASCENDING, String.class),
	state(OrderDirection.ASCENDING, String.class);

	private OrderDirection defaultOrderDirection;
	/** Named valueType because one constant is called type. */
	private Class<?> valueType;

	private FunctionKeyProperties(OrderDirection defaultOrderDirection, Class<?> valueType) {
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

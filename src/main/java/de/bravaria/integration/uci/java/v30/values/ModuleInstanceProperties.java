package de.bravaria.integration.uci.java.v30.values;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.ModuleInstance}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum ModuleInstanceProperties {
	instanceName(OrderDirection.ASCENDING, String.class),
	instanceUUID(OrderDirection.ASCENDING, String.class),
	active(OrderDirection.ASCENDING, Boolean.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private ModuleInstanceProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

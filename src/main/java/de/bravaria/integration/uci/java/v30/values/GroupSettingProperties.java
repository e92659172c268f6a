package de.bravaria.integration.uci.java.v30.values;

import java.util.List;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.GroupSetting}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum GroupSettingProperties {
	name(OrderDirection.ASCENDING, String.class),
	logonId(OrderDirection.ASCENDING, String.class),
	phoneNumbers(OrderDirection.ASCENDING, List.class),
	loggedOn(OrderDirection.ASCENDING, Boolean.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private GroupSettingProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

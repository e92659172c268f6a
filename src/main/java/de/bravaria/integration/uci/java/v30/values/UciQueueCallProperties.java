package de.bravaria.integration.uci.java.v30.values;

import java.util.Date;
import java.util.List;

/**
 * Properties of a {@link de.bravaria.integration.uci.java.v30.types.UciQueueCall}, each naming a
 * getter of the bean and paired with a default order direction and the Java type of its values.
 */
public enum UciQueueCallProperties {
	callId(OrderDirection.ASCENDING, String.class),
	callerName(OrderDirection.ASCENDING, String.class),
	callerNumber(OrderDirection.ASCENDING, String.class),
	state(OrderDirection.ASCENDING, String.class),
	incommingTime(OrderDirection.DESCENDING, Date.class),
	connectedTime(OrderDirection.DESCENDING, Date.class),
	agents(OrderDirection.ASCENDING, List.class);

	private OrderDirection defaultOrderDirection;
	private Class<?> type;

	private UciQueueCallProperties(OrderDirection defaultOrderDirection, Class<?> type) {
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

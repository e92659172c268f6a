/*
 * Sends UCI beans through a ValueTranslator fixed to protocol version 30 and back again. Each test
 * fills a bean by reflection, converts it to a wire map and compares the map's keys with those
 * that wireKeys derives from the RpcValue annotations. It then spot-checks renamed keys and enum
 * names, converts the map back and compares every declared field with assertFieldsEqual. fill's
 * counter gives each field in one bean a distinct value, so swapped fields would show up in the
 * comparison.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValues;
import de.bravaria.com.rpc.common.valuetranslation.ValueTranslator;
import de.bravaria.integration.uci.java.v30.values.CallState;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryFolder;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import org.junit.jupiter.api.Test;

/**
 * Beans of the UCI API go to their wire map and back through the ValueTranslator at protocol
 * version 30, as the typed Uci interfaces carry them.
 */
public class TypesValueTranslationTest {

	/**
	 * One translator serves all tests, at version 30, the same version that wireKeys filters
	 * annotations by.
	 */
	private final ValueTranslator translator = new ValueTranslator(30);

	@Test
	public void callGoesToItsWireMapAndBack() throws Exception {
		Call call = fill(new Call());
		// Overrides the filled enum so the wire check has a known constant; the enum appears on
		// the wire as its name string.
		call.setState(CallState.CONNECTED);

		Map<String, Object> wire = translator.javaValueToRpcValue(call, Call.class);

		assertEquals(wireKeys(Call.class), wire.keySet());
		assertEquals("CONNECTED", wire.get("state"));
		assertFieldsEqual(call, translator.rpcValueToJavaValue(wire, Call.class));
	}

	@Test
	public void redirectSettingGoesToItsWireMapAndBack() throws Exception {
		RedirectSetting setting = fill(new RedirectSetting());
		setting.setType(RedirectSettingType.TIMEOUT);
		setting.setDestinationType(RedirectSettingDestinationType.VOICEMAIL);
		// Replaces whatever fill left in this field with two filled Mailbox beans, so nested beans
		// also go through the translator.
		setting.setMailboxes(List.of(fill(new Mailbox()), fill(new Mailbox())));

		Map<String, Object> wire = translator.javaValueToRpcValue(setting, RedirectSetting.class);

		// From version 22 on, groupId and enabled travel under their own names.
		assertEquals(wireKeys(RedirectSetting.class), wire.keySet());
		assertEquals(Boolean.TRUE, wire.get("enabled"));
		assertFalse(wire.containsKey("isEnabled"));
		assertEquals("TIMEOUT", wire.get("type"));
		assertEquals("VOICEMAIL", wire.get("destinationType"));
		assertFieldsEqual(setting, translator.rpcValueToJavaValue(wire, RedirectSetting.class));
	}

	@Test
	public void faxListWithTwoEntriesGoesToItsWireMapAndBack() throws Exception {
		FaxListEntry first = fill(new FaxListEntry());
		FaxListEntry second = fill(new FaxListEntry());
		second.setId("second");
		second.setFolder(FaxListEntryFolder.SENT);
		// The second entry differs from the first in id, folder and the boolean, so a mix-up
		// between the list positions would fail the comparison.
		second.setPartial(false);
		FaxList faxList = new FaxList();
		faxList.setEntries(List.of(first, second));

		Map<String, Object> wire = translator.javaValueToRpcValue(faxList, FaxList.class);

		// A list of beans comes out as a list of maps, one per entry, in order.
		List<?> wireEntries = (List<?>) wire.get("entries");
		assertEquals(2, wireEntries.size());
		Map<?, ?> firstWire = (Map<?, ?>) wireEntries.get(0);
		// From version 22 on, partial travels as isPartial.
		assertEquals(wireKeys(FaxListEntry.class), firstWire.keySet());
		assertEquals(Boolean.TRUE, firstWire.get("isPartial"));
		assertEquals("SENT", ((Map<?, ?>) wireEntries.get(1)).get("folder"));
		assertFieldsEqual(faxList, translator.rpcValueToJavaValue(wire, FaxList.class));
	}

	/**
	 * The wire keys the annotations name for version 30: the value of the RpcValue that applies,
	 * or the field name when that value is empty.
	 */
	private static Set<String> wireKeys(Class<?> type) {
		Set<String> keys = new HashSet<>();
		for (Field field : type.getDeclaredFields()) {
			// Collects a field's RpcValue annotations whether they are grouped in RpcValues or
			// appear singly; a field with neither adds no key.
			RpcValue[] values = field.isAnnotationPresent(RpcValues.class) ? field.getAnnotation(RpcValues.class).value()
					: field.isAnnotationPresent(RpcValue.class) ? new RpcValue[] { field.getAnnotation(RpcValue.class) }
							: new RpcValue[0];
			for (RpcValue value : values) {
				// Only annotations whose version range includes 30 count; for example, minVersion
				// 22 with maxVersion 40 applies, while a range ending at 21 does not.
				if (value.minVersion() <= 30 && 30 <= value.maxVersion()) {
					keys.add(value.value().isEmpty() ? field.getName() : value.value());
				}
			}
		}
		return keys;
	}

	/**
	 * Gives every String, number, boolean, Date, enum and List of String field a value that
	 * differs from its default.
	 */
	private static <T> T fill(T bean) throws Exception {
		// n grows with every non-static field, set or not, so a value is tied to the field's
		// position: the third field gets n = 3, which gives "name-3" for a String field called
		// name or 3 for an int.
		int n = 1;
		for (Field field : bean.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			Object value = null;
			if (type == String.class) {
				value = field.getName() + "-" + n;
			} else if (type == int.class || type == Integer.class) {
				value = n;
			} else if (type == boolean.class) {
				// Only primitive boolean is set, to true, which differs from the default false;
				// Boolean wrapper fields stay null.
				value = true;
			} else if (type == Date.class) {
				// Dates are n seconds after the epoch, so no two Date fields in one bean are
				// equal.
				value = new Date(1000L * n);
			} else if (type.isEnum()) {
				Object[] constants = type.getEnumConstants();
				// Taking n modulo the number of constants keeps the index in range; a two-constant
				// enum at n = 3 gets index 1.
				value = constants[n % constants.length];
			} else if (type == List.class) {
				// Only fields declared with the raw List type match; a field typed ArrayList, for
				// example, stays unset.
				value = List.of(field.getName() + "-a", field.getName() + "-b");
			}
			// Other types, such as nested beans, keep the value the constructor gave them.
			if (value != null) {
				field.set(bean, value);
			}
			n++;
		}
		return bean;
	}

	private static void assertFieldsEqual(Object expected, Object actual) throws Exception {
		// Compares declared fields only, so inherited fields are not checked; the field name
		// serves as the failure message.
		assertEquals(expected.getClass(), actual.getClass());
		for (Field field : expected.getClass().getDeclaredFields()) {
			field.setAccessible(true);
			assertEquals(field.get(expected), field.get(actual), field.getName());
		}
	}
}

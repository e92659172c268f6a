/*
 * Tests how ValueTranslator picks a default value for each declared type and how it turns an
 * annotated object into a string-keyed map. A fresh Mockito spy is built before each test, so the
 * real translation runs while getDefaultValue calls are counted. testGetDefaultValue queries
 * defaults type by type. testJavaObjectToRpcMapWithNulls translates a TestClass, checks the exact
 * lookup count, and then checks every expected key in the top map and in the nested map built from
 * its InnerClass field. The two fixture classes declare the same null and non-null fields, and
 * only TestClass adds InnerClass fields.
 */
package de.bravaria.com.rpc.common.valuetranslation;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

public class ValueTranslatorTest {

	/**
	 * Replaced before each test, so the call count verified in one test starts from zero and is
	 * not shared with the other test.
	 */
	ValueTranslator sut;
	@BeforeEach
	public void setup() {
		// A spy keeps the real behaviour but lets the test count getDefaultValue calls.
		sut = spy(ValueTranslator.class);
	}

	@Test
	public void testGetDefaultValue() {
		// Object has no type-specific default here, so the lookup yields null.
		assertNull(sut.getDefaultValue(Object.class));
		// Date defaults to the epoch, new Date(0).
		assertEquals(new Date(0), sut.getDefaultValue(Date.class));
		// The base Enum type gets the same empty-string default as String. The null MyEnum fields
		// below are expected to get this value too.
		assertEquals("", sut.getDefaultValue(Enum.class));
		assertEquals("", sut.getDefaultValue(String.class));
		assertEquals(Integer.valueOf(0), sut.getDefaultValue(Integer.class));
		assertEquals(Double.valueOf(0), sut.getDefaultValue(Double.class));
		assertEquals(Boolean.valueOf(false), sut.getDefaultValue(Boolean.class));
		// Long has no numeric default. It maps to the string "0", matching how Long values are
		// sent as decimal strings.
		assertEquals(String.valueOf(0), sut.getDefaultValue(Long.class));
		// Arrays are compared by content, because equals on an array only matches the same
		// instance. The cast is needed because getDefaultValue returns Object.
		assertArrayEquals(new byte[0], (byte[]) sut.getDefaultValue(byte[].class));
		// The comparison uses Map.equals, so any empty map passes, not only the
		// Collections.emptyMap instance. The same applies to List on the next line.
		assertEquals(Collections.emptyMap(), sut.getDefaultValue(Map.class));
		assertEquals(Collections.emptyList(), sut.getDefaultValue(List.class));
	}

	@Test
	public void testJavaObjectToRpcMapWithNulls() {

		TestClass testObject = new TestClass();
		// The class to translate is passed explicitly along with the instance. Here it is
		// TestClass, which carries the @RpcValueObject marker.
		Map<String, Object> stringObjectMap = sut.javaObjectToRpcMap(testObject, testObject.getClass());

		// Exact number of default lookups made while translating TestClass and its nested
		// InnerClass. Adding or removing @RpcValue fields in either class can change it.
		verify(sut, times(36)).getDefaultValue(any(Class.class));

		// Null fields are not left out of the map; each key holds the default for its declared
		// type.
		assertEquals("", stringObjectMap.get("nullString"));
		// The field is declared as MyEnum, not Enum, yet it is expected to get the Enum default.
		// So the lookup must treat enum subtypes like the Enum base type.
		assertEquals("", stringObjectMap.get("nullEnum"));
		assertEquals(Integer.valueOf(0), stringObjectMap.get("nullInteger"));
		// Long values become decimal strings, so null gives "0" and 1L gives "1".
		assertEquals(String.valueOf(0L), stringObjectMap.get("nullLong"));
		assertEquals(Double.valueOf(0), stringObjectMap.get("nullDouble"));
		assertEquals(Boolean.valueOf(false), stringObjectMap.get("nullBoolean"));
		// Map values are typed as Object, so the byte array must be cast before assertArrayEquals.
		assertArrayEquals(new byte[0], (byte[]) stringObjectMap.get("nullByteArr"));
		assertEquals(new Date(0L), stringObjectMap.get("nullDate"));
		assertEquals(Collections.emptyList(), stringObjectMap.get("nullList"));
		assertEquals(Collections.emptyMap(), stringObjectMap.get("nullMap"));

		assertEquals("nonNull", stringObjectMap.get("nonNullString"));
		assertEquals(Integer.valueOf(1), stringObjectMap.get("nonNullInteger"));
		// A non-null Long is also expected as its decimal string, not as a number.
		assertEquals("1", stringObjectMap.get("nonNullLong"));
		assertEquals(Double.valueOf(1), stringObjectMap.get("nonNullDouble"));
		assertEquals(Boolean.valueOf(true), stringObjectMap.get("nonNullBoolean"));
		// Byte.MAX_VALUE is 127, so the one-element field array is expected to come through
		// unchanged.
		assertArrayEquals(new byte[] { 127 }, (byte[]) stringObjectMap.get("nonNullByteArr"));
		// Only checked for non-null, because the value is the time the object was built.
		assertNotNull(stringObjectMap.get("nonNullDate"));
		// Size 1 comes from the single empty-string entry that the constructor adds to each of
		// these collections.
		assertEquals(1, ((List<?>) stringObjectMap.get("nonNullList")).size());
		assertEquals(1, ((Map<?, ?>) stringObjectMap.get("nonNullMap")).size());

		// A nested @RpcValueObject field is translated into its own Map<String, Object>.
		Object innerClass = stringObjectMap.get("innerClass");
		assertNotNull(innerClass);
		// Without this check, the unchecked cast on the next line would fail with a
		// ClassCastException instead of a readable assertion message.
		assertTrue(Map.class.isInstance(innerClass), "object for key 'innerClass' should be of type Map<String, Object>");
		Map<String, Object> innerClassMap = (Map<String, Object>) innerClass;

		assertEquals("", innerClassMap.get("nullString"));
		assertEquals("", innerClassMap.get("nullEnum"));
		assertEquals(Integer.valueOf(0), innerClassMap.get("nullInteger"));
		assertEquals(String.valueOf(0L), innerClassMap.get("nullLong"));
		assertEquals(Double.valueOf(0), innerClassMap.get("nullDouble"));
		assertEquals(Boolean.valueOf(false), innerClassMap.get("nullBoolean"));
		assertArrayEquals(new byte[0], (byte[]) innerClassMap.get("nullByteArr"));
		assertEquals(new Date(0L), innerClassMap.get("nullDate"));
		assertEquals(Collections.emptyList(), innerClassMap.get("nullList"));
		assertEquals(Collections.emptyMap(), innerClassMap.get("nullMap"));

		assertEquals("nonNull", innerClassMap.get("nonNullString"));
		assertEquals(Integer.valueOf(1), innerClassMap.get("nonNullInteger"));
		assertEquals("1", innerClassMap.get("nonNullLong"));
		assertEquals(Double.valueOf(1), innerClassMap.get("nonNullDouble"));
		assertEquals(Boolean.valueOf(true), innerClassMap.get("nonNullBoolean"));
		assertArrayEquals(new byte[] { 127 }, (byte[]) innerClassMap.get("nonNullByteArr"));
		assertNotNull(innerClassMap.get("nonNullDate"));
		assertEquals(1, ((List<?>) innerClassMap.get("nonNullList")).size());
		assertEquals(1, ((Map<?, ?>) innerClassMap.get("nonNullMap")).size());

		Object innerClassNull = stringObjectMap.get("innerClass");
		assertNotNull(innerClassNull);
		assertTrue(Map.class.isInstance(innerClassNull), "object for key 'innerClass' should be of type Map<String, Object>");
		Map<String, Object> innerClassNullMap = (Map<String, Object>) innerClassNull;

		assertEquals("", innerClassNullMap.get("nullString"));
		assertEquals("", innerClassNullMap.get("nullEnum"));
		assertEquals(Integer.valueOf(0), innerClassNullMap.get("nullInteger"));
		assertEquals(String.valueOf(0L), innerClassNullMap.get("nullLong"));
		assertEquals(Double.valueOf(0), innerClassNullMap.get("nullDouble"));
		assertEquals(Boolean.valueOf(false), innerClassNullMap.get("nullBoolean"));
		assertArrayEquals(new byte[0], (byte[]) innerClassNullMap.get("nullByteArr"));
		assertEquals(new Date(0L), innerClassNullMap.get("nullDate"));
		assertEquals(Collections.emptyList(), innerClassNullMap.get("nullList"));
		assertEquals(Collections.emptyMap(), innerClassNullMap.get("nullMap"));

		assertEquals("nonNull", innerClassNullMap.get("nonNullString"));
		assertEquals(Integer.valueOf(1), innerClassNullMap.get("nonNullInteger"));
		assertEquals("1", innerClassNullMap.get("nonNullLong"));
		assertEquals(Double.valueOf(1), innerClassNullMap.get("nonNullDouble"));
		assertEquals(Boolean.valueOf(true), innerClassNullMap.get("nonNullBoolean"));
		assertArrayEquals(new byte[] { 127 }, (byte[]) innerClassNullMap.get("nonNullByteArr"));
		assertNotNull(innerClassNullMap.get("nonNullDate"));
		assertEquals(1, ((List<?>) innerClassNullMap.get("nonNullList")).size());
		assertEquals(1, ((Map<?, ?>) innerClassNullMap.get("nonNullMap")).size());
	}

	/**
	 * Covers each supported type in a null and a non-null form, a nested value object, a list
	 * holding a null element and a map holding a null value.
	 */
	@RpcValueObject
	private static class TestClass {
		/**
		 * Assigned by the constructor, so this is the field that produces the nested map under the
		 * "innerClass" key.
		 */
		@RpcValue
		private InnerClass innerClass;
		/**
		 * No constructor assigns this field, so it stays null when the object is translated.
		 */
		@RpcValue
		private InnerClass nullInnerClass = null;
		@RpcValue
		private String nullString;
		@RpcValue
		private Integer nullInteger;
		@RpcValue
		private Long nullLong;
		@RpcValue
		private Double nullDouble;
		@RpcValue
		private Boolean nullBoolean;
		@RpcValue
		private byte[] nullByteArr;
		@RpcValue
		private Map<Object, Object> nullMap;
		@RpcValue
		private List<Object> nullList;
		@RpcValue
		private Date nullDate;
		@RpcValue
		private MyEnum nullEnum;

		/**
		 * Holds one null element. No assertion reads its key, so it only has to translate without
		 * throwing.
		 */
		@RpcValue
		private List<String> innerNullStringList;

		/**
		 * Holds one key mapped to null. As with the list above, translation only has to get
		 * through it.
		 */
		@RpcValue
		private Map<String, String> innerNullStringValueMap;

		@RpcValue
		private String nonNullString = "nonNull";
		@RpcValue
		private Integer nonNullInteger = 1;
		@RpcValue
		private Long nonNullLong = 1L;
		@RpcValue
		private Double nonNullDouble = 1.0;
		@RpcValue
		private Boolean nonNullBoolean = true;
		/**
		 * 127, the value the assertions expect for both classes.
		 */
		@RpcValue
		private byte[] nonNullByteArr = { Byte.MAX_VALUE };
		@RpcValue
		private Map<Object, Object> nonNullMap = new HashMap<Object, Object>();
		@RpcValue
		private List<Object> nonNullList = new ArrayList<Object>();
		/**
		 * Set to the construction time, which is why only non-null is asserted for it.
		 */
		@RpcValue
		private Date nonNullDate = new Date();



		/**
		 * The null element and null map value check translation of nulls inside collections. The
		 * single entries make the nonNull list and map size 1, as asserted.
		 */
		public TestClass() {
			// The list is built in the constructor because a field initializer cannot also add the
			// null element.
			this.innerNullStringList = new ArrayList<>();
			innerNullStringList.add(null);

			this.innerNullStringValueMap = new HashMap<String, String>();
			innerNullStringValueMap.put("innerNull", null);

			// These entries make the non-null collections non-empty, so they can be told apart
			// from the empty defaults.
			nonNullMap.put("", "");
			nonNullList.add("");

			// Only innerClass is filled. nullInnerClass keeps its null.
			this.innerClass = new InnerClass();

		}
	}

	/**
	 * Has no InnerClass fields of its own, so the nested map built from it contains no deeper
	 * value objects.
	 */
	@RpcValueObject
	public static class InnerClass {

		@RpcValue
		private String nullString;
		@RpcValue
		private Integer nullInteger;
		@RpcValue
		private Long nullLong;
		@RpcValue
		private Double nullDouble;
		@RpcValue
		private Boolean nullBoolean;
		@RpcValue
		private byte[] nullByteArr;
		@RpcValue
		private Map<Object, Object> nullMap;
		@RpcValue
		private List<Object> nullList;
		@RpcValue
		private Date nullDate;
		@RpcValue
		private MyEnum nullEnum;

		@RpcValue
		private List<String> innerNullStringList;

		@RpcValue
		private Map<String, String> innerNullStringValueMap;

		@RpcValue
		private String nonNullString = "nonNull";
		@RpcValue
		private Integer nonNullInteger = 1;
		@RpcValue
		private Long nonNullLong = 1L;
		@RpcValue
		private Double nonNullDouble = 1.0;
		@RpcValue
		private Boolean nonNullBoolean = true;
		@RpcValue
		private byte[] nonNullByteArr = { Byte.MAX_VALUE };
		@RpcValue
		private Map<Object, Object> nonNullMap = new HashMap<Object, Object>();
		@RpcValue
		private List<Object> nonNullList = new ArrayList<Object>();
		@RpcValue
		private Date nonNullDate = new Date();

		/**
		 * Builds the same null-holding collections and single entries as TestClass. Because of
		 * this, the nested map is expected to hold the same values as the top map.
		 */
		public InnerClass() {
			this.innerNullStringList = new ArrayList<>();
			innerNullStringList.add(null);

			this.innerNullStringValueMap = new HashMap<String, String>();
			innerNullStringValueMap.put("innerNull", null);

			nonNullMap.put("", "");
			nonNullList.add("");

		}
	}

	/**
	 * Only used as a null field, whose expected default is "".
	 */
	private enum MyEnum {
		TEST, HUHU, BLUBB
	}
}

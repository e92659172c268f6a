package de.bravaria.com.rpc.common.valuetranslation;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueType;
import de.bravaria.com.rpc.annotation.RpcValues;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A field of an RPC value object as it travels in one version: its wire name and RPC type come
 * from the {@link RpcValue} whose version window holds that version.
 */
public class ValueField {

	private final Field field;
	private final RpcValue rpcValue;

	private ValueField(Field field, RpcValue rpcValue) {
		this.field = field;
		this.rpcValue = rpcValue;
		field.setAccessible(true);
	}

	/**
	 * Finds the annotated fields of a class and its super classes that travel in the given
	 * version; static fields never travel.
	 *
	 * @param javaClass the value object class
	 * @param version the value translation version
	 * @param forWriting true if the fields are to be set on an instance; final fields are left out
	 *            then
	 * @return the fields, super class fields first
	 */
	public static List<ValueField> findRpcValueFieldsForVersion(Class<?> javaClass, int version, boolean forWriting) {
		List<ValueField> valueFields = new ArrayList<ValueField>();
		if (javaClass == null || javaClass == Object.class) {
			return valueFields;
		}
		valueFields.addAll(findRpcValueFieldsForVersion(javaClass.getSuperclass(), version, forWriting));

		for (Field field : javaClass.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) || (forWriting && Modifier.isFinal(modifiers))) {
				continue;
			}
			RpcValue rpcValue = findRpcValueForVersion(field, version);
			if (rpcValue != null) {
				valueFields.add(new ValueField(field, rpcValue));
			}
		}
		return valueFields;
	}

	private static RpcValue findRpcValueForVersion(Field field, int version) {
		List<RpcValue> candidates = new ArrayList<RpcValue>();
		if (field.getAnnotation(RpcValue.class) != null) {
			candidates.add(field.getAnnotation(RpcValue.class));
		}
		if (field.getAnnotation(RpcValues.class) != null) {
			for (RpcValue rpcValue : field.getAnnotation(RpcValues.class).value()) {
				candidates.add(rpcValue);
			}
		}
		for (RpcValue rpcValue : candidates) {
			if (rpcValue.minVersion() <= version && version <= rpcValue.maxVersion()) {
				return rpcValue;
			}
		}
		return null;
	}

	/**
	 * @return the wire name: the annotation's value, or else the field name
	 */
	public String getRpcName() {
		return StringUtils.isEmpty(rpcValue.value()) ? field.getName() : rpcValue.value();
	}

	public Type getGenericType() {
		return field.getGenericType();
	}

	public RpcValueType getRpcType() {
		return rpcValue.rpcType();
	}

	public Object getValueOfInstance(Object instance) {
		try {
			return field.get(instance);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot read field " + field, e);
		}
	}

	public void setValueOfInstance(Object instance, Object value) {
		try {
			field.set(instance, value);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Cannot write field " + field, e);
		}
	}
}

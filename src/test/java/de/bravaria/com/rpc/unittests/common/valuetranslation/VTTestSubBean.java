/*
 * The factory fills every field with a fixed value. convertToMap gives the map expected from
 * translating the bean, keyed by RPC name. equals and hashCode compare all nine fields, so a bean
 * restored from such a map can be checked against the original.
 */
package de.bravaria.com.rpc.unittests.common.valuetranslation;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Bean holding one field of each tested value type.
 */
@RpcValueObject
public class VTTestSubBean {
	@RpcValue
	String stringField;

	/**
	 * The annotation renames this field to integerField, while the Integer field below keeps the
	 * name IntegerField, so the two map keys differ only in the case of their first letter.
	 */
	@RpcValue(value = "integerField")
	int intField;

	@RpcValue
	Integer IntegerField;

	@RpcValue
	boolean booleanField;

	@RpcValue
	Boolean BooleanField;

	@RpcValue
	double doubleField;

	@RpcValue
	Double DoubleField;

	@RpcValue
	Date DateField;

	@RpcValue
	VTTestEnum EnumField;

	public enum VTTestEnum {
		A, B, C
	}

	protected static VTTestSubBean createVTTestSubBean() {
		VTTestSubBean bean = new VTTestSubBean();
		bean.initValues();
		return bean;
	}

	protected void initValues() {
		this.booleanField = true;
		this.BooleanField = false;
		this.stringField = "TestString";
		this.intField = 123456;
		// Boundary values: the largest Integer and the largest finite Double.
		this.IntegerField = Integer.MAX_VALUE;
		this.doubleField = 123.456;
		this.DoubleField = Double.MAX_VALUE;
		this.DateField = new Date(1980, 2, 1, 21, 30, 10);
		this.EnumField = VTTestEnum.B;
	}

	/**
	 * Primitive fields are boxed as they go into the map, and each key is the field's RPC name,
	 * e.g. integerField for intField.
	 */
	Map<String, Object> convertToMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("stringField", stringField);
		map.put("integerField", intField);
		map.put("IntegerField", IntegerField);
		map.put("booleanField", booleanField);
		map.put("BooleanField", BooleanField);
		map.put("doubleField", doubleField);
		map.put("DoubleField", DoubleField);
		map.put("DateField", DateField);
		// The enum is expected as its constant name, so B is stored as the string B, and a null
		// enum yields a non-null string instead of null.
		map.put("EnumField", EnumField != null ? EnumField.name() : "");
		return map;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((BooleanField == null) ? 0 : BooleanField.hashCode());
		result = prime * result
				+ ((DateField == null) ? 0 : DateField.hashCode());
		result = prime * result
				+ ((DoubleField == null) ? 0 : DoubleField.hashCode());
		result = prime * result
				+ ((EnumField == null) ? 0 : EnumField.hashCode());
		result = prime * result
				+ ((IntegerField == null) ? 0 : IntegerField.hashCode());
		// Same constants Boolean.hashCode uses for true and false.
		result = prime * result + (booleanField ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(doubleField);
		// Folds the 64 bits of the double into an int by XORing its upper and lower halves, as
		// Double.hashCode does.
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + intField;
		result = prime * result
				+ ((stringField == null) ? 0 : stringField.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VTTestSubBean other = (VTTestSubBean) obj;
		if (BooleanField == null) {
			if (other.BooleanField != null)
				return false;
		} else if (!BooleanField.equals(other.BooleanField))
			return false;
		if (DateField == null) {
			if (other.DateField != null)
				return false;
		} else if (!DateField.equals(other.DateField))
			return false;
		if (DoubleField == null) {
			if (other.DoubleField != null)
				return false;
		} else if (!DoubleField.equals(other.DoubleField))
			return false;
		// Enum constants are singletons, so an identity check suffices and also covers null.
		if (EnumField != other.EnumField)
			return false;
		if (IntegerField == null) {
			if (other.IntegerField != null)
				return false;
		} else if (!IntegerField.equals(other.IntegerField))
			return false;
		if (booleanField != other.booleanField)
			return false;
		// Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, in line with the
		// hash above.
		if (Double.doubleToLongBits(doubleField) != Double
				.doubleToLongBits(other.doubleField))
			return false;
		if (intField != other.intField)
			return false;
		if (stringField == null) {
			if (other.stringField != null)
				return false;
		} else if (!stringField.equals(other.stringField))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "VTTestSubBean [stringField=" + stringField + ", intField="
				+ intField + ", IntegerField=" + IntegerField
				+ ", booleanField=" + booleanField + ", BooleanField="
				+ BooleanField + ", doubleField=" + doubleField
				+ ", DoubleField=" + DoubleField + ", DateField=" + DateField
				+ ", EnumField=" + EnumField + "]";
	}

}

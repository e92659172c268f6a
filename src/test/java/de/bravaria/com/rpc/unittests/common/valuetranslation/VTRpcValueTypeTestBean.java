/*
 * Test bean whose four String fields each carry a different RPC value type: Boolean, DateTime,
 * Integer and Double. The factory fills them with text forms of values. convertToMap returns the
 * typed values that translating those strings should produce, keyed by field name. equals and
 * hashCode cover all four fields, so a bean rebuilt from translated values can be compared with
 * the original.
 */
package de.bravaria.com.rpc.unittests.common.valuetranslation;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.annotation.RpcValueType;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RpcValueObject
public class VTRpcValueTypeTestBean {
	@RpcValue(rpcType=RpcValueType.Boolean)
	String 			stringToBooleanField;
	
	@RpcValue(rpcType=RpcValueType.DateTime)
	String 			stringToDateTimeField;
	
	@RpcValue(rpcType=RpcValueType.Integer)
	String 			stringToIntegerField;
	
	@RpcValue(rpcType=RpcValueType.Double)
	String 			stringToDoubleField;
	
	public static VTRpcValueTypeTestBean createVTRpcValueTypeTestBean() {
		VTRpcValueTypeTestBean bean = new VTRpcValueTypeTestBean();
		bean.initValues();
		return bean;
	}
	
	private void initValues() {
		stringToBooleanField = "true";
		stringToDateTimeField = "1980-02-01T00:00:00";
		// Yields the text 123456, matching the Integer placed in convertToMap.
		stringToIntegerField = new Integer(123456).toString();
		// Double.toString gives 123.456 here, matching the Double placed in convertToMap.
		stringToDoubleField = new Double(123.456).toString();
	}
	
	Map<String, Object> convertToMap(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("stringToBooleanField"		,true);
		// The deprecated Date constructor counts years from 1900 and months from zero, so 80 and 1
		// give the year and month written in the string in initValues, at midnight in the default
		// time zone.
		map.put("stringToDateTimeField"		,new Date(80, 1, 1));
		map.put("stringToIntegerField"		,123456);
		map.put("stringToDoubleField"		,123.456);
		return map;
	}

	@Override
	public String toString() {
		return "VTRpcValueTypeTestBean [stringToBooleanField="
				+ stringToBooleanField + ", stringToDateTimeField="
				+ stringToDateTimeField + ", stringToIntegerField="
				+ stringToIntegerField + ", stringToDoubleField="
				+ stringToDoubleField + "]";
	}

	@Override
	public int hashCode() {
		// Usual 31-based combination over the four fields, with a null field contributing 0,
		// consistent with equals.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((stringToBooleanField == null) ? 0 : stringToBooleanField
						.hashCode());
		result = prime
				* result
				+ ((stringToDateTimeField == null) ? 0 : stringToDateTimeField
						.hashCode());
		result = prime
				* result
				+ ((stringToDoubleField == null) ? 0 : stringToDoubleField
						.hashCode());
		result = prime
				* result
				+ ((stringToIntegerField == null) ? 0 : stringToIntegerField
						.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact class rather than instanceof, so a subclass instance never equals
		// this bean.
		if (getClass() != obj.getClass())
			return false;
		VTRpcValueTypeTestBean other = (VTRpcValueTypeTestBean) obj;
		if (stringToBooleanField == null) {
			if (other.stringToBooleanField != null)
				return false;
		} else if (!stringToBooleanField.equals(other.stringToBooleanField))
			return false;
		if (stringToDateTimeField == null) {
			if (other.stringToDateTimeField != null)
				return false;
		} else if (!stringToDateTimeField.equals(other.stringToDateTimeField))
			return false;
		if (stringToDoubleField == null) {
			if (other.stringToDoubleField != null)
				return false;
		} else if (!stringToDoubleField.equals(other.stringToDoubleField))
			return false;
		if (stringToIntegerField == null) {
			if (other.stringToIntegerField != null)
				return false;
		} else if (!stringToIntegerField.equals(other.stringToIntegerField))
			return false;
		return true;
	}
	
	

}

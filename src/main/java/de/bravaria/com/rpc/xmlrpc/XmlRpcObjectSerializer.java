package de.bravaria.com.rpc.xmlrpc;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

public class XmlRpcObjectSerializer {

	/**
	 * serialize any object to xml or throw an exception
	 *
	 * @param o object to be serialized (java wrapper)
	 * @return translated object
	 * @throws IllegalArgumentException can not serialize unknown types
	 */
	public static String serialize(Object o) throws IllegalArgumentException {
		// The overloads chosen below depend on the static type, so list elements and map values
		// re-enter this method.
		if (o instanceof List<?>) {
			return serialize((List<?>) o);
		} else if (o instanceof Map<?, ?>) {
			return serialize((Map<?, ?>) o);
		} else if (o instanceof Date) {
			return serialize((Date) o);
		} else if (o instanceof String) {
			return serialize((String) o);
		} else if (o instanceof Integer) {
			// Unboxing is required here: passing the Integer itself would resolve to
			// serialize(Object) again and recurse without end. The same holds for the Boolean and
			// Double branches.
			return serialize(((Integer) o).intValue());
		} else if (o instanceof Boolean) {
			return serialize(((Boolean) o).booleanValue());
		} else if (o instanceof Double) {
			return serialize(((Double) o).doubleValue());
		} else if (o instanceof byte[]) {
			return serialize((byte[]) o);
		} else if (o == null) {
			// Null is rejected, as is any type not listed, such as Long or Float. A null list
			// element or map value also ends up here.
			throw new IllegalArgumentException("null cannot be a parameter for xml-rpc yet!");
		}
		throw new IllegalArgumentException(o.getClass().getSimpleName()
				+ " is not supportet by XML-RPC. Maybe you forgot to activate value translation?");
	}

	/**
	 * serialize an integer to xml-rpc
	 *
	 * @param i the integer
	 * @return serialized xml-rpc
	 */
	public static String serialize(int i) {
		return "<value><int>" + i + "</int></value>";
	}

	/**
	 * serialize a boolean to xml-rpc
	 *
	 * @param b the boolean
	 * @return serialized xml-rpc
	 */
	public static String serialize(boolean b) {
		StringBuilder sb = new StringBuilder();
		sb.append("<value><boolean>");
		if (b) {
			// Booleans go out as 1 or 0, both of which parseBoolean accepts.
			sb.append("1");
		} else {
			sb.append("0");
		}
		sb.append("</boolean></value>");
		return sb.toString();
	}

	/**
	 * serialize a double to xml-rpc
	 *
	 * @param d the double
	 * @return serialized xml-rpc (<double>)
	 */
	public static String serialize(double d) {
		// Uses Double.toString, so 1e10 is written as 1.0E10.
		return "<value><double>" + d + "</double></value>";
	}

	/**
	 * serialize a string to xml-rpc, escaping xml special characters
	 *
	 * @param string the string to transform
	 * @return serialized xml-rpc
	 */
	static String serialize(String string) {
		return "<value><string>" + StringEscapeUtils.escapeXml10(string) + "</string></value>";
	}

	/**
	 * define a date to be serialized to xml-rpc
	 *
	 * @param date the date to be serialized
	 * @return serialized xml-rpc
	 */
	private static String serialize(Date date) {
		String dateString = serializeDate(date);
		return "<value><dateTime.iso8601>" + StringEscapeUtils.escapeXml10(dateString)
				+ "</dateTime.iso8601></value>";
	}

	/**
	 * create an xml-rpc styleded date
	 *
	 * @param date the date to be serialized
	 * @return the date as string
	 */
	public static String serializeDate(final Date date) {
		// This is the same dashed pattern the parser tries first. It is written in the default
		// time zone without a zone suffix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		return sdf.format(date);
	}

	/**
	 * serialize a byte-array to xml-rpc
	 *
	 * @param byteArray the bytes to serialize
	 * @return serialized xml-rpc
	 */
	private static String serialize(byte[] byteArray) {
		// Base64 output holds only letters, digits, +, / and =, so escaping leaves it unchanged.
		return "<value><base64>"
				+ StringEscapeUtils.escapeXml10(
						Base64.getEncoder().encodeToString(byteArray)) + "</base64></value>";
	}

	/**
	 * serialize a list to an xml-array
	 *
	 * @param list the list to serialize
	 * @return serialized xml-rpc
	 */
	private static String serialize(List<? extends Object> list) {
		StringBuilder sb = new StringBuilder();
		sb.append("<value><array><data>");

		for (Object o : list) {
			sb.append(serialize(o));
		}
		sb.append("</data></array></value>");
		return sb.toString();
	}

	/**
	 * serialize a {@link Map} to Xml-Rpc
	 *
	 * @param m the map to serialize
	 * @return serialized xml-rpc
	 */
	private static String serialize(Map<? extends Object, ? extends Object> m) {
		StringBuilder sb = new StringBuilder();
		sb.append("<value><struct>");

		for (Map.Entry<? extends Object, ? extends Object> e : m.entrySet()) {
			sb.append("<member>");
			sb.append("<name>");
			// Keys are written via toString, so any key type is accepted; a null key throws
			// NullPointerException.
			sb.append(StringEscapeUtils.escapeXml10(e.getKey().toString()));
			sb.append("</name>");
			sb.append(serialize(e.getValue()));
			sb.append("</member>");
		}
		sb.append("</struct></value>");
		return sb.toString();
	}

}

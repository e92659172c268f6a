package de.bravaria.com.rpc.xmlrpc;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParser.Event;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * The xmlParser helps creating objects out of incomming XmlPullParsers.
 *
 */
public class XmlRpcObjectParser {

	private final XmlRpcObjectBuilder objectBuilder;
	private final String lastElementName;

	/**
	 * Create a parser, which hands the parsed request or response to the object builder
	 *
	 * @param objectBuilder what to build after parsing
	 * @param lastElementName name of last element, which finished the parsing (null if endDocument)
	 */
	public XmlRpcObjectParser(XmlRpcObjectBuilder objectBuilder, String lastElementName) {
		this.objectBuilder = objectBuilder;
		this.lastElementName = lastElementName;
	}

	/**
	 * parse the incoming non-complete-parsed xml-rpc xml
	 *
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException,
			ParseException {
		boolean done = false;
		// Stops at document end, or at the end tag named lastElementName. Any start element other
		// than methodCall or methodResponse throws.
		while (!done) {
			Event eventType = parser.next();
			if (eventType == Event.START_ELEMENT) {
				if (parser.getName().equals("methodCall")) {
					parseMethodCall(parser);
				} else if (parser.getName().equals("methodResponse")) {
					parseMethodResponse(parser);
				} else {
					throw new IllegalArgumentException("RPC was neither call nor response");
				}
			} else if (eventType == Event.END_DOCUMENT) {
				done = true;
			} else if ((lastElementName != null) && (eventType == Event.END_ELEMENT)
					&& (lastElementName.equals(parser.getName()))) {
				done = true;
			}
		}
	}

	/**
	 * parse the method Call
	 *
	 * @param parser incoming xml parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	private void parseMethodCall(XmlPullParser parser) throws IOException, XmlPullParserException,
			ParseException {
		boolean done = false;
		String method = null;
		Object[] params = null;
		while (!done) {
			Event eventType = parser.next();
			if (eventType == Event.START_ELEMENT) {
				if (parser.getName().equals("methodName")) {
					// nextText leaves the parser on the methodName end tag, so the params check
					// below cannot match the same element.
					method = parser.nextText();
				}
				if (parser.getName().equals("params")) {
					params = parseParams(parser);
				}
			} else if ((eventType == Event.END_ELEMENT) && (parser.getName().equals("methodCall"))) {
				// Called even if methodName or params were absent, in which case null is passed
				// for them.
				objectBuilder.createIncomingRequest(method, params);
				done = true;
			}
		}
	}

	/**
	 * parse the method Response
	 *
	 * @param parser incoming xml parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	private void parseMethodResponse(XmlPullParser parser) throws IOException,
			XmlPullParserException, ParseException {
		boolean done = false;
		Object[] params = null;
		while (!done) {
			Event eventType = parser.next();
			if (eventType == Event.START_ELEMENT) {
				if (parser.getName().equals("fault")) {
					parseFault(parser);
				} else if (parser.getName().equals("params")) {
					params = parseParams(parser);
					// A response must carry exactly one value; zero or several values throw.
					if ((params != null) && (params.length == 1)) {
						objectBuilder.createIncomingResponse(params[0]);
					} else {
						throw new IllegalArgumentException("malorganized response");
					}
				}
			} else if ((eventType == Event.END_ELEMENT)
					&& (parser.getName().equals("methodResponse"))) {
				done = true;
			}
		}
	}

	/**
	 * parse... faults... :D
	 *
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	private void parseFault(XmlPullParser parser) throws IOException, XmlPullParserException,
			ParseException {
		boolean done = false;
		while (!done) {
			Event eventType = parser.next();
			if (eventType == Event.START_ELEMENT) {
				if (parser.getName().equals("value")) {
					Object fault = parseValue(parser);
					if (fault instanceof Map) {
						// faultCode must be present and an Integer, otherwise a
						// NullPointerException or ClassCastException escapes. A fault value that
						// is not a struct is ignored and builds no fault response.
						int code = ((Integer) ((Map<?, ?>) fault).get("faultCode")).intValue();
						String string = (String) ((Map<?, ?>) fault).get("faultString");
						objectBuilder.createIncomingFaultResponse(code, string);
					}
				}
			} else if ((eventType == Event.END_ELEMENT) && (parser.getName().equals("fault"))) {
				done = true;
			}
		}
	}

	/**
	 * Parse all Params List<br>
	 * <b>Incoming:</b><br>
	 * &lt;params&gt;
	 *
	 * <b>Outgoing:</b><br>
	 * &lt;/params&gt;
	 *
	 * @param parser incoming xml parser
	 * @return an param List
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	private static Object[] parseParams(XmlPullParser parser) throws IOException,
			XmlPullParserException, ParseException {
		List<Object> objects = new ArrayList<Object>();
		boolean done = false;
		boolean param = false;
		while (!done) {
			Event eventType = parser.next();

			if (eventType == Event.START_ELEMENT) {

				if (parser.getName().equals("param")) {
					// A param opened inside another param throws. Values are still collected even
					// without a surrounding param.
					if (param) {
						throw new IllegalArgumentException("Malformattet params");
					}
					param = true;
				} else if (parser.getName().equals("value")) {
					objects.add(parseValue(parser));
				}
			} else if (eventType == Event.END_ELEMENT) {
				if (parser.getName().equals("param")) {
					param = false;
				}
				if (parser.getName().equals("params")) {
					done = true;
				}
			}
		}
		return objects.toArray();
	}

	/**
	 * Parse a value<br>
	 * <b>Incoming:</b><dl>
	 * <dt>&lt;value&gt;</dt><dd>call this more than once for array's!
	 * </dl>
	 * <b>Outgoing:</b><dl>
	 * <dt>&lt;/value&gt;</dt><dd>call {@link #parseValue(XmlPullParser)} once for arrays</dd>
	 * </dl>
	 *
	 * @param parser
	 * @return an Object which is translated from an XML-Value
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	public static Object parseValue(XmlPullParser parser) throws IOException,
			XmlPullParserException, ParseException {
		Object value = null;
		boolean done = false;
		String lasttext = null;

		while (!done) {
			Event eventType = parser.next();

			if (eventType == Event.TEXT_CHARACTERS) {
				lasttext = parser.getText();
			}
			if (eventType == Event.START_ELEMENT) {

				// Unknown type tags are skipped, which leaves the value to fall back to the text.
				if (parser.getName().equals("int")) {
					// i4 and int both become Integer; a number outside the int range fails with
					// NumberFormatException.
					value = Integer.parseInt(parser.nextText());
				} else if (parser.getName().equals("i4")) {
					value = Integer.parseInt(parser.nextText());
				} else if (parser.getName().equals("double")) {
					value = Double.parseDouble(parser.nextText());
				} else if (parser.getName().equals("boolean")) {
					value = parseBoolean(parser.nextText());
				} else if (parser.getName().equals("dateTime.iso8601")) {
					value = parseDate(parser.nextText());
				} else if (parser.getName().equals("base64")) {
					value = Base64.getMimeDecoder().decode(parser.nextText());
				} else if (parser.getName().equals("struct")) {
					value = parseStruct(parser);
				} else if (parser.getName().equals("array")) {
					value = parseArray(parser);
				} else if (parser.getName().equals("string")) {
					value = parser.nextText();
				}
			} else if ((eventType == Event.END_ELEMENT) && (parser.getName().equals("value"))) {
				done = true;
				// A value with no type element falls back to the last text read, so
				// <value>abc</value> gives "abc". Nested struct and array values are consumed by
				// their own calls, so this end tag belongs to this value.
				if (value == null) {
					value = lasttext;
				}
				// An empty <value></value> yields "" rather than null.
				if (value == null) {
					// neither a typed value nor text: treat as empty string
					value = "";
				}
			}
		}
		return value;
	}

	/**
	 * Incoming: call once for start parsing at "struct" <br>
	 *
	 * <pre>
	 * &lt;struct&gt;&lt;member&gt;&lt;name&gt;...&lt;/name&gt;&lt;value&gt;...&lt;/value&gt;&lt;/member&gt;...&lt;/struct&gt.
	 * </pre>
	 *
	 * Note: call {@link #parseValue(XmlPullParser)} for each "value" to parse
	 *
	 * @param parser
	 * @return an Object which contains the whole struct as {@code Map<String,Object>} (a
	 *         java.util.HashMap)
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	private static Object parseStruct(XmlPullParser parser) throws IOException,
			XmlPullParserException, ParseException {
		Map<String, Object> struct = new HashMap<String, Object>();
		boolean done = false;
		String key = null;
		Object value = null;

		while (!done) {
			Event eventType = parser.next();

			if (eventType == Event.START_ELEMENT) {

				if (parser.getName().equals("name")) {
					// A second name before its value, or a value without a name, throws. A
					// repeated key overwrites the earlier entry, and a trailing name with no value
					// is dropped.
					if (key != null) {
						throw new IllegalArgumentException("malorganized struct");
					}
					key = parser.nextText();
				} else if (parser.getName().equals("value")) {
					// value is reset after every member, so only the key decides here.
					if ((key != null) && (value == null)) {
						value = parseValue(parser);
						struct.put(key, value);
						key = null;
						value = null;
					} else {
						throw new IllegalArgumentException("malorganized struct");
					}
				}
			} else if ((eventType == Event.END_ELEMENT) && (parser.getName().equals("struct"))) {

				done = true;
			}
		}

		return struct;
	}

	/**
	 * call this after the first start_tag!
	 *
	 * <pre>
	 * &lt;array&gt;&lt;data&gt;&lt;value&gt;..&lt;/value&gt;&lt;value&gt;..&lt;/value&gt;&lt;/data&gt;&lt;/
	 * array&gt;
	 * </pre>
	 * 
	 * call {@link #parseValue(XmlPullParser)} for each "value" to parse
	 *
	 * @param parser must be on start element "array"
	 * @return an Object which is translated from the xml2Object
	 * @throws IOException
	 * @throws XmlPullParserException
	 * @throws ParseException
	 */
	private static Object parseArray(XmlPullParser parser) throws IOException,
			XmlPullParserException, ParseException {
		List<Object> array = new LinkedList<Object>();
		boolean done = false;
		boolean data = false;

		while (!done) {
			Event eventType = parser.next();

			if (eventType == Event.START_ELEMENT) {

				if (parser.getName().equals("data")) {
					// Only one data element is allowed. Values keep document order, and an empty
					// array yields an empty list.
					if (data) {
						throw new IllegalArgumentException("Malformattet array");
					}
					data = true;
				} else if (parser.getName().equals("value")) {
					array.add(parseValue(parser));
				}
			} else if (eventType == Event.END_ELEMENT && parser.getName().equals("array")) {
				done = true;
			}
		}
		return array;
	}

	/**
	 * @param text string containing the boolean value
	 * @return boolean
	 */
	private static boolean parseBoolean(String text) throws ParseException {
		// Missing text counts as false. Otherwise only true, false, 1 or 0 are accepted, ignoring
		// case and surrounding whitespace.
		if (text == null) {
			return false;
		}

		String value = text.trim();

		boolean ret;

		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
			ret = true;
		} else if (value.equalsIgnoreCase("false") || value.equalsIgnoreCase("0")) {
			ret = false;
		} else {
			throw new ParseException("Invalid XML-RPC boolean", 0);
		}

		return ret;
	}

	/**
	 * @param text string containing an XML -RPC dateTime
	 * @return Date
	 * @throws ParseException
	 */
	public static Date parseDate(String text) throws ParseException {
		// A null text throws NullPointerException here.
		String value = text.trim();

		// A new formatter is made on each call because SimpleDateFormat holds mutable state. The
		// dashed form is tried first, then "yyyyMMdd'T'HH:mm:ss"; both read in the default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

		try {
			return sdf.parse(value);
		} catch (ParseException pe) {
			// try the compact date format
			sdf = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss");
		}

		return sdf.parse(value);
	}
}

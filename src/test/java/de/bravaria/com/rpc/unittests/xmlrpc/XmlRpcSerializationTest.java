/*
 * Checks the XML-RPC encoding in both directions. Java values are turned into <value> markup by
 * XmlRpcObjectSerializer and compared as exact strings. Markup is read back into Java objects
 * through the private parse helper, which hands an MXParser positioned on a <value> tag to
 * XmlRpcObjectParser.parseValue. Whole messages are covered the same way: requests, responses and
 * faults are built with the HttpXmlRpcRequest and HttpXmlRpcResponse factories and rendered with
 * toXml, and matching markup is read back through HttpXmlRpcObjectParser.parseStreamAsServer. The
 * spec fields are shared read-only fixtures that toValue wraps in <value> tags, so one fixture
 * serves both directions, and most tests also assert that a near-miss value does not match.
 */
package de.bravaria.com.rpc.unittests.xmlrpc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.fail;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectParser;
import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectSerializer;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcObjectParser;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcRequest;
import de.bravaria.com.rpc.xmlrpc.http.HttpXmlRpcResponse;
import de.bravaria.com.rpc.xmlrpc.http.XmlRpcObject;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public class XmlRpcSerializationTest {

    /**
     * Uses the <i4> tag, which the parser must accept but the serializer must not produce (see
     * testInteger1).
     */
    private String specInteger1 = "<i4>-12</i4>";

    private String specInteger2 = "<int>-12</int>";

    /**
     * Boolean in numeric form; serializing true must give 1, not the word true.
     */
    private String specBoolean = "<boolean>1</boolean>";

    private String specString = "<string>hello world</string>";

    private String specDouble = "<double>-12.214</double>";

    /**
     * Compact date form without dashes; testDate2 also parses the dashed form and expects the same
     * instant from both.
     */
    private String specDate = "<dateTime.iso8601>19980717T14:08:55</dateTime.iso8601>";

    /**
     * Exact expected output for the ASCII text in the base64 tests, so the encoder must add no
     * line breaks and must keep the trailing padding.
     */
    private String specBase64 = "<base64>eW91IGNhbid0IHJlYWQgdGhpcyE=</base64>";

    /**
     * Holds a single space between the first </value> and </member>, so parsing it checks that
     * whitespace text between struct elements is skipped.
     */
    private String specStruct =
            "<struct><member><name>lowerBound</name><value><i4>18</i4></value> </member><member><name>upperBound</name><value><i4>139</i4></value></member></struct>";

    /**
     * Mixes three types in one array; the parsed list must keep this order and yield Integer,
     * String and Boolean elements.
     */
    private String specArray =
            "<array><data><value><i4>12</i4></value><value><string>Egypt</string></value><value><boolean>0</boolean></value><value><i4>-31</i4></value></data></array>";

    /**
     * Bare methodCall with no XML declaration; testRequest2 parses it from bytes.
     */
    private String specRequest =
            "<methodCall><methodName>examples.getStateName</methodName><params><param><value><i4>41</i4></value></param></params></methodCall>";

    /**
     * Used bare for parsing, and with an XML declaration prepended as the expected output in
     * testResponse1.
     */
    private String specResponse =
            "<methodResponse><params><param><value><string>South Dakota</string></value></param></params></methodResponse>";

    /**
     * Fault body is a struct with faultCode before faultString; the serialized fault must keep
     * that member order to pass the string comparison.
     */
    private String specFault =
            "<methodResponse><fault><value><struct><member><name>faultCode</name><value><int>4</int></value></member><member><name>faultString</name><value><string>Too many parameters.</string></value></member></struct></value></fault></methodResponse>";

    @Test
    public void testInteger1() {
        // assertTimeout runs the body in the calling thread and reports an overrun only after the
        // body returns, so a hang is not cut off at one second.
        assertTimeout(Duration.ofMillis(1000), () -> {

            // The serializer's integer tag is <int>, so output using <i4> must fail; both
            // spellings are checked against the same output.
            String expected = toValue(specInteger2);
            String unexpected = toValue(specInteger1);

            int i1 = -12;
            // The primitive here and the boxed Integer below must both give identical markup.
            String actual1 = XmlRpcObjectSerializer.serialize(i1);
            assertEquals(expected, actual1);
            assertFalse(unexpected.equals(actual1));

            Integer i2 = -12;
            String actual2 = XmlRpcObjectSerializer.serialize(i2);
            assertEquals(expected, actual2);
            assertFalse(unexpected.equals(actual2));
        });
    }

    @Test
    public void testInteger2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            int expected1 = -12;
            int unexpected1 = 42;

            Integer expected2 = -12;
            Integer unexpected2 = 42;

            // Set to an empty string so the variables are definitely assigned after the try; on a
            // parse error fail() throws before they are read.
            Object actual1 = "";
            Object actual2 = "";
            try {
                // Both tag spellings must parse to the same Integer value, -12.
                actual1 = parse(toValue(specInteger1));
                actual2 = parse(toValue(specInteger2));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            // parse returns Object, so the expected int is boxed first; Integer.equals then also
            // requires the parsed value to be an Integer, not a Long or String.
            assertEquals(Integer.valueOf(expected1), actual1);
            assertEquals(expected2, actual2);

            assertFalse(Integer.valueOf(unexpected1).equals(actual1));
            assertFalse(unexpected2.equals(actual2));
        });
    }

    @Test
    public void testBoolean1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = toValue(specBoolean);
            // Two near misses, the word form and the false value, so only the numeric 1 passes as
            // output.
            String unexpected1 = toValue("<boolean>true</boolean>");
            String unexpected2 = toValue("<boolean>0</boolean>");

            boolean b = true;
            String actual = XmlRpcObjectSerializer.serialize(b);
            assertEquals(expected, actual);
            assertFalse(unexpected1.equals(actual));
            assertFalse(unexpected2.equals(actual));
        });
    }

    @Test
    public void testBoolean2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            boolean expected = true;
            boolean unexpected = false;

            Object actual1 = "";
            Object actual2 = "";
            try {
                // The parser must accept both 1 and the word true as Boolean.TRUE.
                actual1 = parse(toValue(specBoolean));
                actual2 = parse(toValue("<boolean>true</boolean>"));
                // The result is discarded; the word false only has to parse without throwing.
                parse(toValue("<boolean>false</boolean>"));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            assertEquals(Boolean.valueOf(expected), actual1);
            assertEquals(Boolean.valueOf(expected), actual2);

            assertFalse(Boolean.valueOf(unexpected).equals(actual1));
            assertFalse(Boolean.valueOf(unexpected).equals(actual2));
        });
    }

    @Test
    public void testString1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = toValue(specString);
            String unexpected = toValue("<string>evil</string>");

            // Text with no characters that need escaping must come out unchanged inside <string>
            // tags.
            String s = "hello world";
            String actual = XmlRpcObjectSerializer.serialize(s);
            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testString2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = "hello world";
            String unexpected = "something different";

            Object actual = "";
            try {
                actual = parse(toValue(specString));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testString3() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // Double quotes and angle brackets must come out as &quot;, &lt; and &gt; entities.
            String expected = toValue("<string>&quot;54: Erika Beispiel &quot; &lt;&gt;</string>");
            String unexpected = toValue("<string>evil</string>");

            // The space before the closing quote is kept in the expected string, so the serializer
            // must not trim string content while escaping it.
            String s = "\"54: Erika Beispiel \" <>";
            String actual = XmlRpcObjectSerializer.serialize(s);
            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testDouble1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = toValue(specDouble);
            String unexpected = toValue("<double>23.32</double>");

            // Compared as an exact string, so the double must print as -12.214 with no exponent
            // and no extra digits.
            double d = -12.214;
            String actual = XmlRpcObjectSerializer.serialize(d);
            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testDouble2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            double expected = -12.214;
            double unexpected = 23.32;

            Object actual = "";
            try {
                actual = parse(toValue(specDouble));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            // Double.equals compares exact bit patterns, so the parsed value must be exactly the
            // double nearest to -12.214.
            assertEquals(Double.valueOf(expected), actual);
            assertFalse(new Double(unexpected).equals(actual));
        });
    }

    @Disabled("Will always fail due to incomplete iso8601 implementation")
    @Test
    public void testDate1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = toValue(specDate);
            String unexpected = toValue("<dateTime.iso8601>19891109T18:57:30</dateTime.iso8601>");

            // Calendar months are zero-based, so 6 is the seventh month, matching 07 in specDate;
            // the time is taken in the default time zone and milliseconds keep the current
            // instant's value.
            Calendar c = Calendar.getInstance();
            c.set(1998, 6, 17, 14, 8, 55);

            Date d = c.getTime();
            // The output must match specDate in its compact form, with no dashes and no time-zone
            // suffix.
            String actual = XmlRpcObjectSerializer.serialize(d);

            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testDate2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // Calendar.getInstance starts from the current instant in the default time zone, so
            // the parsed text is expected to be read as local time.
            Calendar c = Calendar.getInstance();
            c.set(1998, 6, 17, 14, 8, 55);
            // Field 14 is Calendar.MILLISECOND; clearing it is needed because Date.equals compares
            // milliseconds and the parsed text carries none. The zero also stays in effect for the
            // later set call.
            c.set(14, 0);

            Date expected = c.getTime();
            // The same Calendar is reused after expected is taken; getTime returned its own Date,
            // so changing the calendar does not change expected.
            c.set(1989, 10, 9, 18, 57, 30);

            Date unexpected = c.getTime();
            Object actual = "";
            Object actual1 = "";
            try {
                actual = parse(toValue(specDate));
                // The same instant in dashed form; both forms must parse to equal Date values.
                actual1 = parse(toValue("<dateTime.iso8601>1998-07-17T14:08:55</dateTime.iso8601>"));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            assertEquals(expected, actual);
            assertEquals(expected, actual1);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testBase64_1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = toValue(specBase64);
            String unexpected = toValue(
                    "<base64>SMOkdHRlbiBIw7x0ZSBlaW4gw58gaW0gTmFtZW4sIHfDpHJlbiBzaWUgbcO2Z2xpY2hlcndlaXNlIGtlaW5lIEjDvHRlIG1laHIsDQpzb25kZXJuIEjDvMOfZS4NCg==</base64>");

            // getBytes uses the platform default charset; the text is plain ASCII, so its bytes
            // are the same under any ASCII-compatible charset.
            byte[] b = "you can't read this!".getBytes();
            String actual = XmlRpcObjectSerializer.serialize(b);
            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testBase64_2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            byte[] expected = "you can't read this!".getBytes();
            byte[] unexpected = "Hello world".getBytes();

            Object actual = "";
            try {
                actual = parse(toValue(specBase64));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            // Arrays do not override equals, so the bytes are compared as Strings built with the
            // default charset; the cast also requires parse to have returned a byte[], or a
            // ClassCastException fails the test.
            assertEquals(new String(expected), new String((byte[]) actual));
            assertFalse(new String(unexpected).equals(new String((byte[]) actual)));
        });
    }

    @Disabled
    @Test
    public void testStruct1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // Expects <int> tags, and the string comparison also fixes the member order with
            // lowerBound first, which depends on how the serializer walks the HashMap.
            String expected = toValue(
                    "<struct><member><name>lowerBound</name><value><int>18</int></value></member><member><name>upperBound</name><value><int>139</int></value></member></struct>");
            String unexpected = toValue(
                    "<struct><member><name>one</name><value><string>Hello World</string></value></member><member><name>two</name><value><i4>42</i4></value></member></struct>");

            Map<String, Object> m = new HashMap<String, Object>();
            m.put("lowerBound", 18);
            m.put("upperBound", 139);

            String actual = XmlRpcObjectSerializer.serialize(m);

            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testStruct2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // Map.equals compares entries regardless of order or map class, so the parser may
            // return any Map holding Integer 18 and 139 under these keys.
            Map<String, Object> expected = new HashMap<String, Object>();
            expected.put("lowerBound", 18);
            expected.put("upperBound", 139);

            Map<String, Object> unexpected = new HashMap<String, Object>();
            unexpected.put("one", "hallo welt");
            unexpected.put("two", 42);

            Object actual = "";
            try {
                actual = parse(toValue(specStruct));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testArray1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // Integers must come out as <int> and false as 0, in list order.
            String expected = toValue(
                    "<array><data><value><int>12</int></value><value><string>Egypt</string></value><value><boolean>0</boolean></value><value><int>-31</int></value></data></array>");
            String unexpected = toValue(
                    "<array><data><value><boolean>true</boolean></value><string>Hello World</string></value><value><i4>666</i4></value></data></array>");

            List<Object> l = new LinkedList<Object>();
            l.add(12);
            l.add("Egypt");
            l.add(false);
            l.add(-31);

            String actual = XmlRpcObjectSerializer.serialize(l);

            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testArray2() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // List.equals compares elements one by one in order, so any List implementation with
            // equal elements passes.
            List<Object> expected = new LinkedList<Object>();
            expected.add(12);
            expected.add("Egypt");
            expected.add(false);
            expected.add(-31);

            List<Object> unexpected = new LinkedList<Object>();
            unexpected.add(true);
            unexpected.add("Hello World");
            unexpected.add(666);

            Object actual = "";
            try {
                actual = parse(toValue(specArray));
            } catch (Exception e) {
                fail(e.getMessage());
            }

            assertEquals(expected, actual);
            assertFalse(unexpected.equals(actual));
        });
    }

    @Test
    public void testRequest1() throws RpcException {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // The whole message must be emitted on one line, with this exact declaration, no
            // encoding attribute and no whitespace between tags.
            String expected = "<?xml version=\"1.0\"?><methodCall><methodName>examples.getStateName</methodName><params><param><value><int>41</int></value></param></params></methodCall>";
            String unexpected =
                    "<?xml version=\"1.0\"?><methodCall><methodName>examples.getDemo</methodName><params><param><value><string>Hello World</string></value></param></params></methodCall>";

            String actual1 = HttpXmlRpcRequest.createOutgoingRequest("examples.getStateName", new Object[]{41}).toXml();
            // A different method name and argument must give different XML, so the output is not a
            // fixed string.
            String actual2 = HttpXmlRpcRequest.createOutgoingRequest("examples.forceFail", new Object[]{42}).toXml();

            assertEquals(expected, actual1);
            assertFalse(unexpected.equals(actual1));
            assertFalse(expected.equals(actual2));
        });
    }

    @Test
    public void testRequest2() throws RpcException {
        assertTimeout(Duration.ofMillis(1000), () -> {

            // The expected object is built directly by the factory, so only the method name and
            // parameters are compared, not the request objects themselves.
            HttpXmlRpcRequest expected = HttpXmlRpcRequest.createIncomingRequest("examples.getStateName", new Object[]{41});
            HttpXmlRpcRequest unexpected = HttpXmlRpcRequest.createIncomingRequest("examples.forceFail", new Object[]{42});

            HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
            // The fixture is turned into bytes with the default charset; it is plain ASCII, so the
            // bytes do not depend on that charset.
            XmlRpcObject o = parser.parseStreamAsServer(new ByteArrayInputStream(specRequest.getBytes()));
            // The class is compared exactly, so a subclass of HttpXmlRpcRequest would fail here.
            assertEquals(HttpXmlRpcRequest.class, o.getClass());
            HttpXmlRpcRequest actual = (HttpXmlRpcRequest) o;

            assertEquals(expected.getMethodName(), actual.getMethodName());
            // Compares the arrays element by element, so the parsed 41 must be an Integer.
            assertArrayEquals(expected.getParameters(), actual.getParameters());

            assertFalse(unexpected.getMethodName().equals(actual.getMethodName()));
            assertFalse(unexpected.getParameters().equals(actual.getParameters()));
        });
    }

    @Test
    public void testResponse1() throws RpcException {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = "<?xml version=\"1.0\"?>" + specResponse;
            String unexpected =
                    "<?xml version=\"1.0\"?><methodResponse><params><param><value><string>Hello World</string></value></param></params></methodResponse>";

            // The string result must be wrapped in params, param and value elements with a
            // <string> tag, matching specResponse exactly.
            String actual1 = HttpXmlRpcResponse.createOutgoingResponse("South Dakota").toXml();
            String actual2 = HttpXmlRpcResponse.createOutgoingResponse("Hello World").toXml();

            assertEquals(expected, actual1);
            assertFalse(unexpected.equals(actual1));
            assertFalse(expected.equals(actual2));
        });
    }

    @Test
    public void testResponse2() throws RpcException {
        assertTimeout(Duration.ofMillis(1000), () -> {

            HttpXmlRpcResponse expected = HttpXmlRpcResponse.createIncomingResponse("South Dakota");
            HttpXmlRpcResponse unexpected = HttpXmlRpcResponse.createIncomingResponse("Hello World");

            HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
            // The same server-side entry point returns a response object here because the root
            // element is methodResponse.
            XmlRpcObject o = parser.parseStreamAsServer(new ByteArrayInputStream(specResponse.getBytes()));
            assertEquals(HttpXmlRpcResponse.class, o.getClass());
            HttpXmlRpcResponse actual = (HttpXmlRpcResponse) o;

            // Only the result values are compared, not the response objects.
            assertEquals(expected.getResult(), actual.getResult());
            assertFalse(unexpected.getResult().equals(actual.getResult()));
        });
    }

    @Test
    public void testFault1() {
        assertTimeout(Duration.ofMillis(1000), () -> {

            String expected = "<?xml version=\"1.0\"?>" + specFault;
            String unexpected =
                    "<?xml version=\"1.0\"?><methodResponse><fault><value><struct><member><name>faultCode</name><value><int>666</int></value></member><member><name>faultString</name><value><string>Fault from hell.</string></value></member></struct></value></fault></methodResponse>";

            // Code 4 and its message must render as an <int> faultCode member followed by a
            // <string> faultString member, character for character as in specFault.
            String actual1 = HttpXmlRpcResponse.createOutgoingFaultResponse(4, "Too many parameters.").toXml();
            String actual2 = HttpXmlRpcResponse.createOutgoingFaultResponse(666, "Fault from hell.").toXml();

            assertEquals(expected, actual1);
            assertFalse(unexpected.equals(actual1));
            assertFalse(expected.equals(actual2));
        });
    }

    @Test
    public void testFault2() throws RpcException {
        assertTimeout(Duration.ofMillis(1000), () -> {

            HttpXmlRpcResponse expected = HttpXmlRpcResponse.createIncomingFaultResponse(4, "Too many parameters.");
            HttpXmlRpcResponse unexpected = HttpXmlRpcResponse.createIncomingFaultResponse(666, "Fault from hell.");

            HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
            // A methodResponse that holds <fault> instead of <params> must yield a response whose
            // code and message are read from the fault struct.
            XmlRpcObject o = parser.parseStreamAsServer(new ByteArrayInputStream(specFault.getBytes()));
            assertEquals(HttpXmlRpcResponse.class, o.getClass());
            HttpXmlRpcResponse actual = (HttpXmlRpcResponse) o;

            assertEquals(expected.getFaultCode(), actual.getFaultCode());
            assertEquals(expected.getFaultMessage(), actual.getFaultMessage());

            assertFalse(unexpected.getFaultCode() == actual.getFaultCode());
            assertFalse(unexpected.getFaultMessage().equals(actual.getFaultMessage()));
        });
    }

    @Test
    public void testRequestWithGremlins() throws RpcException {

        // Runs without the timeout wrapper. Tabs and newlines surround every tag, so the parser
        // has to skip whitespace-only text between elements at every level.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?>");
        sb.append("\t\n<methodCall>\t\n");
        sb.append("\t\n<methodName>ucp.v20.server.connection.setProvidedServices</methodName>\t\n");
        sb.append("\t\n<params>\t\n");
        sb.append("\t\n<param>\t\n");
        sb.append("\t\n<value>\t\n<array>\t\n");
        sb.append("\t\n<data>\t\n");
        sb.append("\t\n<value>\t\n<string>ucp.v20.client.communication.call</string>\t\n</value>\t\n");
        sb.append("\t\n<value>\t\n<string>ucp.v20.client.connection</string>\t\n</value>\t\n");
        sb.append("\t\n</data>\t\n");
        sb.append("\t\n</array>\t\n</value>\t\n");
        sb.append("\t\n</param>\t\n");
        sb.append("\t\n</params>\t\n");
        sb.append("\t\n</methodCall>\t\n");

        HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
        // The cast throws ClassCastException if the parser returns anything but a request, which
        // fails the test.
        HttpXmlRpcRequest request = (HttpXmlRpcRequest) parser.parseStreamAsServer(new ByteArrayInputStream(sb.toString().getBytes()));

        assertEquals("ucp.v20.server.connection.setProvidedServices", request.getMethodName());
        assertEquals(1, request.getParameters().length);

        // The single parameter is the array; its toString must list both strings in brackets,
        // separated by a comma and a space, as java.util lists print.
        assertEquals("[ucp.v20.client.communication.call, ucp.v20.client.connection]", request.getParameters()[0].toString());
    }

    @Test
    public void testRequestWithMissingTypes() throws RpcException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\"?>");
        sb.append("\t\n<methodCall>\t\n");
        sb.append("\t\n<methodName>ucp.v20.server.connection.setProvidedServices</methodName>\t\n");
        sb.append("\t\n<params>\t\n");
        sb.append("\t\n<param>\t\n");
        sb.append("\t\n<value>\t\n<array>\t\n");
        sb.append("\t\n<data>\t\n");
        // These values have no type tag, so their text must be read as strings and the array still
        // holds the same two names as in the typed test.
        sb.append("\t\n<value>ucp.v20.client.communication.call</value>\t\n");
        sb.append("\t\n<value>ucp.v20.client.connection</value>\t\n");
        sb.append("\t\n</data>\t\n");
        sb.append("\t\n</array>\t\n</value>\t\n");
        sb.append("\t\n</param>\t\n");
        sb.append("\t\n</params>\t\n");
        sb.append("\t\n</methodCall>\t\n");

        HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
        HttpXmlRpcRequest request = (HttpXmlRpcRequest) parser.parseStreamAsServer(new ByteArrayInputStream(sb.toString().getBytes()));

        assertEquals("ucp.v20.server.connection.setProvidedServices", request.getMethodName());
        assertEquals(1, request.getParameters().length);

        assertEquals("[ucp.v20.client.communication.call, ucp.v20.client.connection]", request.getParameters()[0].toString());
    }

    @Test
    public void testRequestWithMissingTypes2() throws RpcException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<methodCall>\n");
        sb.append("<methodName>ucp.v20.server.communication.call.placeCall</methodName>\n");
        sb.append("<params>\n");
        sb.append("<param>\n");
        // Untyped digits stay a String; the expected text keeps the leading zeros, so no number
        // conversion may take place.
        sb.append("<value>00491234567890</value>\n");
        sb.append("</param>\n");
        sb.append("<param>\n");
        // An empty untyped value must still produce a parameter, the empty string, so the count
        // stays at three.
        sb.append("<value></value>\n");
        sb.append("</param>\n");
        sb.append("<param>\n");
        // A single space must be kept as it is rather than trimmed to empty.
        sb.append("<value> </value>\n");
        sb.append("</param>\n");
        // No newline after </params> here, unlike testRequestWithMissingTypes3, which otherwise
        // repeats this case.
        sb.append("</params>");
        sb.append("</methodCall>");

        HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
        HttpXmlRpcRequest request = (HttpXmlRpcRequest) parser.parseStreamAsServer(new ByteArrayInputStream(sb.toString().getBytes()));

        assertEquals("ucp.v20.server.communication.call.placeCall", request.getMethodName());
        assertEquals(3, request.getParameters().length);

        assertEquals("00491234567890", request.getParameters()[0].toString());
        assertEquals("", request.getParameters()[1].toString());
        assertEquals(" ", request.getParameters()[2].toString());
    }

    @Test
    public void testRequestWithMissingTypes3() throws RpcException {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<methodCall>\n");
        sb.append("<methodName>ucp.v20.server.communication.call.placeCall</methodName>\n");
        sb.append("<params>\n");
        sb.append("<param>\n");
        sb.append("<value>01234567890</value>\n");
        sb.append("</param>\n");
        sb.append("<param>\n");
        sb.append("<value></value>\n");
        sb.append("</param>\n");
        sb.append("<param>\n");
        sb.append("<value> </value>\n");
        sb.append("</param>\n");
        sb.append("</params>\n");
        sb.append("</methodCall>");

        HttpXmlRpcObjectParser parser = new HttpXmlRpcObjectParser();
        HttpXmlRpcRequest request = (HttpXmlRpcRequest) parser.parseStreamAsServer(new ByteArrayInputStream(sb.toString().getBytes()));

        assertEquals("ucp.v20.server.communication.call.placeCall", request.getMethodName());
        assertEquals(3, request.getParameters().length);

        assertEquals("01234567890", request.getParameters()[0].toString());
        assertEquals("", request.getParameters()[1].toString());
        assertEquals(" ", request.getParameters()[2].toString());
    }

    /**
     * Wraps a type fragment in <value> tags so the fixtures can be compared with serializer output
     * and fed to parse.
     */
    private String toValue(String value) {
        StringBuilder sb = new StringBuilder("<value>");
        sb.append(value);
        sb.append("</value>");
        return sb.toString();
    }

    /**
     * Reads a single <value> element through XmlRpcObjectParser.parseValue and returns what that
     * method builds; any parser error propagates to the caller.
     */
    private Object parse(String value) throws Exception {
        XmlPullParser xpp = new MXParser();
        StringReader reader = new StringReader(value);
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xpp.setInput(reader);
        // A single next() moves to the first event, which is the <value> start tag only because
        // the input begins with that tag; leading text would become the first event instead.
        xpp.next();

        if (xpp.getName().equals("value")) {
            // The MXParser is wrapped in Smack's Xpp3XmlPullParser adapter to match the parser
            // type parseValue accepts, still positioned on the value start tag.
            return XmlRpcObjectParser.parseValue(new org.jivesoftware.smack.xml.xpp3.Xpp3XmlPullParser(xpp));
        }

        // Any other first element is refused before parseValue sees it.
        throw new IllegalArgumentException("Given stanza not a value");
    }

    @Test
    public void testParseValue() {

        // Untyped text must parse as a String and <i4> as an Integer.
        String stringValue = "<value>string</value>";
        String intValue = "<value><i4>5</i4></value>";

        Object actual = "";

        try {
            actual = parse(stringValue);
        } catch (Exception e) {
            fail(e.getMessage());
        }

        assertEquals("string", actual);

        try {
            actual = parse(intValue);
        } catch (Exception e) {
            fail(e.getMessage());
        }

        assertEquals(Integer.valueOf(5), actual);

    }

}

package de.bravaria.com.rpc.xmlrpc.http;

import de.bravaria.com.rpc.RpcException;
import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jivesoftware.smack.xml.SmackXmlParser;
import org.jivesoftware.smack.xml.XmlPullParser;

/**
 * This class parses received RPC requests. 
 * The calling client is expected to send an HTTP post message with XML-RPC data in the body.
 * The XML-RPC data can either be a methodCall (request) element (if this method is called server side) 
 * or a (server's) methodResponse element.
 */
public class HttpXmlRpcObjectParser
{
	/**
	 * Parses the given xml stream of method parameters according to the xml-rpc specs.
	 * In case of errors, a <code>RpcException</code> with an error code according to the
	 * xml-rpc specification is thrown.
	 * The rpc exception's transport representation equals a valid xml-rpc response fault message.
	 * A call to <code>HttpXmlRpcResponse.createOutgoingFaultResponse(e.getCode(),e.getMessage())</code>
	 * will create the represented xml-rpc fault response.
	 * @param stream The stream that contains a valid xml document representing the xml-rpc call.
	 * @return The an {@link HttpXmlRpcRequest} representing a RPC request (Note: the result may be a response object,
	 * which must be casted into {@link HttpXmlRpcResponse}).
	 * @throws RpcException An exception containing a valid fault response matching the error.
	 **/
	public XmlRpcObject parseStreamAsServer( InputStream stream) throws RpcException
	{
		return parse( stream, true );
	}	
	
	/**
	 * Parses the given xml stream of method parameters according to the xml-rpc specs.
	 * In case of errors, a <code>RpcException</code> with an error code according to the
	 * xml-rpc specification is thrown.
	 * @param stream The stream that contains a valid xml document representing the xml-rpc response.
	 * @return The an {@link HttpXmlRpcResponse} representing a RPC response.
	 * @throws RpcException An exception containing information on the error.
	 **/
	public XmlRpcObject parseStreamAsClient( InputStream stream) throws RpcException
	{
		return parse( stream, false );
	}	
	
	private XmlRpcObject parse(InputStream stream, boolean asServer) throws RpcException {
		try {
            try (InputStreamReader in = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                try (BufferedReader reader = new BufferedReader(in)) {
                    XmlPullParser pullParser;
                    // Smack looks its parser factory up through one shared ServiceLoader, which
                    // fails when two threads (server and client) ask at the same moment.
                    synchronized (SmackXmlParser.class) {
                        pullParser = SmackXmlParser.newXmlParser(reader);
                    }
                    HttpXmlRpcObjectBuilder objectBuilder = new HttpXmlRpcObjectBuilder();
                    XmlRpcObjectParser objectParser = new XmlRpcObjectParser(objectBuilder, "query");
                    objectParser.parse(pullParser);

                    return objectBuilder.getBuildResult();
                }
            }
        } catch (Exception e) {
            final int errorCode = asServer ? 11 : -11;
            throw new RpcException(
                    errorCode,
                    "Could not parse a valid XML-RPC methodCall or methodResponse from the transport payload",
                    e);
        }
	}
}

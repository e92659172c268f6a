/*
 * Turns an incoming IQ stanza into an IQ object by running an XML-RPC object parser over the
 * stream, which fills a new builder for each call. The builder's result is read only after parsing
 * finishes.
 */
package de.bravaria.com.xmpp.smack;

import de.bravaria.com.rpc.xmlrpc.XmlRpcObjectParser;
import de.bravaria.com.rpc.xmlrpc.smack.XmppXmlRpcObjectBuilder;

import java.io.IOException;
import java.text.ParseException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

/**
 * This provider is responsible for parsing an Iq stanza to a XmlRpcPacket.
 *
 */
public class XmlRpcPacketProvider extends IQProvider {

    @Override
    public IQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment)
            throws XmlPullParserException, IOException, SmackParsingException {

        // parse it
        XmppXmlRpcObjectBuilder objectBuilder = new XmppXmlRpcObjectBuilder();
        // The builder is handed to the parser, so the builder holds whatever the parser reads;
        // "query" is passed as the parser's element name.
        XmlRpcObjectParser objectParser = new XmlRpcObjectParser(objectBuilder, "query");
        try {
            objectParser.parse(parser);
        } catch (ParseException e) {
            // ParseException is not in this method's throws list, so it is wrapped in
            // XmlPullParserException to reach the caller.
            throw new XmlPullParserException(e);
        }

        // wrap up
        return objectBuilder.getBuildResult();
    }

}

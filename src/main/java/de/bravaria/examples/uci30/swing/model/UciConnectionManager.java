/*
 * Opens a UCI connection over XMPP or HTTP by choosing a transport factory, building a UciProxy
 * from it and passing that proxy to a single listener. Both connect paths end in
 * connectWithProxyFactory, which first disconnects the previous proxy, so one manager holds at
 * most one proxy at a time. The connection is started asynchronously. The listener hears of the
 * new proxy as soon as the start call returns, not when the link is up.
 */
package de.bravaria.examples.uci30.swing.model;

import de.bravaria.integration.uci.v30.client.UciProxy;
import de.bravaria.integration.uci.v30.client.UciProxyFactory;
import de.bravaria.integration.uci.v30.client.transport.UcpTransportFactory;
import de.bravaria.integration.uci.v30.client.transport.http.HttpUcpTransportFactory;
import de.bravaria.integration.uci.v30.client.transport.xmpp.XmppUcpTransportFactory;

import java.util.Date;

public class UciConnectionManager implements ConnectionManager {
    
    /**
     * Holds the most recently created proxy; every connect replaces it, and disconnect leaves it
     * in place.
     */
    private UciProxy uciProxy;
    private Events listener;
    
    
    /* (non-Javadoc)
     * @see de.bravaria.examples.uci30.swing.model.ConnectionManager#connect(boolean, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void connect(boolean useXmpp, String xmppHost, String httpHost, String httpCallbackHost, String loginId, String password) {
        if (useXmpp) {
            connectUsingXmpp(xmppHost, loginId, password);
        }
        else {
            connectUsingHttp(httpHost, httpCallbackHost, loginId, password);
        }
    }

    
    private void connectUsingHttp(String httpHost, String httpCallbackHost, String loginId, String password) {
        // The host names come from the caller, but the port numbers and the last three arguments
        // are fixed here, so changing them means editing this line.
        UcpTransportFactory ucpTransportFactory = new HttpUcpTransportFactory(httpCallbackHost, 8181, httpHost, 80, false, null, null);
        connectWithProxyFactory(ucpTransportFactory, loginId, password);
    }


    private void connectUsingXmpp(String xmppHost, String loginId, String password) {
        Date date = new Date();
        // The first argument ends in the current time in milliseconds, so a connect at time 123456
        // passes "UCI-3.0-Demo-Client-123456" and each reconnect passes a different string.
        UcpTransportFactory ucpTransportFactory = new XmppUcpTransportFactory("UCI-3.0-Demo-Client-" + date.getTime(), xmppHost, 5222, true);
        connectWithProxyFactory(ucpTransportFactory, loginId, password);
    }

    
    private void connectWithProxyFactory(UcpTransportFactory ucpTransportFactory, String loginId, String password) {
        // Shuts down the previous proxy before its field is overwritten; without this step the old
        // proxy could no longer be reached from here to disconnect it.
        disconnect();
        
        UciProxyFactory uciProxyFactory = UciProxyFactory.createWithTransportFactory(ucpTransportFactory);
        uciProxy = uciProxyFactory.createUciProxy(loginId, password);
        
        // This call returns before the connection is established, so the event below can reach the
        // listener while the proxy is still connecting.
        uciProxy.connectAsync();
        sendNewUciProxyEvents();
    }

    /* (non-Javadoc)
     * @see de.bravaria.examples.uci30.swing.model.ConnectionManager#disconnect()
     */
    public void disconnect() {
        if (uciProxy != null) uciProxy.disconnect();
    }

    
    private void sendNewUciProxyEvents() {
        // If no listener is set, the new proxy goes unannounced, and a listener set later gets no
        // event for a proxy that already exists.
        if (listener != null) listener.newUciProxy(uciProxy);
    }

    /* (non-Javadoc)
     * @see de.bravaria.examples.uci30.swing.model.ConnectionManager#setEventListener(de.bravaria.examples.uci30.swing.model.ConnectionManager.Events)
     */
    public void setEventListener(Events listener) {
        // Replaces any earlier listener, because only one is kept; passing null stops further
        // newUciProxy events.
        this.listener = listener;        
    }
}

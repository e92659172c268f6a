/*
 * Declares how the UI starts and stops a UCI connection, and how it learns through one Events
 * listener of each new UciProxy.
 */
package de.bravaria.examples.uci30.swing.model;

import de.bravaria.integration.uci.v30.client.UciProxy;

public interface ConnectionManager {
    
    public interface Events {
        public void newUciProxy(UciProxy uciProxy);
    }
    
    public abstract void connect(boolean useXmpp, String xmppHost, String httpHost, String httpCallbackHost, String loginId, String password);

    public abstract void disconnect();

    public abstract void setEventListener(Events listener);

}

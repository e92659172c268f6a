/*
 * Holds the connection form's values as bound properties, starts them from Config, and opens a
 * connection with them when the connect action fires. Each setter saves the old value, stores the
 * new one and fires a property change named by the matching PROPERTY_ constant, so views can stay
 * in step. The connect action passes the current values to the ConnectionManager given to the
 * constructor.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.examples.uci30.swing.model.Config;
import de.bravaria.examples.uci30.swing.model.ConnectionManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class LoginViewModel {

    private final ConnectionManager connectionManager;

    public LoginViewModel(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    private void doConnect() {
        // The argument order differs from the field order: the XMPP flag, XMPP host, HTTP host,
        // callback host, login id, then password.
        connectionManager.connect(useXmpp, xmppHost, httpHost, httpCallBackHost, loginId, password);
    }
    
    private final ActionListener connectActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doConnect();
        }
    };
    
    /**
     * These Config values are read once, when the view model is created.
     */
    private String httpHost = Config.getValue("httpHost");
    private String xmppHost = Config.getValue("xmppHost");
    private String loginId = Config.getValue("loginId");
    private String password = Config.getValue("password");
    private String httpCallBackHost = Config.getValue("httpCallBackHost");
    /**
     * Starts as true whatever Config holds.
     */
    private boolean useXmpp = true;
    
    /**
     * Fires no event when the old and new values are equal and non-null.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    
    public static final String PROPERTY_HTTP_HOST = "httpHost";
    public static final String PROPERTY_XMPP_HOST = "xmppHost";
    public static final String PROPERTY_LOGIN_ID = "loginId";
    public static final String PROPERTY_PASSWORD = "password";
    public static final String PROPERTY_HTTP_CALL_BACK_HOST = "httpCallBackHost";
    public static final String PROPERTY_USE_XMPP = "useXmpp";
    
    public void addPropertyChangeListener(PropertyChangeListener x) {
        changeSupport.addPropertyChangeListener(x);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener x) {
        changeSupport.removePropertyChangeListener(x);
    }
    
    public String getHttpHost() {
        return httpHost;
    }
    
    public void setHttpHost(String httpHost) {
        String old = this.httpHost;
        this.httpHost = httpHost;
        changeSupport.firePropertyChange(PROPERTY_HTTP_HOST, old, httpHost);
    }
    
    public String getXmppHost() {
        return xmppHost;
    }
    
    public void setXmppHost(String xmppHost) {
        String old = this.xmppHost;
        this.xmppHost = xmppHost;
        changeSupport.firePropertyChange(PROPERTY_XMPP_HOST, old, xmppHost);
    }
    
    public String getLoginId() {
        return loginId;
    }
    
    public void setLoginId(String loginId) {
        String old = this.loginId;
        this.loginId = loginId;
        changeSupport.firePropertyChange(PROPERTY_LOGIN_ID, old, loginId);
    }
    
    public String getPassword() {
        return password;
    }
    
    public void setPassword(String password) {
        String old = this.password;
        this.password = password;
        changeSupport.firePropertyChange(PROPERTY_PASSWORD, old, password);
    }
    
    public String getHttpCallBackHost() {
        return httpCallBackHost;
    }
    
    public void setHttpCallBackHost(String httpCallBackHost) {
        String old = this.httpCallBackHost;
        this.httpCallBackHost = httpCallBackHost;
        changeSupport.firePropertyChange(PROPERTY_HTTP_CALL_BACK_HOST, old, httpCallBackHost);
    }
    
    public boolean isUseXmpp() {
        return useXmpp;
    }
    
    public void setUseXmpp(boolean useXmpp) {
        boolean old = this.useXmpp;
        this.useXmpp = useXmpp;
        // For the boolean property an event fires only when the value actually flips.
        changeSupport.firePropertyChange(PROPERTY_USE_XMPP, old, useXmpp);
    }
    
    public ActionListener getConnectActionListener() {
        return connectActionListener;
    }
}

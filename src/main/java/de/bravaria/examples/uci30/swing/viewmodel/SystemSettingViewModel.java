package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciSystemEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciSystemRequests;
import de.bravaria.integration.uci.java.v30.types.GlobalLineConfiguration;
import de.bravaria.integration.uci.java.v30.types.WebServerConfiguration;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Wraps the application state on the system setting panel. Means, all state which is directly accessible for the gui
 * will be here.
 */
public class SystemSettingViewModel implements UciSystemEvents {
    /**
     * uciServiceRequests are used to send requests to the UCI server.
     */
    private UciServiceRequests uciServiceRequests;

    /**
     * General tasks supplied be the MainView.
     */
    private final GeneralViewTasks generalViewTasks;
    /**
     * The view shows this document directly; each display call replaces its whole content.
     */
    private PlainDocument document = new PlainDocument();

    /**
     * Creates a new instance.
     *
     * @param generalViewTasks view tasks
     */
    public SystemSettingViewModel(final GeneralViewTasks generalViewTasks) {
        this.generalViewTasks = generalViewTasks;
    }

    /**
     * Sets the uciServiceRequests of this instance to be used with requests to the UCI server. Registers this instance for events for the
     * given request group.
     *
     * @param uciServiceRequests object to enable interaction with UCI server
     * @throws UciException if registering for events throws an exception
     */
    public void setUciServiceRequests(final UciServiceRequests uciServiceRequests) throws UciException {
        // Every listener below reads this field, so this must run before any button fires. Until
        // then the field is null, and the listeners catch only UciException.
        this.uciServiceRequests = uciServiceRequests;
        // The field is assigned first, and events may arrive as soon as the subscription exists.
        uciServiceRequests.subscribeEventsAsync(this, UciSystemEvents.class);
    }

    /**
     * Replaces the content of the document with the value of {@code object} by printing it.
     *
     * @param object object which content will be put into the document field.
     */
    private void displayInDocumentField(final Object object) {
        try {
            // Replacing the range from 0 to the current length swaps out the whole text, so an
            // old, longer value leaves nothing behind. The argument must be non-null, because
            // toString() is called on it.
            document.replace(0, document.getLength(), object.toString(), null);
        } catch (final BadLocationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Will be called when a {@code GlobalLineConfiguration} change notification is received from UCI server.
     *
     * @param config the new global line configuration
     */
    @Override
    public void receiveGlobalLineConfigChange(final GlobalLineConfiguration config) {
        // Server events and the manual request at line 91 both land here, so pushed and fetched
        // configurations display the same way.
        System.out.println("config = [" + config + "]");
        displayInDocumentField(config);
    }

    public PlainDocument getDocument() {
        return document;
    }

    /**
     * @return an ActionListener which will requests system settings.
     */
    public ActionListener getRequestSystemSettingsActionListener() {
        // Each call builds a new listener instance. A caller that later removes it must keep the
        // reference it got.
        return new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                try {
                    final GlobalLineConfiguration globalLineConfiguration = SystemSettingViewModel.this.uciServiceRequests.getRequests(UciSystemRequests.class).getGlobalLineConfiguration();
                    receiveGlobalLineConfigChange(globalLineConfiguration);
                } catch (final UciException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    /**
     * @return an ActionListener which will request the web server configuration.
     */
    public ActionListener getRequestWebServerConfigurationActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                try {
                    // The web server configuration only reaches the shared document. It is not
                    // passed through receiveGlobalLineConfigChange.
                    final WebServerConfiguration webServerConfiguration = SystemSettingViewModel.this.uciServiceRequests.getRequests(UciSystemRequests.class).getWebServerConfiguration();
                    displayInDocumentField(webServerConfiguration);
                } catch (final UciException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    /**
     * @return an ActionListener which will request the system version.
     */
    public ActionListener getRequestSystemVersionActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                try {
                    // On a UciException, the stack trace is only printed and no info dialog opens.
                    final String version = SystemSettingViewModel.this.uciServiceRequests.getRequests(UciSystemRequests.class).getServerVersion();
                    SystemSettingViewModel.this.generalViewTasks.displayInfo("Server Version", version);
                } catch (final UciException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }

    /**
     * @return an ActionListener which will request the time zone id.
     */
    public ActionListener getRequestSystemTimeZoneIdActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                try {
                    final String timeZoneId = SystemSettingViewModel.this.uciServiceRequests.getRequests(UciSystemRequests.class).getTimeZoneId();
                    SystemSettingViewModel.this.generalViewTasks.displayInfo("Server TimeZoneId", timeZoneId);
                } catch (final UciException e1) {
                    e1.printStackTrace();
                }
            }
        };
    }
}

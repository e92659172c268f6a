/*
 * Presses SystemSettingViewModel's request listeners against a logged-in StandInSession. The
 * system settings and the web server configuration are written into the PlainDocument the view
 * model exposes, while the version and the time zone id come out as info messages. The document is
 * read right after each press with no wait, so these listeners have finished updating it by the
 * time actionPerformed returns.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.text.PlainDocument;

import org.junit.jupiter.api.Test;

/**
 * The system settings job through the system setting view model against the stand-in.
 */
public class SystemSettingViewModelTest {

    private static final ActionEvent CLICK = new ActionEvent("test", ActionEvent.ACTION_PERFORMED, "click");

    @Test
    public void showsTheServersSettings() throws Exception {
        try (StandInSession session = StandInSession.login()) {
            SystemSettingViewModel viewModel = session.demo.getSystemSettingViewModel();
            PlainDocument document = viewModel.getDocument();
            viewModel.getRequestSystemSettingsActionListener().actionPerformed(CLICK);
            String lines = document.getText(0, document.getLength());
            // The settings text must mention both ISDN 1 and SIP trunk, and the full text is the
            // failure message.
            assertTrue(lines.contains("ISDN 1") && lines.contains("SIP trunk"), lines);
            // the web server configuration replaces the whole text
            viewModel.getRequestWebServerConfigurationActionListener().actionPerformed(CLICK);
            String webServer = document.getText(0, document.getLength());
            assertTrue(webServer.contains("httpsActive=true"), webServer);
            assertFalse(webServer.contains("ISDN"), webServer);
            viewModel.getRequestSystemVersionActionListener().actionPerformed(CLICK);
            viewModel.getRequestSystemTimeZoneIdActionListener().actionPerformed(CLICK);
            // Each press adds one info, and List.toString joins them in press order, version
            // first.
            assertEquals("[3.0.0 (stand-in), Europe/Berlin]", session.infos.toString());
        }
    }
}

/*
 * Builds a fixed layout of four request buttons above a scrolling, read-only text area and leaves
 * all behaviour to the view model bound later. The constructor creates every component through
 * lazy getters, and setModel then reads the fields directly, so binding must come after
 * construction. Each button click runs the matching view model listener. The area shows whatever
 * the model's document holds.
 */
package de.bravaria.examples.uci30.swing.view;

import de.bravaria.examples.uci30.swing.viewmodel.SystemSettingViewModel;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * Panel for the system settings: one button per server request and a text area that shows the
 * fetched configuration. It does nothing until setModel binds it to a SystemSettingViewModel.
 */
public class SystemSettingsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Each component is created on the first call of its getter, and initComponents calls every
     * getter, so none of these fields is null once the constructor returns.
     */
    private JButton getGlobalLineConfigurationButton;
    private JButton getWebServerConfigurationButton;
    private JButton getServerVersionButton;
    private JButton getTimeZoneIdButton;
    private JTextArea settingsText;
    private JScrollPane settingsTextScrollPane;

    public SystemSettingsPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the buttons in one row at the top, the text area below them spanning
     * the width.
     */
    private void initComponents() {
        setLayout(new GroupLayout());
        // The first two numbers of each horizontal Leading act as left offset and width: 6+250+6
        // gives 262, 262+250+6 gives 518, and 518+180+6 gives 704. Changing one width means
        // shifting every offset to its right.
        add(getGetGlobalLineConfigurationButton(), new Constraints(new Leading(6, 250, 6, 6), new Leading(6, 6, 6)));
        add(getGetWebServerConfigurationButton(), new Constraints(new Leading(262, 250, 6, 6), new Leading(6, 6, 6)));
        add(getGetServerVersionButton(), new Constraints(new Leading(518, 180, 6, 6), new Leading(6, 6, 6)));
        add(getGetTimeZoneIdButton(), new Constraints(new Leading(704, 180, 6, 6), new Leading(6, 6, 6)));
        // The text area starts 40 pixels down, below the button row, and Bilateral lets it stretch
        // with the panel's width.
        add(getSettingsTextScrollPane(), new Constraints(new Bilateral(6, 10, 558), new Leading(40, 400, 6, 6)));
        setSize(570, 450);
    }

    /**
     * The getters only create and label the buttons; their listeners are attached only in
     * initBindings.
     */
    private JButton getGetGlobalLineConfigurationButton() {
        if (getGlobalLineConfigurationButton == null) {
            getGlobalLineConfigurationButton = new JButton();
            getGlobalLineConfigurationButton.setText("getGlobalLineConfiguration");
        }
        return getGlobalLineConfigurationButton;
    }

    private JButton getGetWebServerConfigurationButton() {
        if (getWebServerConfigurationButton == null) {
            getWebServerConfigurationButton = new JButton();
            getWebServerConfigurationButton.setText("getWebServerConfiguration");
        }
        return getWebServerConfigurationButton;
    }

    private JButton getGetServerVersionButton() {
        if (getServerVersionButton == null) {
            getServerVersionButton = new JButton();
            getServerVersionButton.setText("getServerVersion");
        }
        return getServerVersionButton;
    }

    private JButton getGetTimeZoneIdButton() {
        if (getTimeZoneIdButton == null) {
            getTimeZoneIdButton = new JButton();
            getTimeZoneIdButton.setText("getTimeZoneId");
        }
        return getTimeZoneIdButton;
    }

    private JScrollPane getSettingsTextScrollPane() {
        if (settingsTextScrollPane == null) {
            settingsTextScrollPane = new JScrollPane();
            // The text area is the scroll pane's view, so content longer than the area scrolls
            // instead of growing the panel.
            settingsTextScrollPane.setViewportView(getSettingsText());
        }
        return settingsTextScrollPane;
    }

    /**
     * Read-only; it shows the view model's document.
     */
    private JTextArea getSettingsText() {
        if (settingsText == null) {
            settingsText = new JTextArea();
            settingsText.setEditable(false);
            // Wrapping long lines keeps the horizontal scroll bar out of use.
            settingsText.setLineWrap(true);
            // A fixed-width font keeps text that relies on column alignment lined up.
            settingsText.setFont(new Font("Monospaced", Font.PLAIN, 12));
        }
        return settingsText;
    }

    public void setModel(SystemSettingViewModel model) {
        initBindings(model);
    }

    private void initBindings(SystemSettingViewModel model) {
        // Each call adds listeners without removing earlier ones, so binding a second model leaves
        // the first model's listeners active as well.
        getGlobalLineConfigurationButton.addActionListener(model.getRequestSystemSettingsActionListener());
        getWebServerConfigurationButton.addActionListener(model.getRequestWebServerConfigurationActionListener());
        getServerVersionButton.addActionListener(model.getRequestSystemVersionActionListener());
        getTimeZoneIdButton.addActionListener(model.getRequestSystemTimeZoneIdActionListener());
        // The view model replaces the document's content on each fetch or event, so the area
        // follows it without further binding.
        settingsText.setDocument(model.getDocument());
    }
}

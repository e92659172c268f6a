/*
 * Main Swing window of the demo client, with a row of feature tabs on top, a read-only log area
 * with a Clear button in the centre and a login panel at the bottom. The constructor builds every
 * component through lazy getters, so all panel fields exist before setViewModel runs. setViewModel
 * gives each panel its sub-view-model, registers updateDisplayMode as the event listener and
 * applies the current connection state. While connected the tabs are shown and the login panel is
 * hidden, and otherwise the reverse. redirectStandardOutputToWindow sends System.out and
 * System.err into the log area, and closing the window disconnects the view model.
 */
package de.bravaria.examples.uci30.swing.view;

import de.bravaria.examples.uci30.swing.viewmodel.DemoClientViewModel;
import de.bravaria.examples.uci30.swing.viewmodel.GeneralViewTasks;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Implements GeneralViewTasks with a file-open dialog (selectFile) and a modal information message
 * (displayInfo), both parented to this frame.
 */
public class DemoClientFrame extends JFrame implements GeneralViewTasks {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setViewModel is called, yet the close handler and updateDisplayMode both
     * dereference it, so setViewModel has to run before the window can be closed or events arrive.
     */
    private DemoClientViewModel viewModel;

    private JTabbedPane tabPanel;
    private JTextArea textOutput;
    private JScrollPane textOutputScrollPane;
    private CallPanel callTab;
    private CcbsCallPanel ccbsCallTab;
    private MonitorCallPanel monitorCallPanel;
    private ConferenceCallPanel conferenceCallTab;
    private CallListPanel callListTab;
    private FaxPanel faxTab;
    private LoginPanel loginPanel;
    private FaxListPanel faxListTab;
    private VoicemailListPanel voicemailListTab;
    private RedirectPanel redirectTab;
    private ModuleInstancePanel moduleInstanceTab;
    private GroupPanel groupTab;
    private QueuePanel queueTab;
    private FunctionKeyPanel functionKeyTab;
    private UserStatePanel userStateTab;
    private PhonePanel phoneTab;
    private JPanel jPanelTextOutputPanel;
    private PermissionsPanel permissionsTab;
    private SystemSettingsPanel systemSettingsTab;
    private FmcPanel fmcPhonesTabs;

    /**
     * Fully qualified class name of the Nimbus look and feel, kept as a plain string; nothing in
     * this class installs it.
     */
    public static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

    public DemoClientFrame() {
        initComponents();
    }

    /**
     * Builds the layout eagerly: the getTextOutputScrollPane, getTabPanel and getLoginPanel calls
     * create the text area, every tab panel and the login panel, and setViewModel later reads
     * those fields directly instead of going through the getters.
     */
    private void initComponents() {
        setTitle("BRAVARIA UCI 3.0 Demo Client");
        // With EXIT_ON_CLOSE, JFrame dispatches windowClosing to listeners before it exits the
        // JVM, so the disconnect in windowWindowClosing runs first.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        add(getTextOutputScrollPane(), BorderLayout.CENTER);
        add(getTabPanel(), BorderLayout.NORTH);
        add(getLoginPanel(), BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                windowWindowClosing(e);
            }
        });
        setSize(1200, 800);
    }

    /**
     * Lazy getter, the same pattern as the other panel getters: it creates the panel on the first
     * call and returns that same instance afterwards. This one starts hidden and pins both minimum
     * and preferred size to 570x450.
     */
    private SystemSettingsPanel getSystemSettingsTab() {
        if (systemSettingsTab == null) {
            systemSettingsTab = new SystemSettingsPanel();
            systemSettingsTab.setVisible(false);
            systemSettingsTab.setMinimumSize(new Dimension(570, 450));
            systemSettingsTab.setPreferredSize(new Dimension(570, 450));
        }
        return systemSettingsTab;
    }

    private UserStatePanel getUserStateTab() {
        if (userStateTab == null) {
            userStateTab = new UserStatePanel();
            userStateTab.setVisible(false);
        }
        return userStateTab;
    }

    private PhonePanel getPhoneTab() {
        if (phoneTab == null) {
            phoneTab = new PhonePanel();
            phoneTab.setVisible(false);
            phoneTab.setMinimumSize(new Dimension(570, 450));
            phoneTab.setPreferredSize(new Dimension(570, 450));
        }
        return phoneTab;
    }

    private PermissionsPanel getPermissionsTab() {
        if (permissionsTab == null) {
            permissionsTab = new PermissionsPanel();
            permissionsTab.setVisible(false);
            permissionsTab.setMinimumSize(new Dimension(570, 450));
            permissionsTab.setPreferredSize(new Dimension(570, 450));
        }
        return permissionsTab;
    }

    private FunctionKeyPanel getFunctionKeyTab() {
        if (functionKeyTab == null) {
            functionKeyTab = new FunctionKeyPanel();
            functionKeyTab.setMinimumSize(new Dimension(570, 450));
            functionKeyTab.setPreferredSize(new Dimension(570, 450));
        }
        return functionKeyTab;
    }

    private RedirectPanel getRedirectTab() {
        if (redirectTab == null) {
            redirectTab = new RedirectPanel();
            redirectTab.setMinimumSize(new Dimension(570, 450));
            redirectTab.setPreferredSize(new Dimension(570, 450));
        }
        return redirectTab;
    }

    private ModuleInstancePanel getModuleInstanceTab() {
        if (this.moduleInstanceTab == null) {
            this.moduleInstanceTab = new ModuleInstancePanel();
            this.moduleInstanceTab.setMinimumSize(new Dimension(570, 450));
            this.moduleInstanceTab.setPreferredSize(new Dimension(570, 450));
        }
        return this.moduleInstanceTab;
    }

    private GroupPanel getGroupTab() {
        if (this.groupTab == null) {
            this.groupTab = new GroupPanel();
            this.groupTab.setMinimumSize(new Dimension(570, 450));
            this.groupTab.setPreferredSize(new Dimension(570, 450));
        }
        return this.groupTab;
    }

    private QueuePanel getQueueTab() {
        if (this.queueTab == null) {
            this.queueTab = new QueuePanel();
            this.queueTab.setMinimumSize(new Dimension(570, 450));
            this.queueTab.setPreferredSize(new Dimension(570, 450));
        }
        return this.queueTab;
    }

    private VoicemailListPanel getVoicemailListTab() {
        if (this.voicemailListTab == null) {
            this.voicemailListTab = new VoicemailListPanel();
        }
        return voicemailListTab;
    }

    private FaxListPanel getFaxListTab() {
        if (this.faxListTab == null) {
            this.faxListTab = new FaxListPanel();
        }
        return faxListTab;
    }

    private LoginPanel getLoginPanel() {
        if (this.loginPanel == null) {
            this.loginPanel = new LoginPanel();
            this.loginPanel.setMinimumSize(new Dimension(558, 180));
            this.loginPanel.setPreferredSize(new Dimension(558, 180));
        }
        return this.loginPanel;
    }

    private FaxPanel getFaxTab() {
        if (this.faxTab == null) {
            this.faxTab = new FaxPanel();
        }
        return this.faxTab;
    }

    private CallListPanel getCallListTab() {
        if (this.callListTab == null) {
            this.callListTab = new CallListPanel();
        }
        return this.callListTab;
    }


    private CallPanel getCallTab() {
        if (this.callTab == null) {
            this.callTab = new CallPanel();
        }
        return this.callTab;
    }

    private CcbsCallPanel getCcbsCallTab() {
        if (this.ccbsCallTab == null) {
            this.ccbsCallTab = new CcbsCallPanel();
        }
        return this.ccbsCallTab;
    }

    private MonitorCallPanel getMonitorCallPanel() {
        if (this.monitorCallPanel == null) {
            this.monitorCallPanel = new MonitorCallPanel();
        }
        return this.monitorCallPanel;
    }


    private ConferenceCallPanel getConferenceCallTab() {
        if (this.conferenceCallTab == null) {
            this.conferenceCallTab = new ConferenceCallPanel();
        }
        return this.conferenceCallTab;
    }

    private FmcPanel getFmcPhonesTab() {
        if (fmcPhonesTabs == null) {
            fmcPhonesTabs = new FmcPanel();
        }
        return fmcPhonesTabs;
    }

    /**
     * Returns the wrapper panel, not the scroll pane. The null check is on textOutputScrollPane,
     * so the wrapper, the scroll pane and the Clear button are built together exactly once.
     */
    private JPanel getTextOutputScrollPane() {
        if (this.textOutputScrollPane == null) {
            jPanelTextOutputPanel = new JPanel();

            BorderLayout borderLayout = new BorderLayout();
            jPanelTextOutputPanel.setLayout(borderLayout);

            this.textOutputScrollPane = new JScrollPane();
            this.textOutputScrollPane.setViewportView(getTextOutput());

            JButton clearTextBoxButton = new JButton("Clear");
            // Clear only empties the text area; redirected output keeps appending after it.
            clearTextBoxButton.addActionListener(e -> getTextOutput().setText(""));

            jPanelTextOutputPanel.add(this.textOutputScrollPane, BorderLayout.CENTER);
            jPanelTextOutputPanel.add(clearTextBoxButton, BorderLayout.SOUTH);
        }
        return jPanelTextOutputPanel;
    }

    @Override
    public File selectFile(FileFilter fileFilter) {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(fileFilter);

        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }

        return null;
    }

    private JTextArea getTextOutput() {
        if (this.textOutput == null) {
            this.textOutput = new JTextArea();
            this.textOutput.setEditable(false);
            this.textOutput.setFont(new Font("Monospaced", Font.PLAIN, 12));

            // Keeping new output in view is done by the caret move in
            // redirectStandardOutputToWindow.
            this.textOutput.setAutoscrolls(true);
        }
        return this.textOutput;
    }

    /**
     * The tab strip starts hidden and only changeToConnectedMode shows it. The order of the addTab
     * calls sets the left-to-right tab order.
     */
    private JTabbedPane getTabPanel() {
        if (this.tabPanel == null) {
            this.tabPanel = new JTabbedPane();
            this.tabPanel.setVisible(false);

            this.tabPanel.addTab("Modules", getModuleInstanceTab());
            this.tabPanel.addTab("Call", getCallTab());
            this.tabPanel.addTab("CcbsCall", getCcbsCallTab());
            this.tabPanel.addTab("Conference", getConferenceCallTab());
            this.tabPanel.addTab("CallList", getCallListTab());
            this.tabPanel.addTab("Fax", getFaxTab());
            this.tabPanel.addTab("FaxList", getFaxListTab());
            this.tabPanel.addTab("VoicemailList", getVoicemailListTab());
            this.tabPanel.addTab("MonitorList", getMonitorCallPanel());
            this.tabPanel.addTab("Redirect", getRedirectTab());
            this.tabPanel.addTab("FunctionKey", getFunctionKeyTab());
            this.tabPanel.addTab("UserState", getUserStateTab());
            this.tabPanel.addTab("Group", getGroupTab());
            this.tabPanel.addTab("Queue", getQueueTab());
            this.tabPanel.addTab("Phones", getPhoneTab());
            this.tabPanel.addTab("Permissions", getPermissionsTab());
            this.tabPanel.addTab("System Settings", getSystemSettingsTab());
            this.tabPanel.addTab("iFMC Phones", getFmcPhonesTab());
        }
        return this.tabPanel;
    }

    /**
     * Redirects standard output and standard error into the text area of this window.
     */
    public void redirectStandardOutputToWindow() {
        // Each write overload turns its bytes into a String with the platform default charset and
        // passes it to appendString, so single bytes, whole arrays and array slices all land in
        // the same text area.
        PrintStream areaPrintStream = new PrintStream(new OutputStream() {
            @Override
            public void write(byte[] bytes) {
                String aString = new String(bytes);
                appendString(aString);
            }

            @Override
            public void write(byte[] bytes, int off, int len) {
                String aString = new String(bytes, off, len);
                appendString(aString);
            }

            @Override
            public void write(int b) {
                byte[] bytes = {
                                 (byte) b
                };
                String aString = new String(bytes);
                appendString(aString);
            }

            // Writers can be on any thread, so the Swing update is queued with invokeLater onto
            // the event dispatch thread. That queue runs tasks in submission order, so text
            // appears in the order it was written. It uses the textOutput field directly, which
            // initComponents has already created.
            private void appendString(final String aString) {
                SwingUtilities.invokeLater(() -> {
                    // display the text in the TextArea
                    DemoClientFrame.this.textOutput.append(aString);
                    // make sure the last line is always visible
                    DemoClientFrame.this.textOutput
                            .setCaretPosition(DemoClientFrame.this.textOutput.getDocument().getLength());
                });
            }
        });
        // Both streams share one PrintStream, so errors and normal output interleave in one area
        // with nothing to tell them apart. The previous System streams are not kept, so console
        // output stops after this call.
        System.setOut(areaPrintStream);
        System.setErr(areaPrintStream);
    }

    /**
     * Runs from the window listener before the frame exits; it needs setViewModel to have run
     * first.
     */
    private void windowWindowClosing(WindowEvent e) {
        this.viewModel.disconnect();
    }

    /**
     * Relies on loginPanel and tabPanel already existing, which initComponents guarantees.
     */
    private void changeToConnectedMode() {
        this.loginPanel.setVisible(false);
        this.tabPanel.setVisible(true);
    }

    private void changeToLoginMode() {
        this.tabPanel.setVisible(false);
        this.loginPanel.setVisible(true);
        // Gives focus back to the login panel so the user can enter credentials again after a
        // disconnect.
        loginPanel.requestFocus();
    }

    /**
     * Call once after construction. Every panel field it touches was created by initComponents, so
     * the order of the panel calls doesn't matter. subscribeEvents and updateDisplayMode must come
     * after this.viewModel is assigned because both read it. The system settings panel takes its
     * model through setModel rather than setViewModel.
     */
    public void setViewModel(DemoClientViewModel viewModel) {
        this.viewModel = viewModel;
        this.moduleInstanceTab.setViewModel(viewModel.getModuleViewModel());
        this.callListTab.setViewModel(viewModel.getCallListViewModel());
        this.callTab.setViewModel(viewModel.getCallViewModel());
        this.ccbsCallTab.setViewModel(viewModel.getCcbsCallViewModel());
        this.monitorCallPanel.setViewModel(viewModel.getMonitorCallViewModel());
        this.conferenceCallTab.setViewModel(viewModel.getConferenceCallViewModel());
        this.faxListTab.setViewModel(viewModel.getFaxListViewModel());
        this.functionKeyTab.setViewModel(viewModel.getFunctionKeyViewModel());
        this.voicemailListTab.setViewModel(viewModel.getVoicemailListViewModel());
        this.phoneTab.setViewModel(viewModel.getPhoneViewModel());
        this.loginPanel.setViewModel(viewModel.getLoginViewModel());
        this.userStateTab.setViewModel(viewModel.getUserStateViewModel());
        this.faxTab.setViewModel(viewModel.getFaxViewModel());
        this.groupTab.setViewModel(viewModel.getGroupViewModel());
        this.queueTab.setViewModel(viewModel.getQueueViewModel());
        this.redirectTab.setViewModel(viewModel.getRedirectViewModel());
        this.permissionsTab.setViewModel(viewModel.getPermissionsVierModel());
        this.systemSettingsTab.setModel(viewModel.getSystemSettingViewModel());
        this.fmcPhonesTabs.setViewModel(viewModel.getFmcViewModel());
        subscribeEvents();
        updateDisplayMode();
    }

    private void subscribeEvents() {
        // Registers updateDisplayMode as the listener, so each event from the view model re-reads
        // isConnected and switches between the login layout and the connected layout.
        this.viewModel.setEventListener(this::updateDisplayMode);
    }

    private void getMWIState() {
    }

    /**
     * Picks the layout and title from the connection state. When connected, the title becomes
     * "BRAVARIA UCI 3.0 Demo Client, loginId@xmppHost" with both parts read from the login view
     * model. When there is no login view model, or when disconnected, the bare title is used.
     */
    private void updateDisplayMode() {
        if (this.viewModel.isConnected()) {
            changeToConnectedMode();
            if (viewModel.getLoginViewModel() != null) {
                this.setTitle("BRAVARIA UCI 3.0 Demo Client, " + this.viewModel.getLoginViewModel().getLoginId() + "@"
                        + this.viewModel.getLoginViewModel().getXmppHost());
            } else {
                this.setTitle("BRAVARIA UCI 3.0 Demo Client");
            }
            getMWIState();
        } else {
            changeToLoginMode();
            this.setTitle("BRAVARIA UCI 3.0 Demo Client");
        }
    }


    @Override
    public void displayInfo(String title, String content) {
        // Blocks until the user closes the modal dialog, which is centred on this frame.
        JOptionPane.showMessageDialog(this, content, title, JOptionPane.INFORMATION_MESSAGE);
    }
}

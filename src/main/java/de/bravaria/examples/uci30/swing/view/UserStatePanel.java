/*
 * Builds a Swing form for querying and changing a user's state, then connects it to a
 * UserStateViewModel. The constructor lays out the main column with absolute GroupLayout
 * constraints and adds three side panels built with BoxLayout. Most components come from lazy
 * getters that store them in fields, while the side-panel builders assign their fields directly.
 * setViewModel must come after construction, because initBindings reads those fields directly: it
 * attaches the view model's action listeners to the buttons and binds inputs to view model
 * properties through a JGoodies BeanAdapter.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.viewmodel.UserStateViewModel;
import de.bravaria.examples.uci30.swing.viewmodel.Utils;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * This panel shows the user state (chat presence, telephony state, avatar, ...) of a user and offers
 * actions to query and change it.
 * 
 * @see de.bravaria.examples.uci30.swing.viewmodel.UserStateViewModel
 */
public class UserStatePanel extends JPanel {

    private static final long serialVersionUID = 1L;
    private JButton getUserStateButton;
    /**
     * Despite its getter's name, this field holds the editable chat presence message and is bound
     * to the chatPresenceMessage property.
     */
    private JFormattedTextField currentChatPresenceMessageText;
    private JLabel currentUserStateLabel;
    private JLabel chatPresenceMessageLabel;
    private JLabel telephonyStateLabel;
    private JLabel avatarHashLabel;
    private JLabel userNameLabel;
    private JComboBox chatPresenceCombo;
    private JComboBox telephonyStateCombo;
    private JTextField avatarHashText;
    private JTextField userNameText;
    private JCheckBox doNotDisturbSettingCheckBox;
    private JCheckBox redirectAlwaysActiveCheckBox;
    private JButton setDoNotDisturbSettingButton;
    private JButton userNameButton;
    private JButton setChatPresenceMessageButton;
    private JLabel avatarLabel;
    private JButton getAvatarImageButton;
    private JButton getAvatarHashByLoginButton;
    private JButton setAvatarImageButton;
    private JButton getPasswordChangeRequiredButton;
    private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
    private JTextField loginInput;
    private JButton resetButton;
    /**
     * Holds a comma-separated list of ids bound to accountIds, unlike textAccountId below, which
     * holds one id bound to accountId.
     */
    private JTextField textAccountIds;
    private JCheckBox checkBoxSubscribe;
    private JButton buttonGetUserStateByAccountId;
    private JButton buttonUnsubscribeUserStateByAccountId;
    private JButton buttonGetSubscribedAccountIds;
    private JButton buttonUnsubscribeAll;
    private JTextField textSearchTerm;
    private JButton buttonSearchUserData;
    private JCheckBox checkBoxSearchByName;
    private JCheckBox checkBoxSearchByEmail;
    private JCheckBox checkBoxSearchByPhoneNumber;
    private JCheckBox checkBoxSearchByJabberId;
    private JCheckBox checkBoxSearchByAccountId;
    private JScrollPane userDataScrollPanel;
    private JTable userDataTable;
    private JTextField textAccountId;
    private JButton buttonGetCallInfoByAccountId;
    private JButton buttonGetRedirectSettingsByAccountId;

    /**
     * Only builds and lays out the components; no action or data binding exists until setViewModel
     * is called.
     */
    public UserStatePanel() {
        initComponents();
    }

    /**
     * Lays out two columns: labels start at x=6 and their controls at x=163, with rows stacked
     * downward from y=6. The method runs again from the debug reset button, so it must stay
     * repeatable on an emptied panel.
     */
    private void initComponents() {
        setMinimumSize(new Dimension(570, 500));
        setPreferredSize(new Dimension(570, 520));
        setLayout(new GroupLayout());
        // The first argument of each Leading is the offset from the panel's edge; the combo sits
        // at x=163, y=6, on the same row as the chatPresence label added next.
        add(getChatPresenceCombo(), new Constraints(new Leading(163, 183, 10, 10),
                new Leading(6, 6, 6)));
        // The label's y of 11 against the combo's 6 shifts the text about 5 px down to line up
        // with the taller control; the rows below use the same offset, such as 39 against 34 and
        // 67 against 61.
        add(getCurrentUserStateLabel(), new Constraints(new Leading(6, 6, 6), new Leading(11, 6, 6)));
        // The reset button is only laid out in debug mode, and initBindings checks the same flag
        // before it attaches the button's listener.
        if (Utils.isDebugModeActive()) {
            add(getResetGuiButton(), new Constraints(new Leading(463, 100, 20, 6),
                    new Leading(6, 26, 6, 6)));
        }
        add(getUserStateLabel(),
                new Constraints(new Leading(163, 403, 6, 6), new Leading(34, 26, 6, 6)));
        add(getChatPresenceMessageLabel(),
                new Constraints(new Leading(6, 6, 6), new Leading(39, 6, 6)));
        add(getTelephonyStateCombo(),
                new Constraints(new Leading(163, 182, 6, 6), new Leading(61, 6, 6)));
        add(getTelephonyStateLabel(),
                new Constraints(new Leading(6, 6, 6), new Leading(67, 6, 6)));
        add(getAvatarHashText(),
                new Constraints(new Leading(163, 402, 6, 6), new Leading(89, 6, 6)));
        add(getAvatarHashLabel(), new Constraints(new Leading(6, 6, 6), new Leading(95, 6, 6)));
        // The side panels start at x=576 and x=956, right of the 570 px preferred width set above,
        // so the window must be wider than that preferred size for them to show.
        add(createUserStateByAccountIdPanel(),
                new Constraints(new Leading(576, 6, 6), new Leading(6, 6, 6)));
        // The panel builders create new components on every call and store them in their fields,
        // so each run of initComponents replaces those fields.
        add(createGetInfosByAccountIdPanel(),
                new Constraints(new Leading(956, 6, 6), new Leading(6, 6, 6)));
        add(createSearchUserDataPanel(),
                new Constraints(new Leading(576, 6, 6), new Leading(200, 6, 6)));
        add(getUserNameLabel(),
                new Constraints(new Leading(6, 6, 6), new Leading(119, 6, 6)));
        add(getUserNameText(),
                new Constraints(new Leading(163, 246, 6, 6), new Leading(119, 6, 6)));
        add(getUserNameButton(),
                new Constraints(new Leading(414, 150, 6, 6), new Leading(119, 6, 6)));
        add(getDoNotDisturbSettingCheckBox(),
                new Constraints(new Leading(163, 6, 6), new Leading(149, 6, 6)));
        add(getRedirectAlwaysActiveCheckBox(),
                new Constraints(new Leading(163, 6, 6), new Leading(171, 6, 6)));
        // The getUserState button spans the full column width, 559 px, and is 74 px tall, filling
        // the rows between the checkboxes and the set buttons.
        add(getGetUserStateButton(),
                new Constraints(new Leading(6, 559, 6, 6), new Leading(199, 74, 6, 6)));
        add(getSetDoNotDisturbSettingButton(),
                new Constraints(new Leading(6, 278, 10, 10), new Leading(280, 67, 10, 10)));
        add(getSetChatPresenceMessageButton(),
                new Constraints(new Leading(290, 276, 6, 6), new Leading(280, 66, 6, 6)));
        add(getAvatarLabel(),
                new Constraints(new Leading(12, 72, 6, 6), new Leading(360, 71, 6, 6)));
        add(getGetAvatarImageButton(),
                new Constraints(new Leading(90, 194, 6, 6), new Leading(360, 72, 6, 6)));
        add(getSetAvatarImageButton(),
                new Constraints(new Leading(290, 276, 6, 6), new Leading(360, 70, 6, 6)));
        // This label is created inline and kept in no field, so a reset simply creates a new one.
        add(new JLabel("Login:"),
                new Constraints(new Leading(10, 80, 6, 6), new Leading(440, 30, 6, 6)));
        add(getLoginInput(),
                new Constraints(new Leading(90, 194, 6, 6), new Leading(440, 30, 6, 6)));
        add(getGetAvatarHashByLoginButton(),
                new Constraints(new Leading(290, 276, 6, 6), new Leading(440, 30, 6, 6)));
        add(getGetPasswordChangeRequiredButton(),
                new Constraints(new Leading(290, 276, 6, 6), new Leading(480, 30, 6, 6)));
        // Sets the current size to match the preferred size of 570x520.
        setSize(570, 520);
    }

    /**
     * A vertical BoxLayout stacks the label, the single accountId field and two buttons, each
     * pushed to the left edge by leftJustify.
     */
    private JPanel createGetInfosByAccountIdPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("Get infos by accountId"));
        BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        panel.setLayout(boxLayout);
        JLabel labelAccountId = new JLabel("accountId:");
        panel.add(leftJustify(labelAccountId));
        textAccountId = new JTextField();
        panel.add(leftJustify(textAccountId));
        buttonGetCallInfoByAccountId = new JButton("getCallInfoForAccountId");
        panel.add(leftJustify(buttonGetCallInfoByAccountId));
        buttonGetRedirectSettingsByAccountId = new JButton("getRedirectSettingsForAccountId");
        panel.add(leftJustify(buttonGetRedirectSettingsByAccountId));
        return panel;
    }

    /**
     * Stacks the id list, a separator, the subscribe checkbox, a row of query buttons, another
     * separator and a row of unsubscribe buttons. The two button rows are nested panels with a
     * horizontal LINE_AXIS layout.
     */
    private JPanel createUserStateByAccountIdPanel() {
        int padding = 5;
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("UserStateByAccountId"));
        BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        panel.setLayout(boxLayout);
        JLabel labelUserStateByAccountId = new JLabel("accountIds: (comma separated)");
        panel.add(leftJustify(labelUserStateByAccountId));
        textAccountIds = new JTextField();
        panel.add(leftJustify(textAccountIds));
        // With padding 5, each separator adds 5 px of empty space above and below the line.
        addSeparator(panel, padding);
        checkBoxSubscribe = new JCheckBox("subscribe");
        panel.add(leftJustify(checkBoxSubscribe));
        JPanel panelSubscribe = new JPanel();
        BoxLayout panelSubscribeBoxLayout = new BoxLayout(panelSubscribe, BoxLayout.LINE_AXIS);
        panelSubscribe.setLayout(panelSubscribeBoxLayout);
        buttonGetUserStateByAccountId = new JButton("getUserStatesByAccountId");
        panelSubscribe.add(buttonGetUserStateByAccountId);
        buttonGetSubscribedAccountIds = new JButton("getSubscribedAccountIds");
        panelSubscribe.add(buttonGetSubscribedAccountIds);
        panel.add(leftJustify(panelSubscribe));
        addSeparator(panel, padding);
        JPanel panelUnsubscribe = new JPanel();
        BoxLayout panelUnsubscribeBoxLayout = new BoxLayout(panelUnsubscribe, BoxLayout.LINE_AXIS);
        panelUnsubscribe.setLayout(panelUnsubscribeBoxLayout);
        buttonUnsubscribeUserStateByAccountId = new JButton("unsubscribeUserStatesByAccountId");
        panelUnsubscribe.add(buttonUnsubscribeUserStateByAccountId);
        buttonUnsubscribeAll = new JButton("unsubscribeAll");
        panelUnsubscribe.add(buttonUnsubscribeAll);
        panel.add(leftJustify(panelUnsubscribe));
        return panel;
    }

    /**
     * Wraps the component in a horizontal Box followed by glue, so the glue takes the spare width
     * and the component stays at the left edge of a vertical BoxLayout.
     */
    private Component leftJustify(JComponent panel) {
        Box b = Box.createHorizontalBox();
        b.add(panel);
        b.add(Box.createHorizontalGlue());
        return b;
    }

    /**
     * Stacks the search term field, a row of five criteria checkboxes, the search button and a
     * results table inside a scroll pane, with separators between them.
     */
    private JPanel createSearchUserDataPanel() {
        int padding = 5;
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("searchUserData"));
        BoxLayout boxLayout = new BoxLayout(panel, BoxLayout.PAGE_AXIS);
        panel.setLayout(boxLayout);
        JLabel labelSearchTerm = new JLabel("searchTerm:");
        panel.add(leftJustify(labelSearchTerm));
        textSearchTerm = new JTextField();
        // This field is added without leftJustify, so the panel's BoxLayout sizes it directly
        // rather than pushing it left with glue.
        panel.add(textSearchTerm);
        addSeparator(panel, padding);
        JPanel checkboxPanel = new JPanel();
        BoxLayout checkboxLayout = new BoxLayout(checkboxPanel, BoxLayout.X_AXIS);
        checkboxPanel.setLayout(checkboxLayout);
        // The trailing spaces in the checkbox texts widen each box and act as gaps in the
        // horizontal row.
        checkBoxSearchByName = new JCheckBox("by Name  ");
        checkboxPanel.add(checkBoxSearchByName);
        checkBoxSearchByEmail = new JCheckBox("by EMail  ");
        checkboxPanel.add(checkBoxSearchByEmail);
        checkBoxSearchByPhoneNumber = new JCheckBox("by PhoneNumber  ");
        checkboxPanel.add(checkBoxSearchByPhoneNumber);
        checkBoxSearchByJabberId = new JCheckBox("by JabberId  ");
        checkboxPanel.add(checkBoxSearchByJabberId);
        checkBoxSearchByAccountId = new JCheckBox("by Account ID  ");
        checkboxPanel.add(checkBoxSearchByAccountId);
        panel.add(leftJustify(checkboxPanel));
        addSeparator(panel, padding);
        buttonSearchUserData = new JButton("searchUserData");
        panel.add(leftJustify(buttonSearchUserData));
        addSeparator(panel, padding);
        userDataScrollPanel = new JScrollPane();
        // The height stays between 30 and 150 px, so the results list scrolls rather than growing
        // the panel.
        userDataScrollPanel.setMinimumSize(new Dimension(100, 30));
        userDataScrollPanel.setPreferredSize(new Dimension(570, 150));
        userDataScrollPanel.setMaximumSize(new Dimension(500, 150));
        userDataTable = new JTable();
        // The initial model has no rows and no columns, so the table shows nothing until
        // initBindings installs the view model's table model.
        userDataTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {

            private static final long serialVersionUID = 1L;
            @SuppressWarnings("rawtypes")
            Class[] types = new Class[] {};

            @SuppressWarnings("rawtypes")
            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        // Only whole rows can be selected, and only one at a time.
        userDataTable.setRowSelectionAllowed(true);
        userDataTable.setColumnSelectionAllowed(false);
        userDataTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        userDataScrollPanel.setViewportView(userDataTable);
        panel.add(leftJustify(userDataScrollPanel));
        return panel;
    }

    /**
     * Adds three children in order: a rigid area of height padding, a horizontal separator, then
     * another rigid area, so each call adds 2 × padding px of vertical space around the line.
     */
    private static void addSeparator(JPanel panel, int padding) {
        panel.add(Box.createRigidArea(new Dimension(0, padding)));
        panel.add(new JSeparator());
        panel.add(Box.createRigidArea(new Dimension(0, padding)));
    }

    /**
     * Like the other getters below, this creates the component only on the first call and returns
     * the same instance afterward, so repeated layout passes re-add existing objects instead of
     * building new ones.
     */
    private JButton getUserNameButton() {
        if (userNameButton == null) {
            userNameButton = new JButton();
            userNameButton.setText("getUserName");
        }
        return userNameButton;
    }

    private JButton getSetAvatarImageButton() {
        if (setAvatarImageButton == null) {
            setAvatarImageButton = new JButton();
            setAvatarImageButton.setText("setAvatarImage");
        }
        return setAvatarImageButton;
    }

    private JButton getGetAvatarImageButton() {
        if (getAvatarImageButton == null) {
            getAvatarImageButton = new JButton();
            getAvatarImageButton.setText("getAvatarImage");
        }
        return getAvatarImageButton;
    }

    private JButton getGetAvatarHashByLoginButton() {
        if (getAvatarHashByLoginButton == null) {
            getAvatarHashByLoginButton = new JButton();
            getAvatarHashByLoginButton.setText("getAvatarHashByLogin");
        }
        return getAvatarHashByLoginButton;
    }

    private JButton getGetPasswordChangeRequiredButton() {
        if (getPasswordChangeRequiredButton == null) {
            getPasswordChangeRequiredButton = new JButton();
            getPasswordChangeRequiredButton.setText("getPasswordChangeRequired");
        }
        return getPasswordChangeRequiredButton;
    }

    /**
     * Starts with the text "login"; initBindings later binds this field to the loginInput
     * property.
     */
    private JTextField getLoginInput() {
        if (loginInput == null) {
            loginInput = new JTextField();
            loginInput.setText("login");
        }
        return loginInput;
    }

    /**
     * Fixed at 64x64 with no icon-text gap, so the avatar icon that initBindings connects fills
     * the label without resizing the row.
     */
    private JLabel getAvatarLabel() {
        if (avatarLabel == null) {
            avatarLabel = new JLabel();
            avatarLabel.setHorizontalAlignment(SwingConstants.CENTER);
            avatarLabel.setMinimumSize(new Dimension(64, 64));
            avatarLabel.setPreferredSize(new Dimension(64, 64));
            avatarLabel.setMaximumSize(new Dimension(64, 64));
            avatarLabel.setIconTextGap(0);
        }
        return avatarLabel;
    }

    private JLabel getUserNameLabel() {
        if (userNameLabel == null) {
            userNameLabel = new JLabel("UserName: ");
        }
        return userNameLabel;
    }

    private JButton getSetChatPresenceMessageButton() {
        if (setChatPresenceMessageButton == null) {
            setChatPresenceMessageButton = new JButton();
            setChatPresenceMessageButton.setText("setChatPresenceMessage");
        }
        return setChatPresenceMessageButton;
    }

    private JButton getSetDoNotDisturbSettingButton() {
        if (setDoNotDisturbSettingButton == null) {
            setDoNotDisturbSettingButton = new JButton();
            setDoNotDisturbSettingButton.setText("setDoNotDisturbSetting");
        }
        return setDoNotDisturbSettingButton;
    }

    private JCheckBox getRedirectAlwaysActiveCheckBox() {
        if (redirectAlwaysActiveCheckBox == null) {
            redirectAlwaysActiveCheckBox = new JCheckBox();
            redirectAlwaysActiveCheckBox.setText("redirectAlwaysActive");
            // Disabled, so it only displays the redirectAlwaysActive value; the user cannot change
            // it here.
            redirectAlwaysActiveCheckBox.setEnabled(false);
        }
        return redirectAlwaysActiveCheckBox;
    }

    private JCheckBox getDoNotDisturbSettingCheckBox() {
        if (doNotDisturbSettingCheckBox == null) {
            // Unlike the redirect checkbox, this one stays enabled so the user can toggle it
            // before pressing setDoNotDisturbSetting.
            doNotDisturbSettingCheckBox = new JCheckBox();
            doNotDisturbSettingCheckBox.setText("doNotDisturbSetting");
        }
        return doNotDisturbSettingCheckBox;
    }

    private JTextField getAvatarHashText() {
        if (avatarHashText == null) {
            avatarHashText = new JTextField();
            // The avatar hash and user name fields are disabled and serve only to display values
            // filled in through their bindings.
            avatarHashText.setEnabled(false);
        }
        return avatarHashText;
    }

    private JTextField getUserNameText() {
        if (userNameText == null) {
            userNameText = new JTextField();
            userNameText.setEnabled(false);
        }
        return userNameText;
    }

    private JComboBox getTelephonyStateCombo() {
        if (telephonyStateCombo == null) {
            telephonyStateCombo = new JComboBox<>();
            // These four item strings only fill the combo until initBindings binds it to a
            // SelectionInList, which replaces the model with the view model's telephony state
            // values.
            telephonyStateCombo.setModel(new DefaultComboBoxModel<>(new Object[] { "item0",
                    "item1", "item2", "item3" }));
            telephonyStateCombo.setEnabled(false);
        }
        return telephonyStateCombo;
    }

    private JComboBox getChatPresenceCombo() {
        if (chatPresenceCombo == null) {
            chatPresenceCombo = new JComboBox<>();
            // As with the telephony combo, binding replaces this model; the combo stays disabled,
            // so the chat presence is shown but not chosen here.
            chatPresenceCombo.setModel(new DefaultComboBoxModel<>(new Object[] { "item0",
                    "item1", "item2", "item3" }));
            chatPresenceCombo.setEnabled(false);
        }
        return chatPresenceCombo;
    }

    private JLabel getAvatarHashLabel() {
        if (avatarHashLabel == null) {
            avatarHashLabel = new JLabel();
            avatarHashLabel.setText("avatarHash:");
        }
        return avatarHashLabel;
    }

    private JLabel getTelephonyStateLabel() {
        if (telephonyStateLabel == null) {
            telephonyStateLabel = new JLabel();
            telephonyStateLabel.setText("telephonyState:");
        }
        return telephonyStateLabel;
    }

    private JLabel getChatPresenceMessageLabel() {
        if (chatPresenceMessageLabel == null) {
            chatPresenceMessageLabel = new JLabel();
            chatPresenceMessageLabel.setText("chatPresenceMessage:");
        }
        return chatPresenceMessageLabel;
    }

    private JLabel getCurrentUserStateLabel() {
        if (currentUserStateLabel == null) {
            currentUserStateLabel = new JLabel();
            // The text reads chatPresence, and the label is placed at y=11 beside the chat
            // presence combo.
            currentUserStateLabel.setText("chatPresence:");
        }
        return currentUserStateLabel;
    }

    /**
     * Created lazily like the others, but used only when debug mode is active, both for layout and
     * for its listener.
     */
    private JButton getResetGuiButton() {
        if (resetButton == null) {
            resetButton = new JButton();
            resetButton.setText("Reset GUI");
        }
        return resetButton;
    }

    /**
     * Returns the formatted text field that initBindings binds to the chatPresenceMessage property
     * and places at x=163, y=34.
     */
    private JFormattedTextField getUserStateLabel() {
        if (currentChatPresenceMessageText == null) {
            currentChatPresenceMessageText = new JFormattedTextField();
        }
        return currentChatPresenceMessageText;
    }

    private JButton getGetUserStateButton() {
        if (getUserStateButton == null) {
            getUserStateButton = new JButton();
            getUserStateButton.setText("getUserState");
        }
        return getUserStateButton;
    }

    /**
     * Call only once per panel: each call adds another listener to every button, so a second call
     * would run each action twice.
     */
    public void setViewModel(UserStateViewModel viewModel) {
        initBindings(viewModel);
    }

    /**
     * Reads component fields directly rather than through the getters, so initComponents must have
     * run first, which the constructor ensures.
     */
    private void initBindings(UserStateViewModel viewModel) {
        getUserStateButton.addActionListener(viewModel.getGetUserStateActionListener());
        setChatPresenceMessageButton.addActionListener(viewModel
                .getSetChatPresenceMessageActionListener());
        setDoNotDisturbSettingButton.addActionListener(viewModel
                .getSetDoNotDisturbSettingActionListener());
        getAvatarImageButton.addActionListener(viewModel.getGetAvatarImageActionListener());
        setAvatarImageButton.addActionListener(viewModel.getSetAvatarImageActionListener());
        userNameButton.addActionListener(viewModel.getUserNameActionListener());
        getAvatarHashByLoginButton.addActionListener(viewModel
                .getGetAvatarHashByLoginActionListener());
        getPasswordChangeRequiredButton.addActionListener(viewModel
                .getGetPasswordChangeRequiredActionListener());
        if (Utils.isDebugModeActive()) {
            // removeAll runs first so initComponents does not add every component a second time.
            // The lazily created components come back as the same instances with their listeners,
            // while the three box-layout panels are built anew.
            getResetGuiButton().addActionListener(event -> {
                removeAll();
                initComponents();
            });
        }
        // The true argument makes the adapter observe the view model's property changes, so values
        // the view model sets also show in the bound components.
        BeanAdapter<UserStateViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);
        // Each string must name a bean property of UserStateViewModel; the adapter resolves these
        // names by reflection, so a misspelled name fails only at runtime.
        Bindings.bind(redirectAlwaysActiveCheckBox,
                beanAdapter.getValueModel("redirectAlwaysActive"));
        Bindings.bind(doNotDisturbSettingCheckBox,
                beanAdapter.getValueModel("doNotDisturbSetting"));
        Bindings.bind(currentChatPresenceMessageText,
                beanAdapter.getValueModel("chatPresenceMessage"));
        Bindings.bind(loginInput, beanAdapter.getValueModel("loginInput"));
        Bindings.bind(avatarHashText, beanAdapter.getValueModel("avatarHash"));
        // SelectionInList pairs the view model's list of allowed chat presence values with the
        // chatPresence property as the selection, so the combo's selection and that property
        // follow each other.
        Bindings.bind(chatPresenceCombo, new SelectionInList(
                viewModel.getChatPresenceValues(),
                beanAdapter.getValueModel("chatPresence")));
        // Copies the avatar value into the label's icon property now and on each later change, so
        // the value must be something the icon property accepts.
        PropertyConnector.connectAndUpdate(
                beanAdapter.getValueModel("avatar"), avatarLabel, "icon");
        Bindings.bind(getUserNameText(),
                beanAdapter.getValueModel("userName"));
        Bindings.bind(telephonyStateCombo, new SelectionInList(
                viewModel.getTelephonyStateValues(),
                beanAdapter.getValueModel("telephonyState")));
        Bindings.bind(textSearchTerm,
                beanAdapter.getValueModel("searchTerm"));
        Bindings.bind(checkBoxSearchByName,
                beanAdapter.getValueModel("searchByName"));
        Bindings.bind(checkBoxSearchByEmail,
                beanAdapter.getValueModel("searchByEmail"));
        Bindings.bind(
                checkBoxSearchByPhoneNumber,
                beanAdapter.getValueModel("searchByPhoneNumber"));
        Bindings.bind(checkBoxSearchByJabberId,
                beanAdapter.getValueModel("searchByJabberId"));
        Bindings.bind(checkBoxSearchByAccountId,
                beanAdapter.getValueModel("searchByAccountId"));
        buttonSearchUserData.addActionListener(viewModel.getSearchUserDataActionListener());
        // Replaces the empty table model built in createSearchUserDataPanel, so the columns and
        // rows come from the view model from here on.
        userDataTable.setModel(viewModel.getUserDataTableModel());
        // Cells whose column class is String are drawn by a ToolTipCellRenderer built from the
        // view model's tooltip provider.
        userDataTable.setDefaultRenderer(String.class,
                new ToolTipCellRenderer(viewModel.getUserDataTooltipProvider()));
        buttonGetUserStateByAccountId.addActionListener(viewModel
                .getGetUserStateByAccountIdActionListener());
        buttonUnsubscribeUserStateByAccountId.addActionListener(viewModel
                .getUnsubscribeUserStateByAccountIdActionListener());
        buttonUnsubscribeAll.addActionListener(viewModel.getUnsubscribeAllActionListener());
        buttonGetSubscribedAccountIds.addActionListener(viewModel
                .getGetSubscribedAccountIdsActionListener());
        // Binds the comma-separated id list and the subscribe flag that the query and unsubscribe
        // buttons above act upon.
        Bindings.bind(textAccountIds, beanAdapter.getValueModel("accountIds"));
        Bindings.bind(checkBoxSubscribe,
                beanAdapter.getValueModel("subscribeUserStateByAccountId"));
        buttonGetCallInfoByAccountId.addActionListener(viewModel
                .getGetCallInfoByAccountIdActionListener());
        buttonGetRedirectSettingsByAccountId.addActionListener(viewModel
                .getGetRedirectSettingsByAccountIdActionListener());
        // Binds the single accountId field used by the call info and redirect settings buttons
        // registered just above.
        Bindings.bind(textAccountId,
                beanAdapter.getValueModel("accountId"));
    }
}

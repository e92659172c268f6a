/*
 * Lays out a Swing form of query inputs, action buttons, mailbox-call controls and a result table,
 * then connects it to a VoicemailListViewModel. Each component is made lazily by its own private
 * getter, and the constructor's initComponents calls every getter once while placing the results
 * at fixed pixel positions. setViewModel then hands each button a listener from the view model,
 * binds the combos and text fields to named view-model properties through a JGoodies BeanAdapter,
 * and swaps the table's placeholder model and selection model for ones the view model supplies.
 * The panel keeps no view model of its own, so all behaviour after binding lives in those
 * listeners and properties.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.VoicemailListViewModel;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * Panel with voicemail-list query inputs, per-entry action buttons, the mailbox calls and a result
 * table. It does nothing until setViewModel wires it to a VoicemailListViewModel.
 */
public class VoicemailListPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Each component field stays null until its getter first runs and is reused afterwards;
     * initBindings reads these fields directly rather than through the getters.
     */
    private JTable table;
    private JScrollPane tableScrollPane;
    private JLabel startedAfterLabel;
    private JFormattedTextField startedAfterText;
    private JLabel startedBeforeLabel;
    private JFormattedTextField startedBeforeText;
    private JLabel folderRestrictionLabel;
    private JComboBox folderRestrictionCombo;
    private JLabel mailboxRestrictionLabel;
    private JComboBox mailboxRestrictionCombo;
    private JLabel orderPropertyLabel;
    private JComboBox orderPropertyCombo;
    private JLabel orderDirectionLabel;
    private JComboBox orderDirectionCombo;
    private JLabel countOffsetLabel;
    private JFormattedTextField countOffsetText;
    private JLabel countLimitLabel;
    private JFormattedTextField countLimitText;
    private JButton getVoicemailListButton;
    private JButton deleteVoicemailListEntryButton;
    private JButton deleteVoicemailListEntriesButton;
    private JLabel destinationFolderLabel;
    private JComboBox destinationFolderCombo;
    private JButton moveVoicemailListEntryButton;
    private JButton moveVoicemailListEntriesButton;
    private JButton getVoicemailFileUrlButton;
    private JTextField voicemailFileUrlText;
    private JButton browseVoicemailFileUrlButton;
    private JButton getVoicemailFileButton;
    private JTextField voicemailFileText;
    private JButton openVoicemailFileButton;
    private JButton getMailboxesButton;
    private JLabel selectedMailboxLabel;
    private JComboBox selectedMailboxCombo;
    private JLabel originatingNumberLabel;
    private JTextField originatingNumberText;
    private JButton callMailboxWithPhoneButton;
    private JButton callMailboxWithNumberButton;
    private JButton callVoicemailWithPhoneButton;
    private JButton callVoicemailWithNumberButton;

    /**
     * Only builds and places components. No listener or binding exists until setViewModel runs, so
     * an unbound panel shows empty combos and a table with no columns.
     */
    public VoicemailListPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the query inputs in the upper left rows, the mailbox calls to their
     * right, the entry actions below them and the table at the bottom.
     */
    private void initComponents() {
        // Minimum and preferred size are the same 570 by 450, so a parent layout that respects
        // both will not shrink the panel below that.
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        // This GroupLayout is the org.dyno one, not the javax.swing one; each add below passes it
        // a Constraints with a horizontal and then a vertical alignment.
        setLayout(new GroupLayout());
        // Left query column: labels at x 6, fields at x 140 and 140 wide. Rows are 30 pixels apart
        // (6, 36, 66, 96), and each label sits 4 pixels lower than its field (10 against 6) so
        // their text lines up.
        add(getStartedAfterLabel(), new Constraints(new Leading(6, 6, 6), new Leading(10, 6, 6)));
        add(getStartedAfterText(), new Constraints(new Leading(140, 140, 6, 6), new Leading(6, 6, 6)));
        add(getStartedBeforeLabel(), new Constraints(new Leading(6, 6, 6), new Leading(40, 6, 6)));
        add(getStartedBeforeText(), new Constraints(new Leading(140, 140, 6, 6), new Leading(36, 6, 6)));
        add(getFolderRestrictionLabel(), new Constraints(new Leading(6, 6, 6), new Leading(70, 6, 6)));
        add(getFolderRestrictionCombo(), new Constraints(new Leading(140, 140, 6, 6), new Leading(66, 6, 6)));
        add(getMailboxRestrictionLabel(), new Constraints(new Leading(6, 6, 6), new Leading(100, 6, 6)));
        add(getMailboxRestrictionCombo(), new Constraints(new Leading(140, 140, 6, 6), new Leading(96, 6, 6)));
        // Second query column starts at x 296, 16 pixels right of where the left fields end (140 +
        // 140 = 280); its inputs start at x 390.
        add(getOrderPropertyLabel(), new Constraints(new Leading(296, 6, 6), new Leading(10, 6, 6)));
        add(getOrderPropertyCombo(), new Constraints(new Leading(390, 150, 6, 6), new Leading(6, 6, 6)));
        add(getOrderDirectionLabel(), new Constraints(new Leading(296, 6, 6), new Leading(40, 6, 6)));
        add(getOrderDirectionCombo(), new Constraints(new Leading(390, 150, 6, 6), new Leading(36, 6, 6)));
        add(getCountOffsetLabel(), new Constraints(new Leading(296, 6, 6), new Leading(70, 6, 6)));
        // The count fields are only 60 wide, so they end at 390 + 60 = 450.
        add(getCountOffsetText(), new Constraints(new Leading(390, 60, 6, 6), new Leading(66, 6, 6)));
        add(getCountLimitLabel(), new Constraints(new Leading(296, 6, 6), new Leading(100, 6, 6)));
        add(getCountLimitText(), new Constraints(new Leading(390, 60, 6, 6), new Leading(96, 6, 6)));
        // Sits on the countLimit row at y 96, starting at 456, which is the count field's end at
        // 450 plus a 6-pixel gap.
        add(getGetVoicemailListButton(), new Constraints(new Leading(456, 176, 6, 6), new Leading(96, 6, 6)));

        // Mailbox group begins at x 640, 8 pixels past the list button's right edge (456 + 176 =
        // 632), and reuses the query rows at y 6 to 96.
        add(getGetMailboxesButton(), new Constraints(new Leading(640, 200, 6, 6), new Leading(6, 6, 6)));
        add(getSelectedMailboxLabel(), new Constraints(new Leading(846, 6, 6), new Leading(10, 6, 6)));
        // The combo's right edge, 946 + 200 = 1146, lines up with the right-hand call buttons, 896
        // + 250 = 1146.
        add(getSelectedMailboxCombo(), new Constraints(new Leading(946, 200, 6, 6), new Leading(6, 6, 6)));
        add(getOriginatingNumberLabel(), new Constraints(new Leading(640, 6, 6), new Leading(40, 6, 6)));
        add(getOriginatingNumberText(), new Constraints(new Leading(780, 266, 6, 6), new Leading(36, 6, 6)));
        // The four call buttons form a two-by-two grid on rows 66 and 96; the second column starts
        // at 896 = 640 + 250 + 6.
        add(getCallMailboxWithPhoneButton(), new Constraints(new Leading(640, 250, 6, 6), new Leading(66, 6, 6)));
        add(getCallMailboxWithNumberButton(), new Constraints(new Leading(896, 250, 6, 6), new Leading(66, 6, 6)));
        add(getCallVoicemailWithPhoneButton(), new Constraints(new Leading(640, 250, 6, 6), new Leading(96, 6, 6)));
        add(getCallVoicemailWithNumberButton(), new Constraints(new Leading(896, 250, 6, 6), new Leading(96, 6, 6)));

        // Entry actions start at y 130, below the last query row. The two delete buttons sit side
        // by side: the first ends at 6 + 274 = 280, and the second starts 6 pixels later at 286.
        add(getDeleteVoicemailListEntryButton(), new Constraints(new Leading(6, 274, 6, 6), new Leading(130, 6, 6)));
        add(getDeleteVoicemailListEntriesButton(), new Constraints(new Leading(286, 264, 6, 6), new Leading(130, 6, 6)));
        add(getDestinationFolderLabel(), new Constraints(new Leading(6, 6, 6), new Leading(164, 6, 6)));
        add(getDestinationFolderCombo(), new Constraints(new Leading(140, 140, 6, 6), new Leading(160, 6, 6)));
        // The move buttons follow the destination combo; the second starts at 512 = 286 + 220 + 6.
        add(getMoveVoicemailListEntryButton(), new Constraints(new Leading(286, 220, 6, 6), new Leading(160, 6, 6)));
        add(getMoveVoicemailListEntriesButton(), new Constraints(new Leading(512, 220, 6, 6), new Leading(160, 6, 6)));
        // The URL row at y 190 and the file row at y 220 share one pattern: a button 180 wide, a
        // read-only field at 192 = 6 + 180 + 6 that is 400 wide, then a button at 598 = 192 + 400
        // + 6.
        add(getGetVoicemailFileUrlButton(), new Constraints(new Leading(6, 180, 6, 6), new Leading(190, 6, 6)));
        add(getVoicemailFileUrlText(), new Constraints(new Leading(192, 400, 6, 6), new Leading(190, 6, 6)));
        add(getBrowseVoicemailFileUrlButton(), new Constraints(new Leading(598, 200, 6, 6), new Leading(190, 6, 6)));
        add(getGetVoicemailFileButton(), new Constraints(new Leading(6, 180, 6, 6), new Leading(220, 6, 6)));
        add(getVoicemailFileText(), new Constraints(new Leading(192, 400, 6, 6), new Leading(220, 6, 6)));
        add(getOpenVoicemailFileButton(), new Constraints(new Leading(598, 200, 6, 6), new Leading(220, 6, 6)));

        // Unlike the other components, the table's horizontal constraint is Bilateral rather than
        // Leading. Vertically it starts at y 254 and is 190 high, ending at 444, 6 pixels above
        // the panel's 450 height.
        add(getTableScrollPane(), new Constraints(new Bilateral(6, 10, 558), new Leading(254, 190, 6, 6)));
        // Matches the preferred size; a parent's layout manager may still resize the panel
        // afterwards.
        setSize(570, 450);
    }

    /**
     * Like every getter below, it creates its component on the first call and returns the cached
     * one afterwards; initComponents makes that first call for each.
     */
    private JLabel getStartedAfterLabel() {
        if (startedAfterLabel == null) {
            startedAfterLabel = new JLabel();
            startedAfterLabel.setText("startedAfter");
        }
        return startedAfterLabel;
    }

    private JFormattedTextField getStartedAfterText() {
        if (startedAfterText == null) {
            // A formatter is installed on one JFormattedTextField at a time, so startedBeforeText
            // gets its own EmptyDateFormatter instead of sharing this one.
            startedAfterText = new JFormattedTextField(new EmptyDateFormatter());
        }
        return startedAfterText;
    }

    private JLabel getStartedBeforeLabel() {
        if (startedBeforeLabel == null) {
            startedBeforeLabel = new JLabel();
            startedBeforeLabel.setText("startedBefore");
        }
        return startedBeforeLabel;
    }

    private JFormattedTextField getStartedBeforeText() {
        if (startedBeforeText == null) {
            startedBeforeText = new JFormattedTextField(new EmptyDateFormatter());
        }
        return startedBeforeText;
    }

    private JLabel getFolderRestrictionLabel() {
        if (folderRestrictionLabel == null) {
            folderRestrictionLabel = new JLabel();
            folderRestrictionLabel.setText("folderRestriction");
        }
        return folderRestrictionLabel;
    }

    private JComboBox getFolderRestrictionCombo() {
        if (folderRestrictionCombo == null) {
            // Starts with no items; initBindings supplies both its value list and its selection,
            // as it does for the other combos.
            folderRestrictionCombo = new JComboBox();
        }
        return folderRestrictionCombo;
    }

    private JLabel getMailboxRestrictionLabel() {
        if (mailboxRestrictionLabel == null) {
            mailboxRestrictionLabel = new JLabel();
            mailboxRestrictionLabel.setText("mailboxRestriction");
        }
        return mailboxRestrictionLabel;
    }

    private JComboBox getMailboxRestrictionCombo() {
        if (mailboxRestrictionCombo == null) {
            mailboxRestrictionCombo = new JComboBox();
            // The same renderer class is used on selectedMailboxCombo, so both mailbox lists show
            // their entries the same way.
            mailboxRestrictionCombo.setRenderer(new MailboxesListCellRenderer());
        }
        return mailboxRestrictionCombo;
    }

    private JLabel getOrderPropertyLabel() {
        if (orderPropertyLabel == null) {
            orderPropertyLabel = new JLabel();
            orderPropertyLabel.setText("orderProperty");
        }
        return orderPropertyLabel;
    }

    private JComboBox getOrderPropertyCombo() {
        if (orderPropertyCombo == null) {
            orderPropertyCombo = new JComboBox();
        }
        return orderPropertyCombo;
    }

    private JLabel getOrderDirectionLabel() {
        if (orderDirectionLabel == null) {
            orderDirectionLabel = new JLabel();
            orderDirectionLabel.setText("orderDirection");
        }
        return orderDirectionLabel;
    }

    private JComboBox getOrderDirectionCombo() {
        if (orderDirectionCombo == null) {
            orderDirectionCombo = new JComboBox();
        }
        return orderDirectionCombo;
    }

    private JLabel getCountOffsetLabel() {
        if (countOffsetLabel == null) {
            countOffsetLabel = new JLabel();
            countOffsetLabel.setText("countOffset");
        }
        return countOffsetLabel;
    }

    /**
     * No formatter is given; the type of the bound int value decides how input is parsed.
     */
    private JFormattedTextField getCountOffsetText() {
        if (countOffsetText == null) {
            countOffsetText = new JFormattedTextField();
        }
        return countOffsetText;
    }

    private JLabel getCountLimitLabel() {
        if (countLimitLabel == null) {
            countLimitLabel = new JLabel();
            countLimitLabel.setText("countLimit");
        }
        return countLimitLabel;
    }

    private JFormattedTextField getCountLimitText() {
        if (countLimitText == null) {
            countLimitText = new JFormattedTextField();
        }
        return countLimitText;
    }

    private JButton getGetVoicemailListButton() {
        if (getVoicemailListButton == null) {
            getVoicemailListButton = new JButton();
            getVoicemailListButton.setText("getVoicemailList");
        }
        return getVoicemailListButton;
    }

    private JButton getDeleteVoicemailListEntryButton() {
        if (deleteVoicemailListEntryButton == null) {
            deleteVoicemailListEntryButton = new JButton();
            deleteVoicemailListEntryButton.setText("deleteVoicemailListEntry");
        }
        return deleteVoicemailListEntryButton;
    }

    private JButton getDeleteVoicemailListEntriesButton() {
        if (deleteVoicemailListEntriesButton == null) {
            deleteVoicemailListEntriesButton = new JButton();
            deleteVoicemailListEntriesButton.setText("deleteVoicemailListEntries");
        }
        return deleteVoicemailListEntriesButton;
    }

    private JLabel getDestinationFolderLabel() {
        if (destinationFolderLabel == null) {
            destinationFolderLabel = new JLabel();
            destinationFolderLabel.setText("destinationFolder");
        }
        return destinationFolderLabel;
    }

    private JComboBox getDestinationFolderCombo() {
        if (destinationFolderCombo == null) {
            destinationFolderCombo = new JComboBox();
        }
        return destinationFolderCombo;
    }

    private JButton getMoveVoicemailListEntryButton() {
        if (moveVoicemailListEntryButton == null) {
            moveVoicemailListEntryButton = new JButton();
            moveVoicemailListEntryButton.setText("moveVoicemailListEntry");
        }
        return moveVoicemailListEntryButton;
    }

    private JButton getMoveVoicemailListEntriesButton() {
        if (moveVoicemailListEntriesButton == null) {
            moveVoicemailListEntriesButton = new JButton();
            moveVoicemailListEntriesButton.setText("moveVoicemailListEntries");
        }
        return moveVoicemailListEntriesButton;
    }

    private JButton getGetVoicemailFileUrlButton() {
        if (getVoicemailFileUrlButton == null) {
            getVoicemailFileUrlButton = new JButton();
            getVoicemailFileUrlButton.setText("getVoicemailFileUrl");
        }
        return getVoicemailFileUrlButton;
    }

    /**
     * Not editable, so it only shows the "voicemailFileUrl" property.
     */
    private JTextField getVoicemailFileUrlText() {
        if (voicemailFileUrlText == null) {
            voicemailFileUrlText = new JTextField();
            voicemailFileUrlText.setEditable(false);
        }
        return voicemailFileUrlText;
    }

    private JButton getBrowseVoicemailFileUrlButton() {
        if (browseVoicemailFileUrlButton == null) {
            browseVoicemailFileUrlButton = new JButton();
            browseVoicemailFileUrlButton.setText("browseVoicemailFileUrl");
        }
        return browseVoicemailFileUrlButton;
    }

    private JButton getGetVoicemailFileButton() {
        if (getVoicemailFileButton == null) {
            getVoicemailFileButton = new JButton();
            getVoicemailFileButton.setText("getVoicemailFile");
        }
        return getVoicemailFileButton;
    }

    /**
     * Not editable, so it only shows the "voicemailFile" property.
     */
    private JTextField getVoicemailFileText() {
        if (voicemailFileText == null) {
            voicemailFileText = new JTextField();
            voicemailFileText.setEditable(false);
        }
        return voicemailFileText;
    }

    private JButton getOpenVoicemailFileButton() {
        if (openVoicemailFileButton == null) {
            openVoicemailFileButton = new JButton();
            openVoicemailFileButton.setText("openVoicemailFile");
        }
        return openVoicemailFileButton;
    }

    private JButton getGetMailboxesButton() {
        if (getMailboxesButton == null) {
            getMailboxesButton = new JButton();
            getMailboxesButton.setText("getMailboxes");
        }
        return getMailboxesButton;
    }

    private JLabel getSelectedMailboxLabel() {
        if (selectedMailboxLabel == null) {
            selectedMailboxLabel = new JLabel();
            selectedMailboxLabel.setText("mailbox");
        }
        return selectedMailboxLabel;
    }

    private JComboBox getSelectedMailboxCombo() {
        if (selectedMailboxCombo == null) {
            selectedMailboxCombo = new JComboBox();
            selectedMailboxCombo.setRenderer(new MailboxesListCellRenderer());
        }
        return selectedMailboxCombo;
    }

    private JLabel getOriginatingNumberLabel() {
        if (originatingNumberLabel == null) {
            originatingNumberLabel = new JLabel();
            originatingNumberLabel.setText("originatingNumber");
        }
        return originatingNumberLabel;
    }

    private JTextField getOriginatingNumberText() {
        if (originatingNumberText == null) {
            originatingNumberText = new JTextField();
        }
        return originatingNumberText;
    }

    private JButton getCallMailboxWithPhoneButton() {
        if (callMailboxWithPhoneButton == null) {
            callMailboxWithPhoneButton = new JButton();
            callMailboxWithPhoneButton.setText("callMailboxWithPhone");
        }
        return callMailboxWithPhoneButton;
    }

    private JButton getCallMailboxWithNumberButton() {
        if (callMailboxWithNumberButton == null) {
            callMailboxWithNumberButton = new JButton();
            callMailboxWithNumberButton.setText("callMailboxWithNumber");
        }
        return callMailboxWithNumberButton;
    }

    private JButton getCallVoicemailWithPhoneButton() {
        if (callVoicemailWithPhoneButton == null) {
            callVoicemailWithPhoneButton = new JButton();
            callVoicemailWithPhoneButton.setText("callVoicemailWithPhone");
        }
        return callVoicemailWithPhoneButton;
    }

    private JButton getCallVoicemailWithNumberButton() {
        if (callVoicemailWithNumberButton == null) {
            callVoicemailWithNumberButton = new JButton();
            callVoicemailWithNumberButton.setText("callVoicemailWithNumber");
        }
        return callVoicemailWithNumberButton;
    }

    private JScrollPane getTableScrollPane() {
        if (tableScrollPane == null) {
            tableScrollPane = new JScrollPane();
            // Calls getTable here, so the table is created while the scroll pane is built during
            // initComponents.
            tableScrollPane.setViewportView(getTable());
        }
        return tableScrollPane;
    }

    private JTable getTable() {
        if (table == null) {
            table = new JTable();
            // Placeholder model with no columns, replaced in initBindings.
            table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {
                private static final long serialVersionUID = 1L;
                // Empty to match the zero columns. getColumnClass indexes it by column number, so
                // it needs one entry per column.
                Class<?>[] types = new Class<?>[] {};

                @Override
                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            // Clicks select whole rows, never single cells or columns.
            table.setRowSelectionAllowed(true);
            table.setColumnSelectionAllowed(false);
            // This mode is set on the table's first selection model. initBindings later installs a
            // different selection model, and the mode set here does not carry over to it.
            table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Columns whose class is Date, as reported by the model set in initBindings, are drawn
            // by DateCellRenderer; the placeholder model has no such columns.
            table.setDefaultRenderer(Date.class, new DateCellRenderer());
        }
        return table;
    }

    /**
     * Call only once. Each call adds another listener to every button.
     */
    public void setViewModel(VoicemailListViewModel viewModel) {
        initBindings(viewModel);
    }

    private void initBindings(VoicemailListViewModel viewModel) {
        // The listeners come from the view model, so what each button does is decided there. The
        // panel keeps no reference to the view model after this method returns.
        getVoicemailListButton.addActionListener(viewModel.getGetVoicemailListActionListener());
        deleteVoicemailListEntryButton.addActionListener(viewModel.getDeleteVoicemailListEntryActionListener());
        deleteVoicemailListEntriesButton.addActionListener(viewModel.getDeleteVoicemailListEntriesActionListener());
        moveVoicemailListEntryButton.addActionListener(viewModel.getMoveVoicemailListEntryActionListener());
        moveVoicemailListEntriesButton.addActionListener(viewModel.getMoveVoicemailListEntriesActionListener());
        getVoicemailFileUrlButton.addActionListener(viewModel.getGetVoicemailFileUrlActionListener());
        browseVoicemailFileUrlButton.addActionListener(viewModel.getBrowseVoicemailFileUrlActionListener());
        getVoicemailFileButton.addActionListener(viewModel.getGetVoicemailFileActionListener());
        openVoicemailFileButton.addActionListener(viewModel.getOpenVoicemailFileActionListener());
        getMailboxesButton.addActionListener(viewModel.getGetGetMailboxesActionListener());
        callMailboxWithPhoneButton.addActionListener(viewModel.getCallMailboxWithPhoneActionListener());
        callMailboxWithNumberButton.addActionListener(viewModel.getCallMailboxWithNumberActionListener());
        callVoicemailWithPhoneButton.addActionListener(viewModel.getCallVoicemailWithPhoneActionListener());
        callVoicemailWithNumberButton.addActionListener(viewModel.getCallVoicemailWithNumberActionListener());

        // The true flag makes the adapter observe the bean's property changes, so values the view
        // model sets itself also appear in the bound components, not only values entered here.
        BeanAdapter<VoicemailListViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);

        // The folder value list is read once, here. The chosen entry is written to and read from
        // the folderRestriction property, and the next three bindings follow the same pattern for
        // their own properties.
        Bindings.bind(folderRestrictionCombo, new SelectionInList(viewModel.getFolderRestrictionValues(),
                beanAdapter.getValueModel("folderRestriction")));
        Bindings.bind(orderPropertyCombo, new SelectionInList(viewModel.getOrderPropertyValues(),
                beanAdapter.getValueModel("orderProperty")));
        Bindings.bind(orderDirectionCombo, new SelectionInList(viewModel.getOrderDirectionValues(),
                beanAdapter.getValueModel("orderDirection")));
        Bindings.bind(destinationFolderCombo, new SelectionInList(viewModel.getDestinationFolderValues(),
                beanAdapter.getValueModel("destinationFolder")));
        // Both mailbox lists are bean properties, so fetched mailboxes refresh these combos.
        Bindings.bind(mailboxRestrictionCombo, new SelectionInList(beanAdapter.getValueModel("mailboxRestrictionValues"),
                beanAdapter.getValueModel("mailboxRestriction")));
        Bindings.bind(selectedMailboxCombo, new SelectionInList(beanAdapter.getValueModel("mailboxValues"),
                beanAdapter.getValueModel("selectedMailbox")));

        // For a JFormattedTextField the binding carries the field's committed value, not its raw
        // text, so startedAfter receives the value EmptyDateFormatter produces.
        Bindings.bind(startedAfterText, beanAdapter.getValueModel("startedAfter"));
        Bindings.bind(startedBeforeText, beanAdapter.getValueModel("startedBefore"));
        Bindings.bind(countOffsetText, beanAdapter.getValueModel("countOffset"));
        Bindings.bind(countLimitText, beanAdapter.getValueModel("countLimit"));
        // A plain, editable text field, so originatingNumber receives the typed string without any
        // formatter.
        Bindings.bind(originatingNumberText, beanAdapter.getValueModel("originatingNumber"));

        Bindings.bind(voicemailFileUrlText, beanAdapter.getValueModel("voicemailFileUrl"));
        Bindings.bind(voicemailFileText, beanAdapter.getValueModel("voicemailFile"));

        // Replaces the placeholder model. Selected rows are kept in the view model's list, so the
        // entry actions work on the rows selected here.
        table.setModel(viewModel.getVoicemailListTableModel());
        table.setSelectionModel(new MultiListSelectionAdapter(viewModel.getSelectedRows()));
    }
}

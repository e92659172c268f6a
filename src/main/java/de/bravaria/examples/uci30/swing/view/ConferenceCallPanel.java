/*
 * Builds a Swing panel for working with conference rooms: a list of room ids, text fields for a
 * destination number, an originating number and a new call id, sixteen action buttons, and two
 * call tables. The constructor builds every component through lazily creating getters, and the
 * fixed layout places them. setViewModel then wires everything to a ConferenceCallViewModel. Each
 * button forwards its clicks to a listener taken from the view model, and the text fields and room
 * list are bound to view model properties through a JGoodies BeanAdapter. Both tables take their
 * table models and selection state from the view model, and the call table is then cut down to a
 * fixed set of columns.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.ConferenceCallViewModel;
import de.bravaria.integration.uci.java.v30.values.CallProperties;

import java.awt.Dimension;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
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
 * Panel for the conference rooms: the list of rooms, the plain calls that can be transferred into
 * a room, the calls in the selected room and one button per conference action. It does nothing
 * until setViewModel binds it to a ConferenceCallViewModel.
 */
public class ConferenceCallPanel extends JPanel {

    /**
     * Only present because JPanel is Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Raw JList. After initBindings its content and selection come from the view model's
     * conferenceIds and selectedConferenceId properties.
     */
    private JList conferenceIdsList;
    private JScrollPane conferenceIdsListScrollPane;
    private JLabel conferenceIdsLabel;
    /**
     * Shows the view model's call table model, but only the seven columns kept in initBindings.
     */
    private JTable callTable;
    private JScrollPane callTableScrollPane;
    private JLabel callTableLabel;
    /**
     * Shows every column of the view model's conference call table model; no columns are removed
     * from it.
     */
    private JTable conferenceCallTable;
    private JScrollPane conferenceCallTableScrollPane;
    private JLabel conferenceCallTableLabel;
    private JLabel destinationNumberLabel;
    /**
     * The three text fields are editable and bound both ways to view model properties, so what is
     * typed here is what the view model's actions read.
     */
    private JTextField destinationNumberText;
    private JLabel originatingNumberLabel;
    private JTextField originatingNumberText;
    private JLabel newCallIdLabel;
    private JTextField newCallIdText;
    /**
     * Each button gets exactly one action listener per call of setViewModel; until then a click
     * does nothing.
     */
    private JButton getAllConferencesButton;
    private JButton getAllConferenceCallsButton;
    private JButton transferToConferenceButton;
    private JButton callNumberToConferenceButton;
    private JButton joinToConferenceButton;
    private JButton leaveConferenceButton;
    private JButton quitConferenceButton;
    private JButton hangupCallButton;
    private JButton muteToConferenceButton;
    private JButton listenToConferenceButton;
    private JButton wantToTalkToConferenceButton;
    private JButton allCanHearInRoomButton;
    private JButton allCanSpeakInRoomButton;
    private JButton onlyOneCanSpeakInRoomButton;
    private JButton startManagedConferenceButton;
    private JButton createUnmanagedConferenceButton;

    /**
     * Every field is built here through its getter, which is what lets initBindings use the fields
     * directly without null checks.
     */
    public ConferenceCallPanel() {
        initComponents();
    }

    /**
     * Fixed pixel layout: the room list and the number fields on the left, three columns of action
     * buttons to the right, and the two call tables below the buttons.
     */
    private void initComponents() {
        // The minimum and preferred sizes are fixed at 570 by 450; they are not worked out from
        // the components placed below.
        setMinimumSize(new Dimension(570, 450));
        setPreferredSize(new Dimension(570, 450));
        setLayout(new GroupLayout());
        // In each Constraints pair the first number of a Leading is the offset from the left or
        // top edge, and for sized parts the second is the width or height. Labels pass no size and
        // keep their natural one.
        add(getConferenceIdsLabel(), new Constraints(new Leading(6, 6, 6), new Leading(6, 6, 6)));
        // The room list runs from y 26 with a height of 124 to y 150, so the first button sits 6
        // pixels below it at 156. The label and field pairs below follow at 20-pixel steps within
        // a pair and 50-pixel steps between pairs (220/240, 270/290, 320/340).
        add(getConferenceIdsListScrollPane(), new Constraints(new Leading(6, 190, 6, 6), new Leading(26, 124, 6, 6)));
        add(getGetAllConferencesButton(), new Constraints(new Leading(6, 190, 6, 6), new Leading(156, 6, 6)));
        add(getGetAllConferenceCallsButton(), new Constraints(new Leading(6, 190, 6, 6), new Leading(186, 6, 6)));
        add(getDestinationNumberLabel(), new Constraints(new Leading(6, 6, 6), new Leading(220, 6, 6)));
        add(getDestinationNumberText(), new Constraints(new Leading(6, 190, 6, 6), new Leading(240, 6, 6)));
        add(getOriginatingNumberLabel(), new Constraints(new Leading(6, 6, 6), new Leading(270, 6, 6)));
        add(getOriginatingNumberText(), new Constraints(new Leading(6, 190, 6, 6), new Leading(290, 6, 6)));
        add(getNewCallIdLabel(), new Constraints(new Leading(6, 6, 6), new Leading(320, 6, 6)));
        add(getNewCallIdText(), new Constraints(new Leading(6, 190, 6, 6), new Leading(340, 6, 6)));

        // The action buttons form columns 250 pixels wide with 6-pixel gaps: x 200, then 200 + 250
        // + 6 = 456, then 456 + 250 + 6 = 712. Their rows are 30 pixels apart (6, 36, 66 and so
        // on).
        add(getTransferToConferenceButton(), new Constraints(new Leading(200, 250, 6, 6), new Leading(6, 6, 6)));
        add(getCallNumberToConferenceButton(), new Constraints(new Leading(200, 250, 6, 6), new Leading(36, 6, 6)));
        add(getJoinToConferenceButton(), new Constraints(new Leading(200, 250, 6, 6), new Leading(66, 6, 6)));
        add(getLeaveConferenceButton(), new Constraints(new Leading(200, 250, 6, 6), new Leading(96, 6, 6)));
        add(getQuitConferenceButton(), new Constraints(new Leading(200, 250, 6, 6), new Leading(126, 6, 6)));
        add(getHangupCallButton(), new Constraints(new Leading(200, 250, 6, 6), new Leading(156, 6, 6)));
        add(getMuteToConferenceButton(), new Constraints(new Leading(456, 250, 6, 6), new Leading(6, 6, 6)));
        add(getListenToConferenceButton(), new Constraints(new Leading(456, 250, 6, 6), new Leading(36, 6, 6)));
        add(getWantToTalkToConferenceButton(), new Constraints(new Leading(456, 250, 6, 6), new Leading(66, 6, 6)));
        add(getAllCanHearInRoomButton(), new Constraints(new Leading(456, 250, 6, 6), new Leading(96, 6, 6)));
        add(getAllCanSpeakInRoomButton(), new Constraints(new Leading(456, 250, 6, 6), new Leading(126, 6, 6)));
        add(getOnlyOneCanSpeakInRoomButton(), new Constraints(new Leading(456, 250, 6, 6), new Leading(156, 6, 6)));
        add(getStartManagedConferenceButton(), new Constraints(new Leading(712, 250, 6, 6), new Leading(6, 6, 6)));
        add(getCreateUnmanagedConferenceButton(), new Constraints(new Leading(712, 250, 6, 6), new Leading(36, 6, 6)));

        // The tables start at y 210, below the lowest button row at 156. The call table spans x
        // 200 to 596, and the conference call table begins 6 pixels further right at 602.
        add(getCallTableLabel(), new Constraints(new Leading(200, 6, 6), new Leading(190, 6, 6)));
        add(getCallTableScrollPane(), new Constraints(new Leading(200, 396, 6, 6), new Leading(210, 231, 6, 6)));
        add(getConferenceCallTableLabel(), new Constraints(new Leading(602, 6, 6), new Leading(190, 6, 6)));
        // Bilateral ties the conference call table to both sides, so it keeps 10 pixels from the
        // right edge and takes up the rest of the width.
        add(getConferenceCallTableScrollPane(), new Constraints(new Bilateral(602, 10, 400), new Leading(210, 231, 6, 6)));
        setSize(570, 450);
    }

    /**
     * Every getter below follows the same pattern: the component is created and configured on the
     * first call, and later calls return that same instance. Layout code can therefore call them
     * in any order.
     */
    private JLabel getConferenceIdsLabel() {
        if (conferenceIdsLabel == null) {
            conferenceIdsLabel = new JLabel();
            conferenceIdsLabel.setText("conferenceIds");
        }
        return conferenceIdsLabel;
    }

    private JScrollPane getConferenceIdsListScrollPane() {
        if (conferenceIdsListScrollPane == null) {
            conferenceIdsListScrollPane = new JScrollPane();
            conferenceIdsListScrollPane.setViewportView(getConferenceIdsList());
        }
        return conferenceIdsListScrollPane;
    }

    /**
     * The list uses raw types, so its elements are plain Objects as far as Swing is concerned.
     */
    private JList getConferenceIdsList() {
        if (conferenceIdsList == null) {
            conferenceIdsList = new JList();
            // Placeholder model until initBindings binds the list to the view model's rooms.
            conferenceIdsList.setModel(new DefaultListModel());
        }
        return conferenceIdsList;
    }

    private JLabel getCallTableLabel() {
        if (callTableLabel == null) {
            callTableLabel = new JLabel();
            callTableLabel.setText("calls");
        }
        return callTableLabel;
    }

    private JScrollPane getCallTableScrollPane() {
        if (callTableScrollPane == null) {
            callTableScrollPane = new JScrollPane();
            callTableScrollPane.setViewportView(getCallTable());
        }
        return callTableScrollPane;
    }

    /**
     * Both tables share setupTable, so they start with the same selection settings, renderer and
     * resize mode.
     */
    private JTable getCallTable() {
        if (callTable == null) {
            callTable = new JTable();
            setupTable(callTable);
        }
        return callTable;
    }

    private JLabel getConferenceCallTableLabel() {
        if (conferenceCallTableLabel == null) {
            conferenceCallTableLabel = new JLabel();
            conferenceCallTableLabel.setText("conference calls");
        }
        return conferenceCallTableLabel;
    }

    private JScrollPane getConferenceCallTableScrollPane() {
        if (conferenceCallTableScrollPane == null) {
            conferenceCallTableScrollPane = new JScrollPane();
            conferenceCallTableScrollPane.setViewportView(getConferenceCallTable());
        }
        return conferenceCallTableScrollPane;
    }

    private JTable getConferenceCallTable() {
        if (conferenceCallTable == null) {
            conferenceCallTable = new JTable();
            setupTable(conferenceCallTable);
        }
        return conferenceCallTable;
    }

    /**
     * Placeholder model with no columns, replaced in initBindings.
     */
    private void setupTable(JTable table) {
        // With no columns JTable never asks for a column class, so the empty types array is never
        // indexed. Once initBindings sets the view model's models, their own getColumnClass
        // decides which columns count as Date columns.
        table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {
            private static final long serialVersionUID = 1L;
            Class<?>[] types = new Class<?>[] {};

            @Override
            public Class<?> getColumnClass(int columnIndex) {
                return types[columnIndex];
            }
        });
        // Rows are selected as a whole. Single cells or columns cannot be selected.
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // DateCellRenderer is used only for columns whose model reports Date as their class.
        table.setDefaultRenderer(Date.class, new DateCellRenderer());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    }

    private JLabel getDestinationNumberLabel() {
        if (destinationNumberLabel == null) {
            destinationNumberLabel = new JLabel();
            destinationNumberLabel.setText("destinationNumber");
        }
        return destinationNumberLabel;
    }

    /**
     * This field has no listener of its own; its text reaches the view model only through the
     * binding made in initBindings.
     */
    private JTextField getDestinationNumberText() {
        if (destinationNumberText == null) {
            destinationNumberText = new JTextField();
        }
        return destinationNumberText;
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

    private JLabel getNewCallIdLabel() {
        if (newCallIdLabel == null) {
            newCallIdLabel = new JLabel();
            newCallIdLabel.setText("newCallId");
        }
        return newCallIdLabel;
    }

    private JTextField getNewCallIdText() {
        if (newCallIdText == null) {
            newCallIdText = new JTextField();
        }
        return newCallIdText;
    }

    /**
     * The two lookup buttons sit under the room list rather than in the action columns.
     */
    private JButton getGetAllConferencesButton() {
        if (getAllConferencesButton == null) {
            getAllConferencesButton = new JButton();
            getAllConferencesButton.setText("getAllConferences");
        }
        return getAllConferencesButton;
    }

    private JButton getGetAllConferenceCallsButton() {
        if (getAllConferenceCallsButton == null) {
            getAllConferenceCallsButton = new JButton();
            getAllConferenceCallsButton.setText("getAllConferenceCalls");
        }
        return getAllConferenceCallsButton;
    }

    private JButton getTransferToConferenceButton() {
        if (transferToConferenceButton == null) {
            transferToConferenceButton = new JButton();
            transferToConferenceButton.setText("transferToConference");
        }
        return transferToConferenceButton;
    }

    private JButton getCallNumberToConferenceButton() {
        if (callNumberToConferenceButton == null) {
            callNumberToConferenceButton = new JButton();
            callNumberToConferenceButton.setText("callNumberToConference");
        }
        return callNumberToConferenceButton;
    }

    private JButton getJoinToConferenceButton() {
        if (joinToConferenceButton == null) {
            joinToConferenceButton = new JButton();
            joinToConferenceButton.setText("joinToConference");
        }
        return joinToConferenceButton;
    }

    private JButton getLeaveConferenceButton() {
        if (leaveConferenceButton == null) {
            leaveConferenceButton = new JButton();
            leaveConferenceButton.setText("leaveConference");
        }
        return leaveConferenceButton;
    }

    private JButton getQuitConferenceButton() {
        if (quitConferenceButton == null) {
            quitConferenceButton = new JButton();
            quitConferenceButton.setText("quitConference");
        }
        return quitConferenceButton;
    }

    private JButton getHangupCallButton() {
        if (hangupCallButton == null) {
            hangupCallButton = new JButton();
            hangupCallButton.setText("hangupCall");
        }
        return hangupCallButton;
    }

    private JButton getMuteToConferenceButton() {
        if (muteToConferenceButton == null) {
            muteToConferenceButton = new JButton();
            muteToConferenceButton.setText("muteToConference");
        }
        return muteToConferenceButton;
    }

    private JButton getListenToConferenceButton() {
        if (listenToConferenceButton == null) {
            listenToConferenceButton = new JButton();
            listenToConferenceButton.setText("listenToConference");
        }
        return listenToConferenceButton;
    }

    private JButton getWantToTalkToConferenceButton() {
        if (wantToTalkToConferenceButton == null) {
            wantToTalkToConferenceButton = new JButton();
            wantToTalkToConferenceButton.setText("wantToTalkToConference");
        }
        return wantToTalkToConferenceButton;
    }

    private JButton getAllCanHearInRoomButton() {
        if (allCanHearInRoomButton == null) {
            allCanHearInRoomButton = new JButton();
            allCanHearInRoomButton.setText("allCanHearInRoom");
        }
        return allCanHearInRoomButton;
    }

    private JButton getAllCanSpeakInRoomButton() {
        if (allCanSpeakInRoomButton == null) {
            allCanSpeakInRoomButton = new JButton();
            allCanSpeakInRoomButton.setText("allCanSpeakInRoom");
        }
        return allCanSpeakInRoomButton;
    }

    private JButton getOnlyOneCanSpeakInRoomButton() {
        if (onlyOneCanSpeakInRoomButton == null) {
            onlyOneCanSpeakInRoomButton = new JButton();
            onlyOneCanSpeakInRoomButton.setText("onlyOneCanSpeakInRoom");
        }
        return onlyOneCanSpeakInRoomButton;
    }

    private JButton getStartManagedConferenceButton() {
        if (startManagedConferenceButton == null) {
            startManagedConferenceButton = new JButton();
            startManagedConferenceButton.setText("startManagedConference");
        }
        return startManagedConferenceButton;
    }

    private JButton getCreateUnmanagedConferenceButton() {
        if (createUnmanagedConferenceButton == null) {
            createUnmanagedConferenceButton = new JButton();
            createUnmanagedConferenceButton.setText("createUnmanagedConference");
        }
        return createUnmanagedConferenceButton;
    }

    /**
     * Call once after construction. Each call adds another listener to every button.
     */
    public void setViewModel(ConferenceCallViewModel viewModel) {
        // initBindings reaches the components through their fields, relying on the constructor
        // having built them all.
        initBindings(viewModel);
    }

    private void initBindings(ConferenceCallViewModel viewModel) {
        // The panel adds no logic of its own: each button calls the view model's listener
        // directly, and the listener getters are used under the names the view model gives them.
        getAllConferencesButton.addActionListener(viewModel.getGetAllConferenceActionListener());
        getAllConferenceCallsButton.addActionListener(viewModel.getGetAllConferenceCallsActionListener());
        transferToConferenceButton.addActionListener(viewModel.getTransferToConferenceActionListener());
        callNumberToConferenceButton.addActionListener(viewModel.getCallNumberToConferenceActionListener());
        joinToConferenceButton.addActionListener(viewModel.getJoinToConferenceActionListener());
        leaveConferenceButton.addActionListener(viewModel.getLeaveConferenceActionListener());
        quitConferenceButton.addActionListener(viewModel.getQuitConferenceActionListener());
        hangupCallButton.addActionListener(viewModel.getHangupCallActionListener());
        muteToConferenceButton.addActionListener(viewModel.getMutetoConferenceActionListener());
        listenToConferenceButton.addActionListener(viewModel.getListentoConferenceActionListener());
        wantToTalkToConferenceButton.addActionListener(viewModel.getWantToTalktoConferenceActionListener());
        allCanHearInRoomButton.addActionListener(viewModel.getAllCanHearInRoomActionListener());
        allCanSpeakInRoomButton.addActionListener(viewModel.getAllCanSpeakInRoomActionListener());
        onlyOneCanSpeakInRoomButton.addActionListener(viewModel.getOnlyOneCanSpeakInRoomActionListener());
        startManagedConferenceButton.addActionListener(viewModel.getStartManagedConferenceActionListener());
        createUnmanagedConferenceButton.addActionListener(viewModel.getCreateUnmanagedConferenceActionListener());

        // Passing true makes the adapter observe the view model's property changes, so values the
        // view model sets show up in the bound fields and list as well as the other way round.
        BeanAdapter<ConferenceCallViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);
        Bindings.bind(destinationNumberText, beanAdapter.getValueModel("destinationNumber"));
        Bindings.bind(originatingNumberText, beanAdapter.getValueModel("originatingNumber"));
        Bindings.bind(newCallIdText, beanAdapter.getValueModel("newCallId"));

        // The rooms come from conferenceIds, and the chosen room is kept in selectedConferenceId.
        Bindings.bind(conferenceIdsList, new SelectionInList<String>(beanAdapter.getValueModel("conferenceIds"),
                beanAdapter.getValueModel("selectedConferenceId")));

        // For each table the model is set first, then the selection model is replaced, and only
        // then is the view model's listener added, so the listener sits on the bound selection
        // model.
        callTable.setModel(viewModel.getCallTableModel());
        // The replaced selection model carries the view model's selected rows, so a row picked in
        // the table is what the view model's actions operate on.
        callTable.setSelectionModel(new MultiListSelectionAdapter(viewModel.getSelectedCallTableRows()));
        callTable.getSelectionModel().addListSelectionListener(viewModel.getSelectedCallTableRowsListener());

        // The conference call table is wired the same way as the call table, with its own row list
        // and listener from the view model.
        conferenceCallTable.setModel(viewModel.getConferenceCallTableModel());
        conferenceCallTable.setSelectionModel(
                new MultiListSelectionAdapter(viewModel.getSelectedConferenceCallTableRows()));
        conferenceCallTable.getSelectionModel().addListSelectionListener(
                viewModel.getSelectedConferenceCallTableRowsListener());

        // As in the Call tab, the call table shows only these columns of its model. With
        // AUTO_RESIZE_OFF (setupTable) every column of both tables keeps a readable width, and the
        // scroll panes scroll sideways. The models fire no structure changes that would rebuild them.
        Set<CallProperties> shownCallColumns = EnumSet.of(CallProperties.id, CallProperties.state, CallProperties.calledNumber,
                CallProperties.calledName, CallProperties.callerNumber, CallProperties.callerName, CallProperties.jabberId);
        // The loop runs from the last view column down to the first. removeColumn shifts only the
        // columns to the right of the removed one, and those have already been visited, so each
        // remaining index still points to an unchecked column. For example, with ten columns,
        // removing index 3 leaves 0 to 2 in place for the next steps. removeColumn changes only
        // the view, so the model keeps all its data. CallProperties.valueOf throws
        // IllegalArgumentException for a name that is not a constant, so every column name of the
        // call table model must match a CallProperties constant exactly.
        for (int i = callTable.getColumnCount() - 1; i >= 0; i--) {
            if (!shownCallColumns.contains(CallProperties.valueOf(callTable.getColumnName(i)))) {
                callTable.removeColumn(callTable.getColumnModel().getColumn(i));
            }
        }
        // This runs after the columns are removed, so it only touches the seven call columns that
        // are left, plus every conference call column. Seven columns at 160 pixels need at least
        // 1120 pixels, which is far wider than the 396-pixel call table pane.
        for (JTable table : new JTable[] { callTable, conferenceCallTable }) {
            for (int i = 0; i < table.getColumnCount(); i++) {
                // TableColumn.setMinWidth also raises the column's current and preferred widths
                // when they are below the new minimum, so every column opens at 160 pixels or
                // more.
                table.getColumnModel().getColumn(i).setMinWidth(160);
            }
        }
    }
}

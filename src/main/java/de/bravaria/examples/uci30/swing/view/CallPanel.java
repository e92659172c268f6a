/*
 * Builds a Swing panel of call-control buttons, input fields, a message-waiting list, a mailbox
 * picker, two image labels and two tables, and wires them to a CallViewModel. The constructor runs
 * initComponents, which lays out the widgets through lazy getters, so the widget fields are filled
 * before anything else reads them. setViewModel must be called afterwards. It attaches the view
 * model's action listeners to the buttons, registers property listeners that enable or disable
 * buttons, binds fields, list, combos and images to view-model properties through a JGoodies
 * BeanAdapter, and swaps the two placeholder table models for the view model's own. Clicks flow to
 * the view model; state flows back through property events and value models.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.ComboBoxAdapter;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.model.Config;
import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.CallViewModel;
import de.bravaria.integration.uci.java.v30.values.CallProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * Panel that keeps no call state of its own: whatever it shows comes from the CallViewModel handed
 * to setViewModel, and each button click is passed straight to a listener the view model supplies.
 */
public class CallPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Widget fields are created lazily by their getters. initComponents calls every getter once,
     * so after construction these fields are set, except parkAndOrbitIdCombo, which only
     * initBindings creates.
     */
    private JButton            transferToVoicemailBoxButton;
    private JButton            grabCallFromVoicemailBoxButton;
    private JButton            parkAndOrbitCallButton;
    private JButton            monitorCallButton;

    private JButton            placeConsultationCallButteon;
    private JButton            transferConsultationCallButton;
    private JButton            transferToConferenceConsultationCallCallButton;

    private JButton            switchPhoneButton;
    private JButton            transferCallButton;
    private JButton            forwardCallButton;
    private JButton            conferenceCallButton;
    private JButton            resumeCallButton;
    private JButton            holdCallButton;
    private JButton            hangupCallButton;

    private JButton            placeCallWithPhoneButton;
    private JButton            placeCallWithNumberButton;
    private JButton            getCallIdsButton;
    private JButton            getCallStateButton;
    private JButton            dialVoicemailBoxButton;
    private JButton            playDtmfButton;
    private JButton            imageForHashButton;
    private JButton            imageFromDoorlineButton;
    private JButton            openDoorlineButton;
    private JButton            getMwiStateButton;

    /**
     * Tooltip hints shown on disabled buttons. Field initializers run before the constructor body,
     * so both strings are set before initComponents reads them. The enable listeners put the hint
     * back whenever a button is disabled and clear it when the button is enabled.
     */
    private String             selectSingleCall   = "Select a single call";
    private String             selectTwoCalls     = "Select two calls";

    private JScrollPane        callTableScrollPane;
    private JScrollPane        mwiListScrollPane;
    private JScrollPane        callDetailsTableScrollPane;
    private JList              mwiList;
    private JTable             callTable;
    private JTable             callDetailsTable;
    private JLabel             newCallIdLabel;
    private JLabel             destinationNumberLabel;
    private JLabel             originatingNumberLabel;
    private JLabel             dtmfCodeLabel;
    private JLabel             avatarLabel;
    private JLabel             doorlineLabel;
    private JTextField         newCallIdText;
    private JTextField         destinationNumberText;
    private JTextField         originatingNumberText;
    private JTextField         playDtmfText;
    /**
     * Not built by initComponents: initBindings creates it because its model is tied to the view
     * model's parkAndOrbitNumber property, and adds it to the panel there.
     */
    private JComboBox          parkAndOrbitIdCombo;
    private JComboBox          mailboxCombo;

    private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

    /**
     * Builds and places the widgets only. Until setViewModel runs, buttons have no action
     * listeners and the tables show the empty placeholder models.
     */
    public CallPanel() {
        initComponents();
    }

    /**
     * Calls every widget getter once, which creates, configures and caches each widget, then adds
     * it with fixed layout constraints. Nothing here touches the view model, so the panel can be
     * built before one exists.
     */
    private void initComponents() {
        // Minimum and preferred size are both 850 by 500, the area the fixed offsets below are
        // laid out in.
        setMinimumSize(new Dimension(850, 500));
        setPreferredSize(new Dimension(850, 500));
        setLayout(new GroupLayout());
        // Labels sit in the column at 9 and their text fields in the column at 130, one pair per
        // row, with rows stepping down by 30 (10, 40, 70, 100): destination number, call id,
        // originating number and DTMF code.
        add(getDestinationNumberLabel(), new Constraints(new Leading(9, 100, 6), new Leading(10, 6, 6)));
        add(getNewCallIdLabel(), new Constraints(new Leading(9, 100, 6), new Leading(40, 6, 6)));
        add(getOriginatingNumberLabel(), new Constraints(new Leading(9, 100, 6), new Leading(70, 6, 6)));
        add(getDtmfCodeLabel(), new Constraints(new Leading(9, 100, 6), new Leading(100, 6, 6)));
        // The MWI list sits under the four label and field rows, in the same left column as the
        // details table added at the end.
        add(getMwiListScrollPane(), new Constraints(new Leading(9, 230, 6, 6), new Leading(130, 90, 6, 6)));
        add(getDestinationNumberText(), new Constraints(new Leading(130, 110, 6, 6), new Leading(10, 6, 6)));
        add(getNewCallIdText(), new Constraints(new Leading(130, 110, 6, 6), new Leading(40, 6, 6)));
        add(getOriginatingNumberText(), new Constraints(new Leading(130, 110, 6, 6), new Leading(70, 6, 6)));
        add(getPlayDtmfText(), new Constraints(new Leading(130, 110, 6, 6), new Leading(100, 6, 6)));
        // Column 250 holds dialing and per-call extras from row 10 down to row 190, then, after a
        // gap, the three consultation buttons at rows 230, 260 and 290.
        add(getPlaceCallWithPhoneButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(10, 6, 6)));
        add(getPlaceCallWithNumberButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(40, 6, 6)));
        add(getForwardCallButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(70, 6, 6)));
        add(getPlayDtmfButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(100, 6, 6)));
        add(getImageForHashButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(130, 6, 6)));
        add(getImageFromDoorlineButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(160, 6, 6)));
        add(getOpenDoorlineButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(190, 6, 6)));
        // Column 410 holds the basic call controls: hold, resume, hangup, transfer and conference
        // here, monitor and call2go further down.
        add(getHoldCallButton(), new Constraints(new Leading(410, 100, 6, 6), new Leading(10, 6, 6)));
        add(getResumeCallButton(), new Constraints(new Leading(410, 100, 6, 6), new Leading(40, 6, 6)));
        add(getHangupCallButton(), new Constraints(new Leading(410, 100, 6, 6), new Leading(70, 6, 6)));
        add(getTransferCallButton(), new Constraints(new Leading(410, 100, 6, 6), new Leading(100, 6, 6)));
        add(getConferenceCallButton(), new Constraints(new Leading(410, 100, 6, 6), new Leading(130, 6, 6)));
        add(getPlaceConsultationCallButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(230, 6, 6)));
        add(getTransferConsultationCallButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(260, 6, 6)));
        add(getTransferConsultationCallToConferenceCallButton(), new Constraints(new Leading(250, 150, 6, 6), new Leading(290, 6, 6)));
        add(getMonitorCallButton(), new Constraints(new Leading(410, 100, 6, 6), new Leading(160, 6, 6)));
        add(getSwitchPhoneButton(), new Constraints(new Leading(410, 100, 6, 6), new Leading(190, 6, 6)));
        // Column 520 holds the query buttons and the avatar label, column 630 park-and-orbit,
        // voicemail and the doorline label, and column 740 the mailbox combo and the grab button.
        // The slot at column 740, row 10 stays empty here; initBindings puts the park-and-orbit
        // combo there.
        add(getGetCallStateButton(), new Constraints(new Leading(520, 100, 6, 6), new Leading(10, 6, 6)));
        add(getGetCallIdsButton(), new Constraints(new Leading(520, 100, 6, 6), new Leading(40, 6, 6)));
        add(getGetMwiStateButton(), new Constraints(new Leading(520, 100, 6, 6), new Leading(70, 6, 6)));
        add(getAvatarLabel(), new Constraints(new Leading(520, 58, 6, 6), new Leading(100, 58, 6, 6)));
        add(getParkAndOrbitCallButton(), new Constraints(new Leading(630, 100, 6, 6), new Leading(10, 6, 6)));
        add(getTransferToVoicemailBoxButton(), new Constraints(new Leading(630, 100, 6, 6), new Leading(40, 6, 6)));
        add(getDialVoicemailBoxButton(), new Constraints(new Leading(630, 100, 6, 6), new Leading(70, 6, 6)));
        add(getDoorlineLabel(), new Constraints(new Leading(630, 130, 10, 10), new Leading(100, 130, 6, 6)));
        add(getMailboxCombo(), new Constraints(new Leading(740, 100, 6, 6), new Leading(40, 6, 6)));
        add(getGrabCallFromVoicemailBoxButton(), new Constraints(new Leading(740, 100, 10, 10), new Leading(70, 6, 6)));
        // The call table is the one widget given a Bilateral horizontal constraint; every other
        // widget uses Leading on both axes.
        add(getCallTableScrollPane(), new Constraints(new Bilateral(250, 10, 500), new Leading(320, 140, 6, 6)));
        // The details table goes in the left column starting at row 230, below the MWI list.
        add(getCallDetailsTableScrollPane(), new Constraints(new Leading(9, 230, 6, 6), new Leading(230, 230, 6, 6)));
    }

    /**
     * Label for the DTMF field. Like the other label getters, it creates the label on the first
     * call and returns the cached one afterwards.
     */
    private JLabel getDtmfCodeLabel() {
        if (dtmfCodeLabel == null) {
            dtmfCodeLabel = new JLabel();
            dtmfCodeLabel.setText("Dtmf Code");
        }
        return dtmfCodeLabel;
    }

    /**
     * Creates the scroll pane on the first call and makes the MWI list its view, creating that
     * list through getMwiList. Later calls return the cached pane.
     */
    private JScrollPane getMwiListScrollPane() {
        if (mwiListScrollPane == null) {
            mwiListScrollPane = new JScrollPane();
            mwiListScrollPane.setViewportView(getMwiList());
        }
        return mwiListScrollPane;
    }

    /**
     * Starts with Swing's default empty model. initBindings binds it to the view model's mwiInfos
     * list and selectedMwiInfo selection.
     */
    private JList getMwiList() {
        if (mwiList == null) {
            mwiList = new JList();
        }
        return mwiList;
    }

    /**
     * Centered text in a black line border. The text stays when initBindings feeds an icon from
     * the view model's doorline property, so text and image show together.
     */
    private JLabel getDoorlineLabel() {
        if (doorlineLabel == null) {
            doorlineLabel = new JLabel("Doorline Image", JLabel.CENTER);
            doorlineLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        }
        return doorlineLabel;
    }

    /**
     * Same setup as the doorline label. Its icon comes from the view model's avatar property
     * through PropertyConnector in initBindings.
     */
    private JLabel getAvatarLabel() {
        if (avatarLabel == null) {
            avatarLabel = new JLabel("Avatar Image", JLabel.CENTER);
            avatarLabel.setBorder(BorderFactory.createLineBorder(Color.black));
        }
        return avatarLabel;
    }

    /**
     * The empty DefaultComboBoxModel is a placeholder. Bindings.bind in initBindings installs a
     * model backed by the mailboxValues list and the selectedMailbox value. The custom renderer is
     * set once, here.
     */
    private JComboBox getMailboxCombo() {
        if (mailboxCombo == null) {
            mailboxCombo = new JComboBox();
            mailboxCombo.setModel(new DefaultComboBoxModel());
            mailboxCombo.setRenderer(new MailboxesListCellRenderer());
        }
        return mailboxCombo;
    }

    /**
     * Starts disabled with the single-call hint. Only an event named
     * transferToVoicemailBoxIsAllowed, handled by enableTransferToVoicemailBoxButton, changes its
     * state.
     */
    private JButton getTransferToVoicemailBoxButton() {
        if (transferToVoicemailBoxButton == null) {
            transferToVoicemailBoxButton = new JButton();
            transferToVoicemailBoxButton.setText("transferToVM");
            transferToVoicemailBoxButton.setEnabled(false);
            transferToVoicemailBoxButton.setToolTipText(selectSingleCall);
        }
        return transferToVoicemailBoxButton;
    }

    /**
     * Label for the originating number field in the first column.
     */
    private JLabel getOriginatingNumberLabel() {
        if (originatingNumberLabel == null) {
            originatingNumberLabel = new JLabel();
            originatingNumberLabel.setText("originatingNumber");
        }
        return originatingNumberLabel;
    }

    /**
     * Initial text is Config's originatingNumber value. After setViewModel, the field is bound to
     * the view model's originatingNumber property. The focus listener selects all text whenever
     * the field gains focus, so typing replaces the old number.
     */
    private JTextField getOriginatingNumberText() {
        if (originatingNumberText == null) {
            originatingNumberText = new JTextField();
            originatingNumberText.setText(Config.getValue("originatingNumber"));
            originatingNumberText.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent event) {
                    originatingNumberTextFocusFocusGained(event);
                }

            });
        }
        return originatingNumberText;
    }

    /**
     * Preloaded from Config's playDtmfText value and later bound to the view model's dtmfDigits
     * property. Unlike the three other text fields, it has no select-all focus listener.
     */
    private JTextField getPlayDtmfText() {
        if (playDtmfText == null) {
            playDtmfText = new JTextField();
            playDtmfText.setText(Config.getValue("playDtmfText"));
        }
        return playDtmfText;
    }

    /**
     * Starts enabled. Only a placeCallWithNumberIsAllowed event can turn it off, and no tooltip is
     * set either way.
     */
    private JButton getPlaceCallWithNumberButton() {
        if (placeCallWithNumberButton == null) {
            placeCallWithNumberButton = new JButton();
            placeCallWithNumberButton.setText("placeCallWithNumber");
        }
        return placeCallWithNumberButton;
    }

    /**
     * Starts enabled. callVoicemailBoxIsAllowed events toggle it without touching its tooltip.
     */
    private JButton getDialVoicemailBoxButton() {
        if (dialVoicemailBoxButton == null) {
            dialVoicemailBoxButton = new JButton();
            dialVoicemailBoxButton.setText("Dial VM");
        }
        return dialVoicemailBoxButton;
    }

    /**
     * Explicitly enabled at start. parkAndOrbitIsAllowed events toggle it, again with no tooltip.
     */
    private JButton getParkAndOrbitCallButton() {
        if (parkAndOrbitCallButton == null) {
            parkAndOrbitCallButton = new JButton();
            parkAndOrbitCallButton.setText("P&O");
            parkAndOrbitCallButton.setEnabled(true);
        }
        return parkAndOrbitCallButton;
    }

    /**
     * Initial text is Config's destinationNumber value, replaced by the binding to
     * destinationNumber in initBindings. It selects all text on focus, like the originating number
     * field.
     */
    private JTextField getDestinationNumberText() {
        if (destinationNumberText == null) {
            destinationNumberText = new JTextField();
            destinationNumberText.setText(Config.getValue("destinationNumber"));
            destinationNumberText.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent event) {
                    destinationNumberTextFocusFocusGained(event);
                }

            });
        }
        return destinationNumberText;
    }

    private JLabel getDestinationNumberLabel() {
        if (destinationNumberLabel == null) {
            destinationNumberLabel = new JLabel();
            destinationNumberLabel.setText("destinationNumber");
        }
        return destinationNumberLabel;
    }

    /**
     * Labelled callId; its field is bound to the view model's newCallId property.
     */
    private JLabel getNewCallIdLabel() {
        if (newCallIdLabel == null) {
            newCallIdLabel = new JLabel();
            newCallIdLabel.setText("callId");
        }
        return newCallIdLabel;
    }

    /**
     * Starts with Config's callId value, then is bound to newCallId. It selects all text on focus.
     */
    private JTextField getNewCallIdText() {
        if (newCallIdText == null) {
            newCallIdText = new JTextField();
            newCallIdText.setText(Config.getValue("callId"));
            newCallIdText.addFocusListener(new FocusAdapter() {
                public void focusGained(FocusEvent event) {
                    newCallIdTextFocusFocusGained(event);
                }

            });
        }
        return newCallIdText;
    }

    /**
     * Disabled with the single-call hint until a getCallStateIsAllowed event with value true
     * arrives.
     */
    private JButton getGetCallStateButton() {
        if (getCallStateButton == null) {
            getCallStateButton = new JButton();
            getCallStateButton.setText("getCallState");
            getCallStateButton.setEnabled(false);
            getCallStateButton.setToolTipText(selectSingleCall);
        }
        return getCallStateButton;
    }

    /**
     * Creates or returns the same grabCallFromVoicemailBoxButton field as
     * getGrabCallFromVoicemailBoxButton, with identical settings. initComponents calls the other
     * getter first, so this one returns the button already placed in the panel.
     */
    private JButton getGrabCallFromVoicemailBox() {
        if (grabCallFromVoicemailBoxButton == null) {
            grabCallFromVoicemailBoxButton = new JButton();
            grabCallFromVoicemailBoxButton.setText("grabFromVM");
            grabCallFromVoicemailBoxButton.setEnabled(false);
            grabCallFromVoicemailBoxButton.setToolTipText(selectSingleCall);
        }
        return grabCallFromVoicemailBoxButton;
    }

    /**
     * No property listener targets this button, so it stays enabled for the panel's whole life.
     */
    private JButton getGetCallIdsButton() {
        if (getCallIdsButton == null) {
            getCallIdsButton = new JButton();
            getCallIdsButton.setText("getCallIds");
        }
        return getCallIdsButton;
    }

    /**
     * Starts enabled. placeCallWithPhoneIsAllowed events toggle it with no tooltip.
     */
    private JButton getPlaceCallWithPhoneButton() {
        if (placeCallWithPhoneButton == null) {
            placeCallWithPhoneButton = new JButton();
            placeCallWithPhoneButton.setText("placeCallWithPhone");
        }
        return placeCallWithPhoneButton;
    }

    /**
     * Disabled with the single-call hint until getDoorlineImageIsAllowed fires true. Its result,
     * if any, shows up through the doorline label's binding.
     */
    private JButton getImageFromDoorlineButton() {
        if (imageFromDoorlineButton == null) {
            imageFromDoorlineButton = new JButton();
            imageFromDoorlineButton.setText("get Doorline Image");
            imageFromDoorlineButton.setEnabled(false);
            imageFromDoorlineButton.setToolTipText(selectSingleCall);
        }
        return imageFromDoorlineButton;
    }

    /**
     * Like getCallIds, no property listener targets it, so it stays enabled.
     */
    private JButton getGetMwiStateButton() {
        if (getMwiStateButton == null) {
            getMwiStateButton = new JButton();
            getMwiStateButton.setText("getMwiState");
        }
        return getMwiStateButton;
    }

    /**
     * The getter initComponents uses for the grab button. Whichever of the two grab getters runs
     * first creates the shared field.
     */
    private JButton getGrabCallFromVoicemailBoxButton() {
        if (grabCallFromVoicemailBoxButton == null) {
            grabCallFromVoicemailBoxButton = new JButton();
            grabCallFromVoicemailBoxButton.setText("grabFromVM");
            grabCallFromVoicemailBoxButton.setEnabled(false);
            grabCallFromVoicemailBoxButton.setToolTipText(selectSingleCall);
        }
        return grabCallFromVoicemailBoxButton;
    }

    /**
     * Disabled with the single-call hint. Only openDoorIsAllowed changes it.
     */
    private JButton getOpenDoorlineButton() {
        if (openDoorlineButton == null) {
            openDoorlineButton = new JButton();
            openDoorlineButton.setText("Open Door");
            openDoorlineButton.setEnabled(false);
            openDoorlineButton.setToolTipText(selectSingleCall);
        }
        return openDoorlineButton;
    }

    /**
     * Labelled getAvatar. It is enabled by getAvatarIsAllowed and, once bound, calls the view
     * model's image-for-hash action.
     */
    private JButton getImageForHashButton() {
        if (imageForHashButton == null) {
            imageForHashButton = new JButton();
            imageForHashButton.setText("getAvatar");
            imageForHashButton.setEnabled(false);
            imageForHashButton.setToolTipText(selectSingleCall);
        }
        return imageForHashButton;
    }

    /**
     * Disabled with the single-call hint. playDtmfIsAllowed toggles it. The digits it uses come
     * from the field bound to dtmfDigits.
     */
    private JButton getPlayDtmfButton() {
        if (playDtmfButton == null) {
            playDtmfButton = new JButton();
            playDtmfButton.setText("play this Dtmf");
            playDtmfButton.setEnabled(false);
            playDtmfButton.setToolTipText(selectSingleCall);
        }
        return playDtmfButton;
    }

    /**
     * Disabled until hangupCallIsAllowed fires true.
     */
    private JButton getHangupCallButton() {
        if (hangupCallButton == null) {
            hangupCallButton = new JButton();
            hangupCallButton.setText("hangup");
            hangupCallButton.setEnabled(false);
            hangupCallButton.setToolTipText(selectSingleCall);
        }
        return hangupCallButton;
    }

    /**
     * Disabled until holdIsAllowed fires true.
     */
    private JButton getHoldCallButton() {
        if (holdCallButton == null) {
            holdCallButton = new JButton();
            holdCallButton.setText("hold");
            holdCallButton.setEnabled(false);
            holdCallButton.setToolTipText(selectSingleCall);
        }
        return holdCallButton;
    }

    /**
     * Disabled until transferConsultCallIsAllowed fires true.
     */
    private JButton getTransferConsultationCallButton() {
        if (transferConsultationCallButton == null) {
            transferConsultationCallButton = new JButton();
            transferConsultationCallButton.setText("transferConsult");
            transferConsultationCallButton.setEnabled(false);
            transferConsultationCallButton.setToolTipText(selectSingleCall);
        }
        return transferConsultationCallButton;
    }

    /**
     * Disabled until transferToConferenceConsultationCallIsAllowed fires true.
     */
    private JButton getTransferConsultationCallToConferenceCallButton() {
        if (transferToConferenceConsultationCallCallButton == null) {
            transferToConferenceConsultationCallCallButton = new JButton();
            transferToConferenceConsultationCallCallButton.setText("transferConference");
            transferToConferenceConsultationCallCallButton.setEnabled(false);
            transferToConferenceConsultationCallCallButton.setToolTipText(selectSingleCall);
        }
        return transferToConferenceConsultationCallCallButton;
    }

    /**
     * Labelled consult. Disabled until consultCallIsAllowed fires true.
     */
    private JButton getPlaceConsultationCallButton() {
        if (placeConsultationCallButteon == null) {
            placeConsultationCallButteon = new JButton();
            placeConsultationCallButteon.setText("consult");
            placeConsultationCallButteon.setEnabled(false);
            placeConsultationCallButteon.setToolTipText(selectSingleCall);
        }
        return placeConsultationCallButteon;
    }

    /**
     * Disabled until monitorIsAllowed fires true.
     */
    private JButton getMonitorCallButton() {
        if (monitorCallButton == null) {
            monitorCallButton = new JButton();
            monitorCallButton.setText("monitor");
            monitorCallButton.setEnabled(false);
            monitorCallButton.setToolTipText(selectSingleCall);
        }
        return monitorCallButton;
    }

    /**
     * Disabled until resumeIsAllowed fires true.
     */
    private JButton getResumeCallButton() {
        if (resumeCallButton == null) {
            resumeCallButton = new JButton();
            resumeCallButton.setText("resume");
            resumeCallButton.setEnabled(false);
            resumeCallButton.setToolTipText(selectSingleCall);
        }
        return resumeCallButton;
    }

    /**
     * Never disabled and never given a tooltip: no property listener targets it.
     */
    private JButton getConferenceCallButton() {
        if (conferenceCallButton == null) {
            conferenceCallButton = new JButton();
            conferenceCallButton.setText("conference");
        }
        return conferenceCallButton;
    }

    /**
     * Disabled until forwardIsAllowed fires true.
     */
    private JButton getForwardCallButton() {
        if (forwardCallButton == null) {
            forwardCallButton = new JButton();
            forwardCallButton.setText("forward/blindTransfer");
            forwardCallButton.setEnabled(false);
            forwardCallButton.setToolTipText(selectSingleCall);
        }
        return forwardCallButton;
    }

    /**
     * Its disabled tooltip asks for two calls instead of one, and enableTransferButton restores
     * that same two-call hint.
     */
    private JButton getTransferCallButton() {
        if (transferCallButton == null) {
            transferCallButton = new JButton();
            transferCallButton.setText("transfer");
            transferCallButton.setEnabled(false);
            transferCallButton.setToolTipText(selectTwoCalls);
        }
        return transferCallButton;
    }

    /**
     * Labelled call2go. Disabled until switchPhoneIsAllowed fires true.
     */
    private JButton getSwitchPhoneButton() {
        if (switchPhoneButton == null) {
            switchPhoneButton = new JButton();
            switchPhoneButton.setText("call2go");
            switchPhoneButton.setEnabled(false);
            switchPhoneButton.setToolTipText(selectSingleCall);
        }
        return switchPhoneButton;
    }

    /**
     * Creates the pane on the first call and puts the call table, created through getCallTable, in
     * its viewport.
     */
    private JScrollPane getCallTableScrollPane() {
        if (callTableScrollPane == null) {
            callTableScrollPane = new JScrollPane();
            callTableScrollPane.setViewportView(getCallTable());
        }
        return callTableScrollPane;
    }

    /**
     * The model built here has no rows or columns and is a placeholder; initBindings replaces it
     * with the view model's call table model. Single selection applies only to the default
     * selection model. initBindings swaps in a MultiListSelectionAdapter, whose own mode then
     * governs selection.
     */
    private JTable getCallTable() {
        if (callTable == null) {
            callTable = new JTable();
            callTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {

                private static final long serialVersionUID = 1L;

                Class<?>[] types = new Class[] {};

                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            callTable.setRowSelectionAllowed(true);
            callTable.setColumnSelectionAllowed(false);
            callTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return callTable;
    }

    /**
     * Auto-resize is off, so columns keep their widths instead of being squeezed into the
     * viewport. The as-needed horizontal bar then scrolls when the columns are wider than the
     * pane.
     */
    private JScrollPane getCallDetailsTableScrollPane() {
        if (callDetailsTableScrollPane == null) {
            callDetailsTableScrollPane = new JScrollPane(getCallDetailsTable(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            getCallDetailsTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return callDetailsTableScrollPane;
    }

    /**
     * Row and column selection are both off. The placeholder model is swapped in initBindings for
     * the view model's call details model, and a row sorter limits the visible rows.
     */
    private JTable getCallDetailsTable() {
        if (callDetailsTable == null) {
            callDetailsTable = new JTable();
            callDetailsTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {

                private static final long serialVersionUID = 1L;

                Class<?>[] types = new Class[] {};

                public Class<?> getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }
            });
            callDetailsTable.setRowSelectionAllowed(false);
            callDetailsTable.setColumnSelectionAllowed(false);
            callDetailsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        return callDetailsTable;
    }

    /**
     * Selects the whole text so a new value replaces the old one as soon as the user types.
     */
    private void destinationNumberTextFocusFocusGained(FocusEvent event) {
        destinationNumberText.selectAll();
    }

    /**
     * Same select-all on focus for the call id field.
     */
    private void newCallIdTextFocusFocusGained(FocusEvent event) {
        newCallIdText.selectAll();
    }

    /**
     * Each listener field is built by an instance initializer, so it exists before the constructor
     * body and is ready for initBindings to register. Each one checks the event's property name
     * against one literal. On a match it unboxes the new value, so the view model must fire a
     * non-null Boolean under that name. An enabled button gets a null tooltip, which removes it; a
     * disabled one gets the hint back.
     */
    private PropertyChangeListener enableGetCallStateButton = new PropertyChangeListener() {
                                                                @Override
                                                                public void propertyChange(PropertyChangeEvent e) {
                                                                    if (e.getPropertyName() == "getCallStateIsAllowed") {
                                                                        boolean enableButton = (Boolean) e.getNewValue();
                                                                        getGetCallStateButton().setEnabled(enableButton);
                                                                        getGetCallStateButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                    }
                                                                }
                                                            };

    /**
     * Toggles enabled state only: this button starts with no tooltip and none is ever set.
     */
    private PropertyChangeListener enablePlaceCallWithPhoneButton = new PropertyChangeListener() {
                                                                      @Override
                                                                      public void propertyChange(PropertyChangeEvent e) {
                                                                          if (e.getPropertyName() == "placeCallWithPhoneIsAllowed") {
                                                                              getPlaceCallWithPhoneButton().setEnabled((boolean) e.getNewValue());
                                                                          }
                                                                      }
                                                                  };

    /**
     * Enabled state only, no tooltip, like the place-with-phone listener.
     */
    private PropertyChangeListener enablePlaceCallWithNumberButton = new PropertyChangeListener() {
                                                                       @Override
                                                                       public void propertyChange(PropertyChangeEvent e) {
                                                                           if (e.getPropertyName() == "placeCallWithNumberIsAllowed") {
                                                                               getPlaceCallWithNumberButton().setEnabled((boolean) e.getNewValue());
                                                                           }
                                                                       }
                                                                   };

    /**
     * Enables or disables hangup and swaps its tooltip between none and the single-call hint.
     */
    private PropertyChangeListener enableHangupButton = new PropertyChangeListener() {
                                                          @Override
                                                          public void propertyChange(PropertyChangeEvent e) {
                                                              if (e.getPropertyName() == "hangupCallIsAllowed") {
                                                                  boolean enableButton = (Boolean) e.getNewValue();
                                                                  getHangupCallButton().setEnabled(enableButton);
                                                                  getHangupCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                              }
                                                          }
                                                      };

    /**
     * Same pattern for hold, keyed on holdIsAllowed.
     */
    private PropertyChangeListener enableHoldButton = new PropertyChangeListener() {
                                                        @Override
                                                        public void propertyChange(PropertyChangeEvent e) {
                                                            if (e.getPropertyName() == "holdIsAllowed") {
                                                                boolean enableButton = (Boolean) e.getNewValue();
                                                                getHoldCallButton().setEnabled(enableButton);
                                                                getHoldCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                            }
                                                        }
                                                    };

    /**
     * Same pattern for resume, keyed on resumeIsAllowed.
     */
    private PropertyChangeListener enableResumeCallButton = new PropertyChangeListener() {
                                                              @Override
                                                              public void propertyChange(PropertyChangeEvent e) {
                                                                  if (e.getPropertyName() == "resumeIsAllowed") {
                                                                      boolean enableButton = (Boolean) e.getNewValue();
                                                                      getResumeCallButton().setEnabled(enableButton);
                                                                      getResumeCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                  }
                                                              }
                                                          };

    /**
     * Same pattern for the forward button, keyed on forwardIsAllowed.
     */
    private PropertyChangeListener enableForwardButton = new PropertyChangeListener() {
                                                           @Override
                                                           public void propertyChange(PropertyChangeEvent e) {
                                                               if (e.getPropertyName() == "forwardIsAllowed") {
                                                                   boolean enableButton = (Boolean) e.getNewValue();
                                                                   getForwardCallButton().setEnabled(enableButton);
                                                                   getForwardCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                               }
                                                           }
                                                       };

    /**
     * The one listener that restores the two-call hint, matching the text set when the transfer
     * button was built.
     */
    private PropertyChangeListener enableTransferButton = new PropertyChangeListener() {
                                                            @Override
                                                            public void propertyChange(PropertyChangeEvent e) {
                                                                if (e.getPropertyName() == "transferIsAllowed") {
                                                                    boolean enableButton = (Boolean) e.getNewValue();
                                                                    getTransferCallButton().setEnabled(enableButton);
                                                                    getTransferCallButton().setToolTipText(enableButton ? null : selectTwoCalls);
                                                                }
                                                            }
                                                        };

    /**
     * Toggles the call2go button on switchPhoneIsAllowed.
     */
    private PropertyChangeListener enableSwitchPhoneButton = new PropertyChangeListener() {
                                                               @Override
                                                               public void propertyChange(PropertyChangeEvent e) {
                                                                   if (e.getPropertyName() == "switchPhoneIsAllowed") {
                                                                       boolean enableButton = (Boolean) e.getNewValue();
                                                                       getSwitchPhoneButton().setEnabled(enableButton);
                                                                       getSwitchPhoneButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                   }
                                                               }
                                                           };

    /**
     * Toggles the monitor button on monitorIsAllowed.
     */
    private PropertyChangeListener enableMonitorCallButton = new PropertyChangeListener() {
                                                               @Override
                                                               public void propertyChange(PropertyChangeEvent e) {
                                                                   if (e.getPropertyName() == "monitorIsAllowed") {
                                                                       boolean enableButton = (Boolean) e.getNewValue();
                                                                       getMonitorCallButton().setEnabled(enableButton);
                                                                       getMonitorCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                   }
                                                               }
                                                           };

    /**
     * Enabled state only. The park-and-orbit button starts enabled and never has a tooltip.
     */
    private PropertyChangeListener enableParkAndOrbitCallButton = new PropertyChangeListener() {
                                                                    @Override
                                                                    public void propertyChange(PropertyChangeEvent e) {
                                                                        if (e.getPropertyName() == "parkAndOrbitIsAllowed") {
                                                                            getParkAndOrbitCallButton().setEnabled((boolean) e.getNewValue());
                                                                        }
                                                                    }
                                                                };

    /**
     * Drives the consult button from consultCallIsAllowed.
     */
    private PropertyChangeListener enablePlaceConsultCallButton = new PropertyChangeListener() {
                                                                    @Override
                                                                    public void propertyChange(PropertyChangeEvent e) {
                                                                        if (e.getPropertyName() == "consultCallIsAllowed") {
                                                                            boolean enableButton = (Boolean) e.getNewValue();
                                                                            getPlaceConsultationCallButton().setEnabled(enableButton);
                                                                            getPlaceConsultationCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                        }
                                                                    }
                                                                };

    /**
     * Drives the transfer-consult button from transferConsultCallIsAllowed.
     */
    private PropertyChangeListener enableTransferConsultCallButton = new PropertyChangeListener() {
                                                                       @Override
                                                                       public void propertyChange(PropertyChangeEvent e) {
                                                                           if (e.getPropertyName() == "transferConsultCallIsAllowed") {
                                                                               boolean enableButton = (Boolean) e.getNewValue();
                                                                               getTransferConsultationCallButton().setEnabled(enableButton);
                                                                               getTransferConsultationCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                           }
                                                                       }
                                                                   };

    /**
     * Drives the transfer-to-conference button from transferToConferenceConsultationCallIsAllowed.
     */
    private PropertyChangeListener enableTransferToConferenceConsultationCallCallButton = new PropertyChangeListener() {
                                                                                            @Override
                                                                                            public void propertyChange(PropertyChangeEvent e) {
                                                                                                if (e.getPropertyName() == "transferToConferenceConsultationCallIsAllowed") {
                                                                                                    boolean enableButton = (Boolean) e.getNewValue();
                                                                                                    getTransferConsultationCallToConferenceCallButton().setEnabled(enableButton);
                                                                                                    getTransferConsultationCallToConferenceCallButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                                                }
                                                                                            }
                                                                                        };

    /**
     * Enabled state only, keyed on callVoicemailBoxIsAllowed.
     */
    private PropertyChangeListener enableDialVoicemailBoxButton = new PropertyChangeListener() {
                                                                    @Override
                                                                    public void propertyChange(PropertyChangeEvent e) {
                                                                        if (e.getPropertyName() == "callVoicemailBoxIsAllowed") {
                                                                            getDialVoicemailBoxButton().setEnabled((boolean) e.getNewValue());
                                                                        }
                                                                    }
                                                                };

    /**
     * Keyed on grabVoicemailBoxCallerWithPhoneIsAllowed. Both grab getters return the same
     * instance, so the button toggled here is the one placed by initComponents.
     */
    private PropertyChangeListener enableGrabCallFromVoicemailBoxButton = new PropertyChangeListener() {
                                                                            @Override
                                                                            public void propertyChange(PropertyChangeEvent e) {
                                                                                if (e.getPropertyName() == "grabVoicemailBoxCallerWithPhoneIsAllowed") {
                                                                                    boolean enableButton = (Boolean) e.getNewValue();
                                                                                    getGrabCallFromVoicemailBoxButton().setEnabled(enableButton);
                                                                                    getGrabCallFromVoicemailBoxButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                                }
                                                                            }
                                                                        };

    /**
     * Keyed on transferToVoicemailBoxIsAllowed.
     */
    private PropertyChangeListener enableTransferToVoicemailBoxButton = new PropertyChangeListener() {
                                                                          @Override
                                                                          public void propertyChange(PropertyChangeEvent e) {
                                                                              if (e.getPropertyName() == "transferToVoicemailBoxIsAllowed") {
                                                                                  boolean enableButton = (Boolean) e.getNewValue();
                                                                                  getTransferToVoicemailBoxButton().setEnabled(enableButton);
                                                                                  getTransferToVoicemailBoxButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                              }
                                                                          }
                                                                      };

    /**
     * Keyed on playDtmfIsAllowed.
     */
    private PropertyChangeListener enablePlayDtmfButton = new PropertyChangeListener() {
                                                            @Override
                                                            public void propertyChange(PropertyChangeEvent e) {
                                                                if (e.getPropertyName() == "playDtmfIsAllowed") {
                                                                    boolean enableButton = (Boolean) e.getNewValue();
                                                                    getPlayDtmfButton().setEnabled(enableButton);
                                                                    getPlayDtmfButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                }
                                                            }
                                                        };

    /**
     * Keyed on openDoorIsAllowed.
     */
    private PropertyChangeListener enableOpenDoorlineButton = new PropertyChangeListener() {
                                                                @Override
                                                                public void propertyChange(PropertyChangeEvent e) {
                                                                    if (e.getPropertyName() == "openDoorIsAllowed") {
                                                                        boolean enableButton = (Boolean) e.getNewValue();
                                                                        getOpenDoorlineButton().setEnabled(enableButton);
                                                                        getOpenDoorlineButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                    }
                                                                }
                                                            };

    /**
     * The button toggled here is the one built by getImageForHashButton, labelled getAvatar.
     */
    private PropertyChangeListener enableGetAvatarButton = new PropertyChangeListener() {
                                                                @Override
                                                                public void propertyChange(PropertyChangeEvent e) {
                                                                    if (e.getPropertyName() == "getAvatarIsAllowed") {
                                                                        boolean enableButton = (Boolean) e.getNewValue();
                                                                        getImageForHashButton().setEnabled(enableButton);
                                                                        getImageForHashButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                    }
                                                                }
                                                            };
                                                            
    /**
     * Keyed on getDoorlineImageIsAllowed; toggles the get Doorline Image button.
     */
    private PropertyChangeListener enableGetDoorlineImageButton = new PropertyChangeListener() {
                                                                @Override
                                                                public void propertyChange(PropertyChangeEvent e) {
                                                                    if (e.getPropertyName() == "getDoorlineImageIsAllowed") {
                                                                        boolean enableButton = (Boolean) e.getNewValue();
                                                                        getImageFromDoorlineButton().setEnabled(enableButton);
                                                                        getImageFromDoorlineButton().setToolTipText(enableButton ? null : selectSingleCall);
                                                                    }
                                                                }
                                                            };
                                                                    

    /**
     * Select-all on focus for the originating number field, registered in its getter.
     */
    private void originatingNumberTextFocusFocusGained(FocusEvent event) {
        originatingNumberText.selectAll();
    }

    /**
     * Public entry point after construction. The view model is dereferenced at once, so it must be
     * non-null. Each call registers another full set of action and property listeners on the
     * buttons and the view model.
     */
    public void setViewModel(CallViewModel viewModel) {
        initBindings(viewModel);
    }

    /**
     * Runs in four stages: button actions, enable and disable listeners, value-model bindings for
     * the inputs and images, and finally the two tables. It reads widget fields such as callTable
     * and mwiList directly, so it depends on initComponents having created them.
     */
    private void initBindings(final CallViewModel viewModel) {

        // Each button forwards its clicks to a listener obtained from the view model; the panel
        // holds no handling logic of its own.
        getGetCallIdsButton().addActionListener(viewModel.getGetCallIdsActionListener());
        getPlaceCallWithPhoneButton().addActionListener(viewModel.getPlaceCallWithPhoneActionListener());
        getPlaceCallWithNumberButton().addActionListener(viewModel.getPlaceCallWithNumberActionListener());
        getHangupCallButton().addActionListener(viewModel.getHangupCallActionListener());
        getHoldCallButton().addActionListener(viewModel.getHoldCallActionListener());
        getResumeCallButton().addActionListener(viewModel.getResumeCallActionListener());
        getConferenceCallButton().addActionListener(viewModel.getConferenceCallActionListener());
        getTransferCallButton().addActionListener(viewModel.getTransferCallActionListener());
        getSwitchPhoneButton().addActionListener(viewModel.getSwitchPhoneActionListener());
        getMonitorCallButton().addActionListener(viewModel.getMonitorCallActionListener());
        getTransferConsultationCallButton().addActionListener(viewModel.getTransferConsultationCallActionListenerActionListener());
        getTransferConsultationCallToConferenceCallButton().addActionListener(viewModel.getTransferToConferenceConsultationCallActionListenerActionListener());
        getPlaceConsultationCallButton().addActionListener(viewModel.getPlaceConsultationCallWithPhoneActionListener());
        getForwardCallButton().addActionListener(viewModel.getForwardCallActionListener());
        getGetCallStateButton().addActionListener(viewModel.getGetCallStateActionListener());
        getParkAndOrbitCallButton().addActionListener(viewModel.getParkAndOrbitActionListener());
        getDialVoicemailBoxButton().addActionListener(viewModel.getDialVoicemailBoxActionListener());
        // Uses the second grab getter, which returns the instance initComponents already created
        // and placed.
        getGrabCallFromVoicemailBox().addActionListener(viewModel.getGrabCallFromVoicemailBoxActionListener());
        getTransferToVoicemailBoxButton().addActionListener(viewModel.getTransferToVoicemailBoxActionListener());
        getPlayDtmfButton().addActionListener(viewModel.getPlayDtmfActionListener());
        getImageForHashButton().addActionListener(viewModel.getImageForHashActionListener());
        getOpenDoorlineButton().addActionListener(viewModel.getOpenDoorLineActionListener());
        getImageFromDoorlineButton().addActionListener(viewModel.getImageFromDoorlineActionListener());
        getGetMwiStateButton().addActionListener(viewModel.getGetMessagWaitingIndicationActionListener());
        

        // With the second argument true, the BeanAdapter observes the view model's bound
        // properties. Each value model taken from it below therefore follows changes fired by the
        // view model and also writes edits back into it.
        BeanAdapter<CallViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);

        // Each listener is registered on the view model as a whole, so it receives every property
        // event and filters by name itself. Order does not matter, since each listener acts on a
        // different property name.
        viewModel.addPropertyChangeListener(enablePlaceCallWithPhoneButton);
        viewModel.addPropertyChangeListener(enableForwardButton);
        viewModel.addPropertyChangeListener(enablePlaceCallWithNumberButton);
        viewModel.addPropertyChangeListener(enablePlayDtmfButton);
        viewModel.addPropertyChangeListener(enableHangupButton);
        viewModel.addPropertyChangeListener(enableSwitchPhoneButton);
        viewModel.addPropertyChangeListener(enableMonitorCallButton);
        viewModel.addPropertyChangeListener(enableDialVoicemailBoxButton);
        viewModel.addPropertyChangeListener(enablePlaceConsultCallButton);
        viewModel.addPropertyChangeListener(enableTransferConsultCallButton);
        viewModel.addPropertyChangeListener(enableTransferToConferenceConsultationCallCallButton);
        viewModel.addPropertyChangeListener(enableGrabCallFromVoicemailBoxButton);
        viewModel.addPropertyChangeListener(enableTransferToVoicemailBoxButton);
        viewModel.addPropertyChangeListener(enableGetCallStateButton);
        viewModel.addPropertyChangeListener(enableParkAndOrbitCallButton);
        viewModel.addPropertyChangeListener(enableResumeCallButton);
        viewModel.addPropertyChangeListener(enableTransferButton);
        viewModel.addPropertyChangeListener(enableHoldButton);
        viewModel.addPropertyChangeListener(enableOpenDoorlineButton);
        viewModel.addPropertyChangeListener(enableGetDoorlineImageButton);
        viewModel.addPropertyChangeListener(enableGetAvatarButton);


        // The null guard means the combo and its value list are built only once, even if this runs
        // again.
        if (this.parkAndOrbitIdCombo == null) {
            // Builds 100 two-digit strings from 00 to 99. For i = 7 a zero is prepended, giving
            // 07; i = 42 stays 42.
            LinkedList<String> values = new LinkedList<>();
            for (int i = 0; i < 100; i++) {
                String value = "";
                if (i < 10) {
                    value += "0";
                }
                value += String.valueOf(i);
                values.add(value);
            }

            // ComboBoxAdapter shows the fixed array and keeps the selection in the
            // parkAndOrbitNumber value model, so picking an item writes that string into the view
            // model.
            this.parkAndOrbitIdCombo = new JComboBox<>(new ComboBoxAdapter<>(values.toArray(), beanAdapter.getValueModel("parkAndOrbitNumber")));
            // Selecting index 0 at once pushes 00 into parkAndOrbitNumber through the adapter, so
            // the property has a value before the user picks one.
            this.parkAndOrbitIdCombo.setSelectedIndex(0);
        }

        // Added outside the guard, into the slot at column 740, row 10 that initComponents left
        // free.
        this.add(this.parkAndOrbitIdCombo, new Constraints(new Leading(740, 100, 6, 6), new Leading(10, 6, 6)));

        // Each text field is tied to a view-model property through its value model. For the call
        // id and DTMF fields the property names (newCallId, dtmfDigits) differ from the Config
        // keys used in their getters.
        Bindings.bind(destinationNumberText, beanAdapter.getValueModel("destinationNumber"));
        Bindings.bind(originatingNumberText, beanAdapter.getValueModel("originatingNumber"));
        Bindings.bind(newCallIdText, beanAdapter.getValueModel("newCallId"));
        Bindings.bind(playDtmfText, beanAdapter.getValueModel("dtmfDigits"));

        // SelectionInList pairs a list holder with a selection holder. The list shows the mwiInfos
        // value and the chosen entry lives in selectedMwiInfo. The mailbox combo below works the
        // same way with mailboxValues and selectedMailbox.
        Bindings.bind(mwiList, new SelectionInList<String>(beanAdapter.getValueModel("mwiInfos"), beanAdapter.getValueModel("selectedMwiInfo")));
        Bindings.bind(mailboxCombo, new SelectionInList<String>(beanAdapter.getValueModel("mailboxValues"), beanAdapter.getValueModel("selectedMailbox")));

        // The view model's table model replaces the empty placeholder, so the call table's columns
        // now come from that model.
        callTable.setModel(viewModel.getCallTableModel());
        callTable.setSelectionModel(new MultiListSelectionAdapter(viewModel.getSelectedRows()));
        // This listener is added after the selection model is swapped, so getSelectionModel
        // returns the MultiListSelectionAdapter. Added earlier, it would sit on the discarded
        // default model and never fire.
        callTable.getSelectionModel().addListSelectionListener(viewModel.getSelectedCallsListener());

        // removeColumn only takes a column out of the table's view. The model keeps it, so every
        // property stays available to the view model. JTable.getColumn throws
        // IllegalArgumentException when no column has the given identifier, so the call table
        // model must name columns with exactly these CallProperties strings.
        callTable.removeColumn(callTable.getColumn(CallProperties.timestamp.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.groupId.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.peerNames.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.channelNames.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.sipCallIds.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.caller.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.connectedTimestamp.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.recorder.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.recorded.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.recordOwner.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.avatarHash.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.doorlineCamUrl.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.doorlineDtmfCode.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.doorlineImageProviderId.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.forwardType.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.forwarderCallerIdName.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.forwarderCallerIdNumber.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.conferenceRoomId.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.conferenceAdmin.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.referenceOfConsultation.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.consultationCall.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.duration.toString()));
        callTable.removeColumn(callTable.getColumn(CallProperties.internalCall.toString()));

        // Property names shown in the details table. The row filter matches against this set, so
        // adding a name here makes that property's row visible there.
        final HashSet<String> callDetails = new HashSet<String>();
        callDetails.add(CallProperties.timestamp.toString());
        callDetails.add(CallProperties.groupId.toString());
        callDetails.add(CallProperties.caller.toString());
        callDetails.add(CallProperties.connectedTimestamp.toString());
        callDetails.add(CallProperties.recorder.toString());
        callDetails.add(CallProperties.recorded.toString());
        callDetails.add(CallProperties.recordOwner.toString());
        callDetails.add(CallProperties.avatarHash.toString());
        callDetails.add(CallProperties.doorlineCamUrl.toString());
        callDetails.add(CallProperties.doorlineDtmfCode.toString());
        callDetails.add(CallProperties.doorlineImageProviderId.toString());
        callDetails.add(CallProperties.forwardType.toString());
        callDetails.add(CallProperties.forwarderCallerIdName.toString());
        callDetails.add(CallProperties.forwarderCallerIdNumber.toString());
        callDetails.add(CallProperties.conferenceRoomId.toString());
        callDetails.add(CallProperties.conferenceAdmin.toString());
        callDetails.add(CallProperties.referenceOfConsultation.toString());
        callDetails.add(CallProperties.consultationCall.toString());
        callDetails.add(CallProperties.duration.toString());
        callDetails.add(CallProperties.internalCall.toString());

        // only rows whose property name is one of the call details are shown
        RowFilter<TableModel, Integer> callDetailsRowFilter = new RowFilter<TableModel, Integer>() {
            // Column 0 of the details model holds the property name, and toString is called on it,
            // so that cell must not be null. A row whose column 0 equals
            // CallProperties.duration.toString() is shown; one reading peerNames is hidden, since
            // that name is not in the set.
            public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
                return callDetails.contains(entry.getValue(0).toString());
            }
        };

        // Sorter and table use the same details model, so view rows map back to the right model
        // rows. Sorting is turned off for columns 0 and 1, so header clicks on them leave the
        // filtered rows in model order.
        TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(viewModel.getCallDetailsTableModel());
        sorter.setRowFilter(callDetailsRowFilter);
        sorter.setSortable(0, false);
        sorter.setSortable(1, false);
        callDetailsTable.setModel(viewModel.getCallDetailsTableModel());
        callDetailsTable.setRowSorter(sorter);

        // Column index 1 gets at least 200 pixels, a width that holds because auto-resize is off.
        // The details model needs at least two columns, since getColumn(1) on a shorter column
        // model throws.
        callDetailsTable.getColumnModel().getColumn(1).setMinWidth(200);
        // connectAndUpdate copies the current avatar value into the label's icon property at once
        // and then on each change, so the property must hold an Icon or null. The doorline label
        // is fed the same way from the doorline property.
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel("avatar"), avatarLabel, "icon");
        PropertyConnector.connectAndUpdate(beanAdapter.getValueModel("doorline"), doorlineLabel, "icon");

    }

}

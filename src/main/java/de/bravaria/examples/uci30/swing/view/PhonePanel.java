/*
 * Builds a fixed-layout Swing panel of buttons, two lists, two read-only text fields and a
 * checkbox, then wires them to a PhoneViewModel. The constructor creates every component through
 * lazy getters called from initComponents, so all fields are set before setViewModel runs;
 * initBindings reads the fields directly and relies on that order. Buttons only forward clicks to
 * listeners supplied by the view model, while the text fields, checkbox and lists are tied to view
 * model properties through a change-observing BeanAdapter. Double-clicks on either list call a
 * transfer listener with an id taken from a counter that both lists share.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.viewmodel.PhoneViewModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

public class PhonePanel extends JPanel {
   private static final long serialVersionUID = 1L;

   /**
    * Shared by both double-click handlers: each handled double-click uses the current value as the
    * ActionEvent id and then increments it, so ids from the two lists interleave, e.g. 0 from the
    * phone list, then 1 from the display number list; the int wraps to negative past its maximum.
    */
   private int eventId = 0;

   private JList phoneIdsList;

   private JScrollPane phoneIdsScrollPane;

   private JButton getPhoneIdsButton;

   private JButton setPrimaryPhoneIdButton;

   private JButton getPrimaryPhoneIdButton;

   private JTextField primaryPhoneText;

   private JLabel primaryPhoneLabel;

   private JButton getAvailableDisplayNumbersButton;

   private JList availableDisplayNumbersList;

   private JScrollPane availableDisplayNumbersScrollPane;

   private JButton setDisplayNumberIdButton;

   private JButton registerWinSoftPhoneButton;

   private JButton registerMacSoftPhoneButton;

   private JButton isWinSoftPhoneInUseButton;

   private JButton isMacSoftPhoneInUseButton;

   private JButton getDisplayNumberIdButton;

   private JFormattedTextField displayNumberIdText;

   private JLabel displayNumberIdLabel;

   private JCheckBox callWaitingIndicationCheckBox;

   private JButton getCallWaitingIndicationButton;

   private JButton setCallWaitingIndicationButton;

   private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

   public PhonePanel() {
      initComponents();
   }

   /**
    * Each add call goes through a getter that creates its component on first use, so after this
    * method every component field is non-null, which initBindings needs. Minimum and preferred
    * size are set to the same 570x450 so the layout neither shrinks nor grows the panel by
    * default.
    */
   private void initComponents() {
      setMinimumSize(new Dimension(570, 450));
      setPreferredSize(new Dimension(570, 450));
      setLayout(new GroupLayout());
      add(getCallWaitingIndicationCheckBox(), new Constraints(new Leading(12, 12, 12), new Leading(413, 10, 10)));
      add(getGetCallWaitingIndicationButton(), new Constraints(new Leading(172, 10, 10), new Leading(408, 12, 12)));
      add(getSetCallWaitingIndicationButton(), new Constraints(new Leading(354, 10, 10), new Leading(408, 12, 12)));
      add(getAvailableDisplayNumbersScrollPane(), new Constraints(new Leading(10, 276, 165, 165), new Leading(266, 137,
            10, 10)));
      add(getDisplayNumberIdText(), new Constraints(new Bilateral(292, -10, 12), new Leading(295, 10, 10)));
      add(getGetDisplayNumberIdButton(), new Constraints(new Leading(292, 278, 12, 12), new Leading(332, 10, 10)));
      add(getSetDisplayNumberIdButton(), new Constraints(new Leading(292, 272, 12, 12), new Leading(368, 12, 12)));
      add(getGetAvailableDisplayNumbersButton(), new Constraints(new Leading(10, 12, 12), new Leading(231, 10, 10)));
      add(getDisplayNumberIdLabel(), new Constraints(new Leading(292, 12, 12), new Leading(272, 10, 10)));
      add(getPhoneIdsScrollPane(), new Constraints(new Leading(11, 279, 10, 10), new Leading(81, 134, 10, 10)));
      add(getSetPrimaryPhoneIdButton(), new Constraints(new Leading(289, 284, 12, 12), new Leading(186, 12, 12)));
      add(getGetPrimaryPhoneIdButton(), new Constraints(new Leading(289, 287, 12, 12), new Leading(147, 12, 12)));
      add(getPrimaryPhoneText(), new Constraints(new Leading(292, 272, 12, 12), new Leading(108, 12, 12)));
      add(getPrimaryPhoneLabel(), new Constraints(new Leading(292, 12, 12), new Leading(87, 12, 12)));
      add(getPhoneIdsButton(), new Constraints(new Leading(12, 12, 12), new Leading(52, 10, 10)));
      add(getIsWinSoftPhoneInUseButton(), new Constraints(new Leading(389, 12, 12), new Leading(45, 10, 10)));
      add(getIsMacSoftPhoneInUseButton(), new Constraints(new Leading(388, 12, 12), new Leading(15, 10, 10)));
      add(getRegisterWinSoftPhoneButton(), new Constraints(new Leading(180, 12, 12), new Leading(45, 12, 12)));
      add(getRegisterMacSoftPhoneButton(), new Constraints(new Leading(180, 206, 12, 12), new Leading(15, 12, 12)));
      setSize(570, 450);
   }

   /**
    * Each getter creates its component only when the field is still null and returns that same
    * instance on later calls. The button texts are the view model operation names, and
    * initBindings attaches the matching listener.
    */
   private JButton getSetCallWaitingIndicationButton() {
      if (setCallWaitingIndicationButton == null) {
         setCallWaitingIndicationButton = new JButton();
         setCallWaitingIndicationButton.setText("setCallWaitingIndication");
      }
      return setCallWaitingIndicationButton;
   }

   private JButton getGetCallWaitingIndicationButton() {
      if (getCallWaitingIndicationButton == null) {
         getCallWaitingIndicationButton = new JButton();
         getCallWaitingIndicationButton.setText("getCallWaitingIndication");
      }
      return getCallWaitingIndicationButton;
   }

   /**
    * Starts selected, but once bound in initBindings its state follows the callWaitingIndication
    * property, so this initial value only shows until then.
    */
   private JCheckBox getCallWaitingIndicationCheckBox() {
      if (callWaitingIndicationCheckBox == null) {
         callWaitingIndicationCheckBox = new JCheckBox();
         callWaitingIndicationCheckBox.setSelected(true);
         callWaitingIndicationCheckBox.setText("callWaitingIndication");
      }
      return callWaitingIndicationCheckBox;
   }

   private JLabel getDisplayNumberIdLabel() {
      if (displayNumberIdLabel == null) {
         displayNumberIdLabel = new JLabel();
         displayNumberIdLabel.setText("displayNumberId");
      }
      return displayNumberIdLabel;
   }

   /**
    * Read-only because its value comes only from the view model's displayNumber property through
    * the binding, not from typing.
    */
   private JFormattedTextField getDisplayNumberIdText() {
      if (displayNumberIdText == null) {
         displayNumberIdText = new JFormattedTextField();
         displayNumberIdText.setEditable(false);
      }
      return displayNumberIdText;
   }

   private JButton getGetDisplayNumberIdButton() {
      if (getDisplayNumberIdButton == null) {
         getDisplayNumberIdButton = new JButton();
         getDisplayNumberIdButton.setText("getDisplayNumberId");
      }
      return getDisplayNumberIdButton;
   }

   private JButton getSetDisplayNumberIdButton() {
      if (setDisplayNumberIdButton == null) {
         setDisplayNumberIdButton = new JButton();
         setDisplayNumberIdButton.setText("setDisplayNumberId");
      }
      return setDisplayNumberIdButton;
   }

   private JButton getRegisterWinSoftPhoneButton() {
      if (registerWinSoftPhoneButton == null) {
         registerWinSoftPhoneButton = new JButton();
         registerWinSoftPhoneButton.setText("registerWinSoftPhone");
      }
      return registerWinSoftPhoneButton;
   }

   private JButton getRegisterMacSoftPhoneButton() {
      if (registerMacSoftPhoneButton == null) {
         registerMacSoftPhoneButton = new JButton();
         registerMacSoftPhoneButton.setText("registerMacSoftPhone");
      }
      return registerMacSoftPhoneButton;
   }

   private JButton getIsMacSoftPhoneInUseButton() {
      if (isMacSoftPhoneInUseButton == null) {
         isMacSoftPhoneInUseButton = new JButton();
         isMacSoftPhoneInUseButton.setText("isMacSoftPhoneInUse");
      }
      return isMacSoftPhoneInUseButton;
   }

   private JButton getIsWinSoftPhoneInUseButton() {
      if (isWinSoftPhoneInUseButton == null) {
         isWinSoftPhoneInUseButton = new JButton();
         isWinSoftPhoneInUseButton.setText("isWinSoftPhoneInUse");
      }
      return isWinSoftPhoneInUseButton;
   }

   /**
    * Wraps the display number list so long lists scroll; unlike the phone id list, this one keeps
    * JList's default selection mode.
    */
   private JScrollPane getAvailableDisplayNumbersScrollPane() {
      if (availableDisplayNumbersScrollPane == null) {
         availableDisplayNumbersScrollPane = new JScrollPane();
         availableDisplayNumbersScrollPane.setViewportView(getAvailableDisplayNumbersList());
      }
      return availableDisplayNumbersScrollPane;
   }

   private JList getAvailableDisplayNumbersList() {
      if (availableDisplayNumbersList == null) {
         availableDisplayNumbersList = new JList();
      }
      return availableDisplayNumbersList;
   }

   private JButton getGetAvailableDisplayNumbersButton() {
      if (getAvailableDisplayNumbersButton == null) {
         getAvailableDisplayNumbersButton = new JButton();
         getAvailableDisplayNumbersButton.setText("getAvailableDisplayNumbers");
      }
      return getAvailableDisplayNumbersButton;
   }

   private JLabel getPrimaryPhoneLabel() {
      if (primaryPhoneLabel == null) {
         primaryPhoneLabel = new JLabel();
         primaryPhoneLabel.setText("primaryPhoneId");
      }
      return primaryPhoneLabel;
   }

   /**
    * Read-only; it shows the primaryPhoneId property from the view model and is changed only
    * through it.
    */
   private JTextField getPrimaryPhoneText() {
      if (primaryPhoneText == null) {
         primaryPhoneText = new JTextField();
         primaryPhoneText.setEditable(false);
      }
      return primaryPhoneText;
   }

   private JButton getGetPrimaryPhoneIdButton() {
      if (getPrimaryPhoneIdButton == null) {
         getPrimaryPhoneIdButton = new JButton();
         getPrimaryPhoneIdButton.setText("getPrimaryPhoneId");
      }
      return getPrimaryPhoneIdButton;
   }

   private JButton getSetPrimaryPhoneIdButton() {
      if (setPrimaryPhoneIdButton == null) {
         setPrimaryPhoneIdButton = new JButton();
         setPrimaryPhoneIdButton.setText("setPrimaryPhoneId");
      }
      return setPrimaryPhoneIdButton;
   }

   private JButton getPhoneIdsButton() {
      if (getPhoneIdsButton == null) {
         getPhoneIdsButton = new JButton();
         getPhoneIdsButton.setText("getPhoneIds");
      }
      return getPhoneIdsButton;
   }

   private JScrollPane getPhoneIdsScrollPane() {
      if (phoneIdsScrollPane == null) {
         phoneIdsScrollPane = new JScrollPane();
         phoneIdsScrollPane.setPreferredSize(new Dimension(25, 25));
         phoneIdsScrollPane.setOpaque(true);
         phoneIdsScrollPane.setViewportView(getPhoneIdsList());
      }
      return phoneIdsScrollPane;
   }

   /**
    * Single selection keeps at most one row chosen, matching the single selectedPhoneId value it
    * is later bound to. The DefaultListModel set here only serves until setViewModel binds the
    * list, which installs the model of the SelectionInList instead.
    */
   private JList getPhoneIdsList() {
      if (phoneIdsList == null) {
         phoneIdsList = new JList();
         phoneIdsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

         DefaultListModel listModel = new DefaultListModel();

         phoneIdsList.setModel(listModel);
      }
      return phoneIdsList;
   }

   /** Here you can put the PhoneViewModel to bind the properties and actions  to the GUI **/
   public void setViewModel(final PhoneViewModel viewModel) {
         /* Handle the button Actions*/
         initBindings(viewModel);
   }

   /**
    * Requires initComponents to have run, since it uses the fields directly; a null viewModel
    * fails with a NullPointerException on the first listener lookup. Each call adds another full
    * set of listeners and bindings, so calling it twice makes every click fire its action twice.
    */
   private void initBindings(final PhoneViewModel viewModel) {
      // The panel does no work itself: every button hands its click to an ActionListener supplied
      // by the view model, which holds the phone logic.
      this.getPhoneIdsButton.addActionListener(viewModel.getGetPhoneIdsActionListener());
      this.getPrimaryPhoneIdButton.addActionListener(viewModel.getGetPrimaryPhoneIdActionListener());
      this.setPrimaryPhoneIdButton.addActionListener(viewModel.getSetPrimaryPhoneIdPhoneIdActionListener());
      this.getCallWaitingIndicationButton.addActionListener(viewModel.getGetCallWaitingIndicationActionListener());
      this.setCallWaitingIndicationButton.addActionListener(viewModel.getSetCallWaitingIndicationActionListener());
      this.getAvailableDisplayNumbersButton.addActionListener(viewModel
            .getGetGetAvailableDisplayNumbersActionListener());
      this.getDisplayNumberIdButton.addActionListener(viewModel.getGetDisplayNumberIdActionListener());
      this.setDisplayNumberIdButton.addActionListener(viewModel.getSetDisplayNumberIdActionListener());

      this.registerWinSoftPhoneButton.addActionListener(viewModel.getRegisterWinSoftPhoneActionListener());
      this.registerMacSoftPhoneButton.addActionListener(viewModel.getRegisterMacSoftPhoneActionListener());
      this.isWinSoftPhoneInUseButton.addActionListener(viewModel.getIsWinSoftPhoneInUse());
      this.isMacSoftPhoneInUseButton.addActionListener(viewModel.getIsWacSoftPhoneInUse());

      /* Handle the binding between view Components and Models */
      @SuppressWarnings("unchecked")
      final BeanAdapter<PhoneViewModel> beanAdapter = new BeanAdapter<>(viewModel, true);

      // Property names are plain strings resolved at runtime by the BeanAdapter, so renaming a
      // view model property without changing the string here is not caught by the compiler.
      // Because the adapter observes changes, updates the view model makes to primaryPhoneId
      // appear in the field.
      Bindings.bind(this.primaryPhoneText, beanAdapter.getValueModel("primaryPhoneId"));
      // The field labelled displayNumberId is bound to the property named displayNumber, not
      // displayNumberId.
      Bindings.bind(this.displayNumberIdText, beanAdapter.getValueModel("displayNumber"));
      Bindings
            .bind(this.callWaitingIndicationCheckBox, beanAdapter.getValueModel("callWaitingIndication"));

      // SelectionInList pairs the list holder phoneIds with the selection holder selectedPhoneId:
      // choosing a row writes selectedPhoneId, and when the view model replaces phoneIds the list
      // contents refresh.
      Bindings.bind(this.phoneIdsList,
            new SelectionInList(beanAdapter.getValueModel("phoneIds"), beanAdapter
                  .getValueModel("selectedPhoneId")));

      // Same pairing for display numbers: displayNumbers supplies the rows and
      // selectedDisplayNumber receives the chosen entry.
      Bindings.bind(this.availableDisplayNumbersList,
            new SelectionInList(beanAdapter.getValueModel("displayNumbers"), beanAdapter
                  .getValueModel("selectedDisplayNumber")));

      /* Handle the selection list double-click */
      this.phoneIdsList.addMouseListener(new MouseAdapter() {
         // A double-click fires after the list has already selected the clicked row on press, so
         // selectedPhoneId is up to date when the transfer listener runs.
         @Override
         public void mouseClicked(MouseEvent e) {

            // Only a click count of exactly 2 triggers: a double-click yields events with counts 1
            // and 2, and only the second passes; a third quick click has count 3 and is ignored.
            // The event source is this MouseAdapter, not the list, and its command string is null.
            if (e.getClickCount() == 2) {
               viewModel.getTransferSelectedPhoneIdActionListener().actionPerformed(
                     new ActionEvent(this, eventId++, null));
            }
         }
      });

      // Mirrors the phone id handler for the display number list, invoking the display number
      // transfer listener and drawing its event id from the same shared counter.
      this.availableDisplayNumbersList.addMouseListener(new MouseAdapter() {
         @Override
         public void mouseClicked(MouseEvent e) {

            if (e.getClickCount() == 2) {
               viewModel.getTransferSelectedDisplayNumberActionListener().actionPerformed(
                     new ActionEvent(this, eventId++, null));
            }
         }
      });

   }
}

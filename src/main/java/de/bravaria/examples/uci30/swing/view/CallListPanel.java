/*
 * Builds a Swing form for querying and editing a call list: date, direction, result and group
 * filters, ordering and paging inputs, a row of action buttons, a comment field and a result
 * table. The constructor creates and places every component through lazy getters. setViewModel
 * then connects the form to a CallListViewModel: buttons get the view model's action listeners,
 * combos and text fields are bound to its bean properties through a JGoodies BeanAdapter, and the
 * table's model and selection model are replaced by ones the view model supplies. setViewModel
 * reads the component fields directly, so it depends on the constructor having run first.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.view.binding.MultiListSelectionAdapter;
import de.bravaria.examples.uci30.swing.viewmodel.CallListViewModel;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

/**
 * Holds no call-list state of its own; all data and actions come from the view model given to
 * setViewModel.
 */
public class CallListPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts with an empty placeholder model from getTable, which initBindings swaps for the view
	 * model's table model.
	 */
	private JTable table;
	private JScrollPane tableScrollPane;
	private JComboBox resultRestrictionCombo;
	private JComboBox orderPropertyCombo;
	private JComboBox orderDirectionCombo;
	private JFormattedTextField startAfterText;
	private JFormattedTextField countOffsetText;
	private JFormattedTextField countLimitText;
	private JLabel startBeforeLabel;
	private JLabel startAfterLabel;
	private JFormattedTextField startBeforeText;
	private JLabel directionRestrictionLabel;
	private JComboBox directionRestrictionCombo;
	private JLabel resultRestrictionLabel;
	private JLabel orderPropertyLabel;
	private JLabel orderDirectionLabel;
	private JLabel countOffsetLabel;
	private JLabel countLimitLabel;
	private JButton getCallListButton;
	private JButton deleteCallListEntryButton;
	private JButton callbackCallListEntryButton;
	private JButton setCalledBackCallListEntryButton;
	private JButton clearCalledBackCallListEntryButton;
	private JTextField commentCallListEntryText;
	private JButton setCommentCallListEntryButton;
	private JButton clearCommentCallListEntryButton;
	private JSeparator separator;
	private JButton deleteCallListEntriesButton;
	private JLabel groupRestrictionLabel;
	private JComboBox groupRestrictionCombo;
	
	private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

	/**
	 * Every component exists once this returns, which is what lets initBindings use the fields
	 * without null checks.
	 */
	public CallListPanel() {
		super();
		initComponents();
	}

	/**
	 * Each add call invokes a getter, which creates its component on first use, so the order of
	 * these calls does not affect which instances the fields end up holding.
	 */
	private void initComponents() {
		setMinimumSize(new Dimension(570, 450));
		setPreferredSize(new Dimension(570, 450));
		// GroupLayout here comes from org.dyno.visual.swing.layouts, not javax.swing, and each
		// component gets a Constraints pair with a horizontal spec first and a vertical spec
		// second.
		LayoutManager thisLayout = new GroupLayout();
		setLayout(thisLayout);
		add(getOrderPropertyLabel(), new Constraints(new Leading(239, 10, 10),
				new Leading(12, 6, 6)));
		add(getOrderDirectionLabel(), new Constraints(
				new Leading(237, 30, 58), new Leading(48, 14, 6, 6)));
		add(getOrderPropertyCombo(), new Constraints(
				new Leading(319, 126, 30, 58), new Leading(7, 6, 6)));
		add(getOrderDirectionCombo(), new Constraints(new Leading(320, 124, 30,
				58), new Leading(40, 6, 6)));
		add(getCountOffsetText(), new Constraints(
				new Leading(525, 40, 6, 6), new Leading(6, 6, 6)));
		add(getCountLimitText(), new Constraints(
				new Leading(526, 40, 10, 10), new Leading(40, 6, 6)));
		add(getCountOffsetLabel(), new Constraints(
				new Leading(457, 6, 6), new Leading(12, 6, 6)));
		add(getCountLimitLabel(), new Constraints(
				new Leading(457, 6, 6), new Leading(44, 6, 6)));
		add(getDirectionRestrictionLabel(), new Constraints(new Leading(6, 6, 6),
				new Leading(77, 6, 6)));
		add(getStartAfterText(), new Constraints(
				new Leading(72, 154, 6, 6), new Leading(6, 6, 6)));
		add(getStartBeforeText(), new Constraints(
				new Leading(72, 155, 6, 6), new Leading(40, 6, 6)));
		add(getStartAfterLabel(), new Constraints(new Leading(6, 6, 6),
				new Leading(14, 12, 6, 6)));
		add(getStartBeforeLabel(), new Constraints(new Leading(6, 6, 6),
				new Leading(46, 6, 6)));
		add(getSeparator(), new Constraints(new Leading(6, 843, 6, 6),
				new Leading(137, 4, 6, 6)));
		add(getDeleteCallListEntriesButton(), new Constraints(
				new Leading(284, 282, 6, 6), new Leading(145, 6, 6)));
		add(getDeleteCallListEntryButton(), new Constraints(
				new Leading(7, 271, 6, 6), new Leading(145, 6, 6)));
		add(getCallbackCallListEntryButton(), new Constraints(
				new Leading(572, 271, 6, 6), new Leading(145, 6, 6)));
		add(getSeparator(), new Constraints(new Leading(6, 843, 6, 6),
				new Leading(137, 4, 6, 6)));
		add(getSetCommentCallListEntryButton(), new Constraints(
				new Leading(6, 220, 6, 6), new Leading(170, 6, 6)));
		add(getCommentCallListEntryText(), new Constraints(
				new Leading(226, 220, 6, 6), new Leading(170, 6, 6)));
		add(getClearCommentCallListEntryButton(), new Constraints(
				new Leading(446, 220, 6, 6), new Leading(170, 6, 6)));
		add(getSetCalledBackCallListEntryButton(), new Constraints(new Leading(
				6, 220, 6, 6), new Leading(195, 6, 6)));
		add(getClearCalledBackCallListEntryButton(), new Constraints(
				new Leading(226, 220, 6, 6), new Leading(195, 6, 6)));
		add(getDirectionRestrictionCombo(), new Constraints(
				new Leading(118, 160, 6, 6), new Leading(71, 6, 6)));
		add(getGetCallListButton(), new Constraints(new Leading(284, 282, 6, 6),
				new Leading(103, 6, 6)));
		// The table pane is the only component with a Bilateral horizontal spec; every other
		// component uses Leading on both axes.
		add(getTableScrollPane(), new Constraints(
				new Bilateral(6, 10, 558), new Leading(220, 275, 10, 10)));
		add(getGroupRestrictionLabel(), new Constraints(new Leading(6, 6, 6),
				new Leading(108, 6, 6)));
		add(getResultRestrictionLabel(), new Constraints(new Leading(290, 6, 6),
				new Leading(76, 18, 6, 6)));
		add(getResultRestrictionCombo(), new Constraints(new Leading(386, 179, 6,
				6), new Leading(71, 6, 6)));
		add(getGroupRestrictionCombo(), new Constraints(
				new Leading(118, 160, 6, 6), new Leading(103, 6, 6)));
		// Sets the same 570 by 450 size that was given as the minimum and preferred size at the
		// top of this method.
		setSize(570, 450);
	}

	/**
	 * Lazy getter: the first call creates and configures the component and later calls return the
	 * same instance. This combo alone gets a custom renderer, GroupSettingsListCellRenderer; the
	 * other combos keep the default renderer for whatever item objects the view model supplies.
	 */
	private JComboBox getGroupRestrictionCombo() {
		if( groupRestrictionCombo == null ) {
			groupRestrictionCombo = new JComboBox();
			groupRestrictionCombo.setRenderer(new GroupSettingsListCellRenderer());
		}
		return groupRestrictionCombo;
	}
	
	private JLabel getGroupRestrictionLabel() {
		if( groupRestrictionLabel == null ) {
			groupRestrictionLabel = new JLabel();
			// Each label shows the raw bean property name it stands beside, so "groupRestriction"
			// here matches the property bound to the combo in initBindings.
			groupRestrictionLabel.setText("groupRestriction");
		}
		return groupRestrictionLabel;
	}
	
	private JButton getDeleteCallListEntriesButton() {
		if( deleteCallListEntriesButton == null ) {
			deleteCallListEntriesButton = new JButton();
			// Button texts name the view model action they trigger; the listener itself is
			// attached only in initBindings, so before setViewModel the buttons do nothing.
			deleteCallListEntriesButton.setText("deleteCallListEntries");
		}
		return deleteCallListEntriesButton;
	}
	
	private JSeparator getSeparator() {
		if( separator == null ) {
			separator = new JSeparator();
		}
		return separator;
	}
	
	private JButton getDeleteCallListEntryButton() {
		if( deleteCallListEntryButton == null ) {
			deleteCallListEntryButton = new JButton();
			deleteCallListEntryButton.setText("deleteCallListEntry");
		}
		return deleteCallListEntryButton;
	}
	
	private JButton getCallbackCallListEntryButton() {
		if( callbackCallListEntryButton == null ) {
			callbackCallListEntryButton = new JButton();
			callbackCallListEntryButton.setText("callbackCallListEntry");
		}
		return callbackCallListEntryButton;
	}
	
	private JButton getSetCalledBackCallListEntryButton() {
		if( setCalledBackCallListEntryButton == null ) {
			setCalledBackCallListEntryButton = new JButton();
			setCalledBackCallListEntryButton.setText("setCalledBackCallListEntry");
		}
		return setCalledBackCallListEntryButton;
	}
	
	private JTextField getCommentCallListEntryText() {
		if( commentCallListEntryText == null ) {
			// Plain text field, unlike the date and count inputs; initBindings binds its text to
			// the view model's commentText property.
			commentCallListEntryText = new JTextField();
		}
		return commentCallListEntryText;
	}
	
	private JButton getSetCommentCallListEntryButton() {
		if( setCommentCallListEntryButton == null ) {
			setCommentCallListEntryButton = new JButton();
			setCommentCallListEntryButton.setText("setCommentCallListEntry");
		}
		return setCommentCallListEntryButton;
	}
	
	private JButton getClearCalledBackCallListEntryButton() {
		if( clearCalledBackCallListEntryButton == null ) {
			clearCalledBackCallListEntryButton = new JButton();
			clearCalledBackCallListEntryButton.setText("clearCalledBackCallListEntry");
		}
		return clearCalledBackCallListEntryButton;
	}
	
	private JButton getClearCommentCallListEntryButton() {
		if( clearCommentCallListEntryButton == null ) {
			clearCommentCallListEntryButton = new JButton();
			clearCommentCallListEntryButton.setText("clearCommentCallListEntry");
		}
		return clearCommentCallListEntryButton;
	}
	
	private JButton getGetCallListButton() {
		if( getCallListButton == null ) {
			getCallListButton = new JButton();
			getCallListButton.setText("getCallList");
		}
		return getCallListButton;
	}
	
	private JLabel getCountLimitLabel() {
		if( countLimitLabel == null ) {
			countLimitLabel = new JLabel();
			countLimitLabel.setText("countLimit");
		}
		return countLimitLabel;
	}
	
	private JLabel getCountOffsetLabel() {
		if( countOffsetLabel == null ) {
			countOffsetLabel = new JLabel();
			countOffsetLabel.setText("countOffset");
		}
		return countOffsetLabel;
	}
	
	private JLabel getOrderDirectionLabel() {
		if( orderDirectionLabel == null ) {
			orderDirectionLabel = new JLabel();
			orderDirectionLabel.setText("orderDirection");
		}
		return orderDirectionLabel;
	}
	
	private JLabel getOrderPropertyLabel() {
		if( orderPropertyLabel == null ) {
			orderPropertyLabel = new JLabel();
			orderPropertyLabel.setText("orderProperty");
		}
		return orderPropertyLabel;
	}
	
	private JLabel getResultRestrictionLabel() {
		if( resultRestrictionLabel == null ) {
			resultRestrictionLabel = new JLabel();
			resultRestrictionLabel.setText("resultRestriction");
		}
		return resultRestrictionLabel;
	}
	
	/**
	 * Items are not filled in here; initBindings supplies them through a SelectionInList.
	 */
	private JComboBox getDirectionRestrictionCombo() {
		if( directionRestrictionCombo == null ) {
			directionRestrictionCombo = new JComboBox();
		}
		return directionRestrictionCombo;
	}
	
	private JLabel getDirectionRestrictionLabel() {
		if( directionRestrictionLabel == null ) {
			directionRestrictionLabel = new JLabel();
			directionRestrictionLabel.setText("directionRestriction");
		}
		return directionRestrictionLabel;
	}
	
	/**
	 * Declared to return JTextField, but the field holds a JFormattedTextField with an
	 * EmptyDateFormatter. initBindings uses the field, not this getter, so the JFormattedTextField
	 * overload of Bindings.bind is chosen.
	 */
	private JTextField getStartBeforeText() {
		if( startBeforeText == null ) {
			startBeforeText = new JFormattedTextField(new EmptyDateFormatter());
		}
		return startBeforeText;
	}
	
	private JLabel getStartAfterLabel() {
		if( startAfterLabel == null ) {
			startAfterLabel = new JLabel();
			startAfterLabel.setText("startAfter");
		}
		return startAfterLabel;
	}
	
	private JLabel getStartBeforeLabel() {
		if( startBeforeLabel == null ) {
			startBeforeLabel = new JLabel();
			startBeforeLabel.setText("startBefore");
		}
		return startBeforeLabel;
	}
	
	private JTextField getCountLimitText() {
		if( countLimitText == null ) {
			// No formatter is given, so until a value is set the field has no type-specific
			// formatting. Once the bound countLimit value arrives, JFormattedTextField picks a
			// default formatter from that value's class.
			countLimitText = new JFormattedTextField();
		}
		return countLimitText;
	}
	
	private JTextField getCountOffsetText() {
		if( countOffsetText == null ) {
			countOffsetText = new JFormattedTextField();
		}
		return countOffsetText;
	}
	
	private JTextField getStartAfterText() {
		if( startAfterText == null ) {
			// Uses the same formatter class as startBeforeText, with one instance per field, so
			// the two date fields behave alike.
			startAfterText = new JFormattedTextField(new EmptyDateFormatter());
		}
		return startAfterText;
	}
	
	private JComboBox getOrderDirectionCombo() {
		if( orderDirectionCombo == null ) {
			orderDirectionCombo = new JComboBox();
		}
		return orderDirectionCombo;
	}
	
	private JComboBox getOrderPropertyCombo() {
		if( orderPropertyCombo == null ) {
			orderPropertyCombo = new JComboBox();
		}
		return orderPropertyCombo;
	}
	
	private JComboBox getResultRestrictionCombo() {
		if( resultRestrictionCombo == null ) {
			resultRestrictionCombo = new JComboBox();
		}
		return resultRestrictionCombo;
	}
	
	/**
	 * Calling this also creates the table, because the viewport view is fetched through getTable.
	 */
	private JScrollPane getTableScrollPane() {
		if( tableScrollPane == null ) {
			tableScrollPane = new JScrollPane();
			tableScrollPane.setMinimumSize(new Dimension(570, 470));
			tableScrollPane.setPreferredSize(new Dimension(570, 470));
			tableScrollPane.setViewportView(getTable());
		}
		return tableScrollPane;
	}
	
	/**
	 * The table starts with a model that has no rows and no columns. This placeholder lasts only
	 * until initBindings installs the view model's table model.
	 */
	private JTable getTable() {
		if( table == null ) {
			table = new JTable();
			table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {}) {
				private static final long serialVersionUID = 1L;
				Class<?>[] types = new Class[] {};

				public Class<?> getColumnClass(int columnIndex) {
					return types[columnIndex];
				}
			});
			table.setRowSelectionAllowed(true);
			table.setColumnSelectionAllowed(false);
			// This single-selection mode applies only to the table's initial selection model;
			// initBindings replaces that model with a MultiListSelectionAdapter, which then
			// governs selection.
			table.getSelectionModel()
					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			// The renderer is registered on the table rather than on the model, so it still
			// applies after the model is replaced. It covers every column whose getColumnClass
			// returns Date.
			table.setDefaultRenderer(Date.class, new DateCellRenderer());
		}
		return table;
	}

	/**
	 * Intended to be called once per panel. addActionListener accumulates, so a second call would
	 * leave each button notifying both view models' listeners.
	 */
	public void setViewModel(CallListViewModel viewModel) {
		initBindings(viewModel);
	}

	private void initBindings(CallListViewModel viewModel) {
		getCallListButton.addActionListener(viewModel.getGetCallListActionListener());
		deleteCallListEntryButton.addActionListener(viewModel.getDeleteCallListEntryActionListener());
		callbackCallListEntryButton.addActionListener(viewModel.getCallbackCallListEntryActionListener());
		setCalledBackCallListEntryButton.addActionListener(viewModel.getSetCalledBackCallListEntryActionListener());
		setCommentCallListEntryButton.addActionListener(viewModel.getSetCommentCallListEntryActionListener());
		clearCalledBackCallListEntryButton.addActionListener(viewModel.getClearCalledBackCallListEntryActionListener());
		clearCommentCallListEntryButton.addActionListener(viewModel.getClearCommentCallListEntryActionListener());
		deleteCallListEntriesButton.addActionListener(viewModel.getDeleteCallListEntriesActionListener());

		// The second argument makes the adapter observe the view model's property changes. When
		// the view model changes a bound property, the combos and fields here update as well as
		// write to it.
		BeanAdapter<CallListViewModel> beanAdapter = new BeanAdapter<CallListViewModel>(viewModel, true);

		// The item list is read from the view model once, here, and the selection holder is the
		// orderDirection property. Picking an entry in the combo writes it to the view model, and
		// setting orderDirection in the view model moves the combo's selection.
		Bindings.bind(orderDirectionCombo, new SelectionInList(viewModel.getOrderDirectionValues(), beanAdapter.getValueModel("orderDirection")));
		Bindings.bind(orderPropertyCombo, new SelectionInList(viewModel.getOrderPropertyValues(), beanAdapter.getValueModel("orderProperty")));
		Bindings.bind(directionRestrictionCombo, new SelectionInList(viewModel.getDirectionRestrictionValues(), beanAdapter.getValueModel("directionRestriction")));
		Bindings.bind(resultRestrictionCombo, new SelectionInList(viewModel.getResultRestrictionValues(), beanAdapter.getValueModel("resultRestriction")));
		// Unlike the four combos above, the item list here is itself a value model,
		// "groupRestrictionValues", so the combo's items change whenever the view model fires a
		// change for that property.
		Bindings.bind(groupRestrictionCombo, new SelectionInList(beanAdapter.getValueModel("groupRestrictionValues"), beanAdapter.getValueModel("groupRestriction")));
		
		// Binds each formatted field's value, not its raw text, so the view model receives a
		// property change only when the field commits an edit. An uncommitted entry is not passed
		// on.
		Bindings.bind(startAfterText, beanAdapter.getValueModel("startAfter"));
		Bindings.bind(startBeforeText, beanAdapter.getValueModel("startBefore"));
		Bindings.bind(countLimitText, beanAdapter.getValueModel("countLimit"));
		Bindings.bind(countOffsetText, beanAdapter.getValueModel("countOffset"));

		Bindings.bind(commentCallListEntryText, beanAdapter.getValueModel("commentText"));

		// Discards the placeholder from getTable. Column classes now come from the view model's
		// model, which decides where DateCellRenderer applies.
		table.setModel(viewModel.getCallListTableModel());
		// Row selection is now kept in the view model's selected-rows object, so the view model's
		// entry actions can read which rows the user picked without asking the table.
		table.setSelectionModel(new MultiListSelectionAdapter(viewModel.getSelectedRows()));
	}	
}

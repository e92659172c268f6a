/*
 * Builds a Swing panel for redirect settings with combo boxes for order property, order direction,
 * type restriction and group restriction, three buttons and one table, bound to a
 * RedirectViewModel through JGoodies Binding. The constructor lays everything out through lazy
 * getters, and setViewModel must follow it. setViewModel wires the buttons to view model listeners
 * and binds each combo's list and selection to view model properties. It also installs the view
 * model's table model with custom cell editors on columns 6 and 7, and ties the selected row to a
 * view model property. Both set buttons also end any open cell edit.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;

import de.bravaria.examples.uci30.swing.viewmodel.RedirectViewModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;

public class RedirectPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JTable table;
	private JScrollPane tableScrollPane;
	private JComboBox orderPropertyCombo;
	private JComboBox orderDirectionCombo;
	private JLabel typeRestrictionLabel;
	private JComboBox typeRestrictionCombo;
	private JLabel orderPropertyLabel;
	private JLabel orderDirectionLabel;
	private JButton setRedirectSettingsButton;
	private JButton getRedirectSettingsButton;
	private JButton setRedirectSettingButton;

	public RedirectPanel() {
		initComponents();
	}

	private void initComponents() {
		setMinimumSize(new Dimension(570, 450));
		setPreferredSize(new Dimension(570, 450));
		setLayout(new GroupLayout());

		// Controls form two rows near y 7–12 and y 39–47, with labels at x 10 and x 231 and combos
		// at about x 93 and x 326. The two set buttons share a row near y 70, and the table pane
		// starts at y 105.
		add(getOrderDirectionLabel(),
				new Constraints(new Leading(10, 6, 6), new Leading(47, 9, 6, 6)));
		add(getOrderDirectionCombo(),
				new Constraints(
						new Leading(94, 124, 6, 6),
						new Leading(39, 6, 6)));
		add(getOrderPropertyCombo(),
				new Constraints(
						new Leading(93, 126, 6, 6),
						new Leading(7, 6, 6)));
		add(getOrderPropertyLabel(),
				new Constraints(new Leading(10, 6, 6), new Leading(12, 6, 6)));
		add(getTypeRestrictionLabel(),
				new Constraints(new Leading(231, 6, 6), new Leading(12, 6, 6)));
		add(getSetRedirectSettingButton(),
				new Constraints(
						new Leading(10, 276, 10, 10),
						new Leading(71, 6, 6)));
		add(getGroupRestrictionLabel(),
				new Constraints(
						new Leading(231, 148, 148),
						new Leading(44, 6, 6)));
		add(getTypeRestrictionCombo(),
				new Constraints(
						new Leading(326, 100, 144, 144),
						new Leading(7, 6, 6)));
		add(getGroupRestrictionCombo(),
				new Constraints(
						new Leading(326, 100, 144, 144),
						new Leading(39, 6, 6)));
		add(getGetRedirectSettingsButton(),
				new Constraints(
						new Leading(430, 10, 10),
						new Leading(6, 58, 6, 6)));
		add(getSetRedirectSettingsButton(),
				new Constraints(
						new Leading(292, 274, 6, 6),
						new Leading(70, 6, 6)));
		add(getTableScrollPane(),
				new Constraints(
						new Leading(6, 560, 6, 6),
						new Leading(105, 336, 6, 6)));

		setSize(570, 450);
	}

	/**
	 * Entries are drawn by GroupSettingsListCellRenderer; the list itself comes from the
	 * groupRestrictionValues binding in initBindings.
	 */
	private JComboBox getGroupRestrictionCombo() {
		if (groupRestrictionCombo == null) {
			groupRestrictionCombo = new JComboBox();
			groupRestrictionCombo.setRenderer(new GroupSettingsListCellRenderer());
		}
		return groupRestrictionCombo;
	}

	private JLabel getGroupRestrictionLabel() {
		if (groupRestrictionLabel == null) {
			groupRestrictionLabel = new JLabel();
			groupRestrictionLabel.setText("groupRestriction");
		}
		return groupRestrictionLabel;
	}

	private JButton getSetRedirectSettingButton() {
		if (setRedirectSettingButton == null) {
			setRedirectSettingButton = new JButton();
			setRedirectSettingButton.setText("setRedirectSetting");
		}
		return setRedirectSettingButton;
	}

	private JButton getSetRedirectSettingsButton() {
		if (setRedirectSettingsButton == null) {
			setRedirectSettingsButton = new JButton();
			setRedirectSettingsButton.setText("setRedirectSettings");
		}
		return setRedirectSettingsButton;
	}

	private JButton getGetRedirectSettingsButton() {
		if (getRedirectSettingsButton == null) {
			getRedirectSettingsButton = new JButton();
			getRedirectSettingsButton.setText("getRedirectSettings");
		}
		return getRedirectSettingsButton;
	}

	private JLabel getOrderDirectionLabel() {
		if (orderDirectionLabel == null) {
			orderDirectionLabel = new JLabel();
			orderDirectionLabel.setText("orderDirection");
		}
		return orderDirectionLabel;
	}

	private JLabel getOrderPropertyLabel() {
		if (orderPropertyLabel == null) {
			orderPropertyLabel = new JLabel();
			orderPropertyLabel.setText("orderProperty");
		}
		return orderPropertyLabel;
	}

	private JComboBox getTypeRestrictionCombo() {
		if (typeRestrictionCombo == null) {
			typeRestrictionCombo = new JComboBox();
		}
		return typeRestrictionCombo;
	}

	private JLabel getTypeRestrictionLabel() {
		if (typeRestrictionLabel == null) {
			typeRestrictionLabel = new JLabel();
			typeRestrictionLabel.setText("typeRestriction");
		}
		return typeRestrictionLabel;
	}

	private JComboBox getOrderDirectionCombo() {
		if (orderDirectionCombo == null) {
			orderDirectionCombo = new JComboBox();
		}
		return orderDirectionCombo;
	}

	private JComboBox getOrderPropertyCombo() {
		if (orderPropertyCombo == null) {
			orderPropertyCombo = new JComboBox();
		}
		return orderPropertyCombo;
	}

	/**
	 * The scroll pane's minimum and preferred sizes are 570 by 470, and it views the table created
	 * by getTable.
	 */
	private JScrollPane getTableScrollPane() {
		if (tableScrollPane == null) {
			tableScrollPane = new JScrollPane();
			tableScrollPane.setMinimumSize(new Dimension(570, 470));
			tableScrollPane.setPreferredSize(new Dimension(570, 470));
			tableScrollPane.setViewportView(getTable());
		}
		return tableScrollPane;
	}

	/**
	 * Placeholder model and single-selection mode; initBindings replaces both the model and the
	 * selection model.
	 */
	private JTable getTable() {
		if (table == null) {
			table = new JTable();
			table.setModel(new DefaultTableModel(new Object[][] {}, new String[] {
			}) {
				private static final long serialVersionUID = 1L;
				Class<?>[] types = new Class<?>[] {};

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					return types[columnIndex];
				}
			});
			table.setRowSelectionAllowed(true);
			table.setColumnSelectionAllowed(false);
			table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return table;
	}

	/**
	 * One shared instance is added to both set buttons in initBindings.
	 */
	private final ActionListener endTableEditingActionListener = new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {
			endTableEditing();
		}
	};
	private JLabel groupRestrictionLabel;
	private JComboBox groupRestrictionCombo;
	private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

	/**
	 * Commits an open cell edit. stopCellEditing pushes the editor's value into the model and
	 * returns false if the editor rejects it, in which case the edit is cancelled and the value
	 * discarded. With no edit open, getCellEditor returns null and nothing happens.
	 */
	private void endTableEditing() {
		TableCellEditor editor = table.getCellEditor();
		if (editor != null) {
			if (!editor.stopCellEditing()) {
				editor.cancelCellEditing();
			}
		}
	}

	public void setViewModel(RedirectViewModel viewModel) {
		initBindings(viewModel);
	}

	private void initBindings(RedirectViewModel viewModel) {

		setRedirectSettingsButton.addActionListener(viewModel.getSetRedirectSettingsActionListener());
		setRedirectSettingButton.addActionListener(viewModel.getSetRedirectSettingActionListener());
		getRedirectSettingsButton.addActionListener(viewModel.getGetRedirectSettingsActionListener());

		// In the JDK's AbstractButton, action listeners run in reverse order of addition. These,
		// added after the view model's listeners, therefore end table editing before the view
		// model's set actions read the table model.
		setRedirectSettingButton.addActionListener(endTableEditingActionListener);
		setRedirectSettingsButton.addActionListener(endTableEditingActionListener);

		// Observing changes lets the combos and the row selection follow property updates fired by
		// the view model.
		@SuppressWarnings("unchecked")
		BeanAdapter<RedirectViewModel> beanAdapter = new BeanAdapter<RedirectViewModel>(viewModel, true);
		// The order and type combos list fixed values read once from the view model, and the
		// chosen item is written into the named property.
		Bindings.bind(typeRestrictionCombo,
				new SelectionInList(viewModel.getTypeRestrictionValues(), beanAdapter
						.getValueModel("typeRestriction")));

		Bindings.bind(orderDirectionCombo,
				new SelectionInList(viewModel.getOrderDirectionValues(), beanAdapter
						.getValueModel("orderDirection")));

		Bindings.bind(orderPropertyCombo,
				new SelectionInList(viewModel.getOrderPropertyValues(), beanAdapter
						.getValueModel("orderProperty")));

		// The group list comes from a value model rather than a fixed list, so when the view model
		// changes groupRestrictionValues the combo's entries follow.
		Bindings.bind(groupRestrictionCombo,
				new SelectionInList(beanAdapter.getValueModel("groupRestrictionValues"),beanAdapter
						.getValueModel("groupRestriction")));
		
		// setModel rebuilds the column model, so the editors and renderer set below must come
		// after it.
		table.setModel(viewModel.getRedirectSettingsTableModel());
		table.setSelectionModel(new SingleListSelectionAdapter(beanAdapter
				.getValueModel("selectedRow")));
		
		// Columns are addressed by position, so the model needs at least eight columns, or
		// getColumn throws.
		table.getColumnModel().getColumn(7).setCellEditor(new RedirectSettingsDestinationCellEditor());
		table.getColumnModel().getColumn(7).setCellRenderer(new RedirectSettingsDestinationCellRenderer());
		
		table.getColumnModel().getColumn(6).setCellEditor(new RedirectSettingsDestinationTypeCellEditor());
		
	}

}

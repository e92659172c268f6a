/*
 * Builds a Swing panel that shows queue statistics in a row of labels and three tables for queues,
 * agents and calls, each with a fetch button, and binds them to a QueueViewModel through JGoodies
 * Binding. The constructor lays out every component through lazy getters, and the tables start
 * with empty placeholder models. setViewModel must come after construction. It wires the buttons
 * to the view model's listeners, binds the statistics labels to view model properties and swaps in
 * the view model's table models. It also routes queue and caller row selection into view model
 * properties.
 */
package de.bravaria.examples.uci30.swing.view;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.SingleListSelectionAdapter;
import com.jgoodies.binding.beans.BeanAdapter;

import de.bravaria.examples.uci30.swing.viewmodel.QueueViewModel;
import de.bravaria.integration.uci.java.v30.values.QueueAgentStateProperties;
import de.bravaria.integration.uci.java.v30.values.QueueSettingProperties;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

import org.dyno.visual.swing.layouts.Bilateral;
import org.dyno.visual.swing.layouts.Constraints;
import org.dyno.visual.swing.layouts.GroupLayout;
import org.dyno.visual.swing.layouts.Leading;
import org.mortbay.log.Log;

public class QueuePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private and null until their getters run; initBindings reads the waittime and
	 * callers labels through these fields directly, relying on initComponents having created them.
	 */
	JLabel statisticsCurrentCallersLabel = null;
	JLabel statisticsLabelFreeAgentsLabel = null;
	JLabel statisticsLabelCallsLabel = null;
	JLabel statisticsWaittimeLabel = null;
	JLabel statisticsCallersLabel = null;
	JLabel queueAgentsLabel = null;
	JLabel queueCallsLabel = null;
	JLabel queuesLabel = null;

	/**
	 * Created by the lazy getters during initComponents; initBindings later replaces their models
	 * and, for the queue and call tables, their selection models.
	 */
	private JTable queueSettingsTable;
	private JTable queueAgentTable;
	private JTable queueCallTable;
	private JScrollPane queueTableScrollPane;
	private JScrollPane agentTableScrollPane;
	private JScrollPane callTableScrollPane;
	private JButton getQueueSettingsButton;
	private JButton getQueueAgentsButton;
	private JButton getQueueCallsButton;
	private JButton grabQueueCallerButton;

	private static final String PREFERRED_LOOK_AND_FEEL = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";

	public QueuePanel() {
		initComponents();
	}

	private void initComponents() {
		setMinimumSize(new Dimension(570, 450));
		setPreferredSize(new Dimension(570, 450));
		setLayout(new GroupLayout());
		
		// Pixel positions: the statistics labels sit in one row 100 apart starting at x 10 (10,
		// 110, 210, 310, 410). The queue, agent and call sections start at y 50, 250 and 250 + 145
		// = 395, each with its label 5 below the start and its table pane 30 below it.
		int xposstd = 10;
		int xposButtons = 100;
		int yposQueuesStart = 50;
		int yposAgentsStart = 250;
		int yposCallsStart = yposAgentsStart+145;

		add(getStatisticsCurrentCallers(), new Constraints(new Leading(xposstd, 100, 6, 100), new Leading(15, 6, 6)));
		add(getStatisticsLabelFreeAgents(),	new Constraints(new Leading(xposstd+100, 100, 6, 100), new Leading(15, 6, 6)));
		add(getStatisticsLabelCalls(), new Constraints(new Leading(xposstd+200, 100, 6, 100), new Leading(15, 6, 6)));
		add(getStatisticsLabelWaittime(), new Constraints(new Leading(xposstd+300, 100, 6, 100), new Leading(15, 6, 6)));
		add(getStatisticsLabelCallers(), new Constraints(new Leading(xposstd+400, 100, 6, 100), new Leading(15, 6, 6)));	
		
		
		
		add(getExistingQueuesLabel(), new Constraints(new Leading(xposstd, 100, 6, 100), new Leading(yposQueuesStart+5, 6, 6)));
		add(getGetQueueSettingsButton(), new Constraints(new Leading(xposButtons, 200, 6, 140),	new Leading(yposQueuesStart, 6, 6)));
		// Table panes get a Bilateral horizontal constraint, while labels and buttons use Leading
		// ones with fixed offsets.
		add(getQueueTableScrollPane(), new Constraints(new Bilateral(xposstd, 40, 500),	new Leading(yposQueuesStart+30, 80, 6, 6)));

		add(getQueueAgentsLabel(), new Constraints(new Leading(xposstd, 100, 6, 100), new Leading(yposAgentsStart+5, 6, 6)));

		add(getQueueAgentsButton(), new Constraints(new Leading(xposButtons, 200, 10, 140), new Leading(yposAgentsStart, 6, 6)));

		add(getAgentTableScrollPane(), new Constraints(new Bilateral(xposstd, 40, 500),
				new Leading(yposAgentsStart+30, 100, 6, 6)));

		add(getQueueCallsLabel(),
				new Constraints(new Leading(xposstd, 100, 6, 100), new Leading(yposCallsStart+5, 6, 6)));

		add(getQueueCallsButton(), new Constraints(new Leading(xposButtons, 200, 10, 140),	new Leading(yposCallsStart, 6, 6)));

		// Placed at x 100 + 200 = 300, beside the Fetch Calls button at x 100 in the same row.
		add(getGrabQueueCallerButton(), new Constraints(new Leading(xposButtons+200, 200, 10, 140),	new Leading(yposCallsStart, 6, 6)));

		add(getCallTableScrollPane(), new Constraints(new Bilateral(xposstd, 40, 500),
										new Leading(yposCallsStart+30, 150, 6, 6)));

		setSize(570, 450);
	}

	/**
	 * Like every getter below, creates its component on the first call and returns that same
	 * instance afterwards, so initComponents and initBindings work on one label; the text set here
	 * shows until the binding replaces it.
	 */
	private JLabel getStatisticsCurrentCallers() {
		if (statisticsCurrentCallersLabel == null) {
			statisticsCurrentCallersLabel = new JLabel();
			statisticsCurrentCallersLabel.setText("Callers: 0");
		}
		return statisticsCurrentCallersLabel;
	}

	private JLabel getStatisticsLabelFreeAgents() {
		if (statisticsLabelFreeAgentsLabel == null) {
			statisticsLabelFreeAgentsLabel = new JLabel();
			statisticsLabelFreeAgentsLabel.setText("Free Agents: 0");
		}
		return statisticsLabelFreeAgentsLabel;
	}

	private JLabel getStatisticsLabelCalls() {
		if (statisticsLabelCallsLabel == null) {
			statisticsLabelCallsLabel = new JLabel();
			// Shows two counts joined by a slash, "Calls: 0/0", until bound to the callListsQueue
			// property.
			statisticsLabelCallsLabel.setText("Calls: " + 0 + "/" + 0);
		}
		return statisticsLabelCallsLabel;
	}

	private JLabel getStatisticsLabelWaittime() {
		if (statisticsWaittimeLabel == null) {
			statisticsWaittimeLabel = new JLabel();
			statisticsWaittimeLabel.setText("Waittime: 0");
		}
		return statisticsWaittimeLabel;
	}

	private JLabel getStatisticsLabelCallers() {
		if (statisticsCallersLabel == null) {
			statisticsCallersLabel = new JLabel();
			statisticsCallersLabel.setText("Callers: 0");
		}
		return statisticsCallersLabel;
	}

	/**
	 * Returned as Component because it is only added to the panel; the HTML text lets Swing render
	 * the caption as HTML.
	 */
	private Component getQueueAgentsLabel() {
		if (queueAgentsLabel == null) {
			queueAgentsLabel = new JLabel();
			queueAgentsLabel.setText("<html> Agents </html>");
		}
		return queueAgentsLabel;
	}

	private Component getQueueCallsLabel() {
		if (queueCallsLabel == null) {
			queueCallsLabel = new JLabel();
			queueCallsLabel.setText("<html> Calls </html>");
		}
		return queueCallsLabel;
	}

	private Component getExistingQueuesLabel() {
		if (queuesLabel == null) {
			queuesLabel = new JLabel();
			queuesLabel.setText("<html> Queues </html>");
		}
		return queuesLabel;
	}
	
	/**
	 * The button has no action listener until setViewModel connects it to the view model.
	 */
	private JButton getQueueAgentsButton() {
		if (getQueueAgentsButton == null) {
			getQueueAgentsButton = new JButton();
			getQueueAgentsButton.setText("Fetch Agents");
		}
		return getQueueAgentsButton;
	}

	private JButton getQueueCallsButton() {
		if (getQueueCallsButton == null) {
			getQueueCallsButton = new JButton();
			getQueueCallsButton.setText("Fetch Calls");
		}
		return getQueueCallsButton;
	}

	private JButton getGrabQueueCallerButton() {
		if (grabQueueCallerButton == null) {
			grabQueueCallerButton = new JButton();
			grabQueueCallerButton.setText("Grab queue caller");
		}
		return grabQueueCallerButton;
	}

	private JButton getGetQueueSettingsButton() {
		if (getQueueSettingsButton == null) {
			getQueueSettingsButton = new JButton();
			getQueueSettingsButton.setText("Fetch Queues");
		}
		return getQueueSettingsButton;
	}

	/**
	 * Wrapping the table through its getter means the first call here also creates the table.
	 */
	private JScrollPane getCallTableScrollPane() {
		if (callTableScrollPane == null) {
			callTableScrollPane = new JScrollPane(getCallTable());
		}
		return callTableScrollPane;
	}

	private JScrollPane getAgentTableScrollPane() {
		if (agentTableScrollPane == null) {
			agentTableScrollPane = new JScrollPane(getAgentTable());
		}
		return agentTableScrollPane;
	}

	private JScrollPane getQueueTableScrollPane() {
		if (queueTableScrollPane == null) {
			queueTableScrollPane = new JScrollPane(getQueueTable());
		}
		return queueTableScrollPane;
	}

	/**
	 * Placeholder table with an empty model; initBindings installs the view model's agent model,
	 * so nothing set on this model survives setViewModel. Rows are selectable, columns are not.
	 */
	private JTable getAgentTable() {
		if (queueAgentTable == null) {
			queueAgentTable = new JTable();
			queueAgentTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {
			}) {
				private static final long serialVersionUID = 1L;
				Class<?>[] types = new Class<?>[] {};

				@Override
				public Class<?> getColumnClass(int columnIndex) {
					return types[columnIndex];
				}
			});
			queueAgentTable.setRowSelectionAllowed(true);
			queueAgentTable.setColumnSelectionAllowed(false);
		}
		return queueAgentTable;
	}

	private JTable getCallTable() {
		if (queueCallTable == null) {
			queueCallTable = new JTable();
			queueCallTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {
			}) {
				private static final long serialVersionUID = 1L;
				Class<?>[] types = new Class<?>[] {};
				@Override
				public Class<?> getColumnClass(int columnIndex) {
					return types[columnIndex];
				}
			});
			queueCallTable.setRowSelectionAllowed(true);
			queueCallTable.setColumnSelectionAllowed(false);
		}
		return queueCallTable;
	}

	/**
	 * Single selection is set on the default selection model here, but initBindings swaps in a
	 * SingleListSelectionAdapter for this table.
	 */
	private JTable getQueueTable() {
		if (queueSettingsTable == null) {
			queueSettingsTable = new JTable();
			queueSettingsTable.setModel(new DefaultTableModel(new Object[][] {}, new String[] {
			}) {
				private static final long serialVersionUID = 1L;
				Class<?>[] types = new Class<?>[] {};
				@Override
				public Class<?> getColumnClass(int columnIndex) {
					return types[columnIndex];
				}
			});
			queueSettingsTable.setRowSelectionAllowed(true);
			queueSettingsTable.setColumnSelectionAllowed(false);
			queueSettingsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
		return queueSettingsTable;
	}
	
	public void setViewModel(QueueViewModel viewModel) {
		initBindings(viewModel);
	}
	
	/**
	 * Uses the button and table fields directly, so it depends on the constructor having created
	 * them.
	 */
	private void initBindings(QueueViewModel viewModel) {
		
		getQueueSettingsButton.addActionListener(viewModel.getGetQueueSettingsActionListener());
		getQueueAgentsButton.addActionListener(viewModel.getGetQueueAgentsActionListener());
		getQueueCallsButton.addActionListener(viewModel.getGetQueueCallsActionListener());
		getGrabQueueCallerButton().addActionListener(viewModel.getGrabQueueCallerButtonListener());
		
		// With observeChanges set to true, the adapter listens for property changes from the view
		// model, so bound labels and selection holders follow later updates.
		@SuppressWarnings("unchecked")
		BeanAdapter<QueueViewModel> beanAdapter = new BeanAdapter<QueueViewModel>(viewModel, true);
		
		// If a property lookup or bind throws, the exception is logged and the label bindings
		// after it in this block are skipped, while the button and table wiring still runs.
		try {
			Bindings.bind(getStatisticsCurrentCallers(), beanAdapter.getValueModel("callersInQueue"));
			Bindings.bind(getStatisticsLabelFreeAgents(), beanAdapter.getValueModel("freeAgentsInQueue"));
			Bindings.bind(getStatisticsLabelCalls(), beanAdapter.getValueModel("callListsQueue"));
			Bindings.bind(statisticsWaittimeLabel, beanAdapter.getValueModel("waittimeQueue"));
			Bindings.bind(statisticsCallersLabel, beanAdapter.getValueModel("callersTodayQueue"));
		} catch (Exception e) {
			Log.info("Error", e);
		}
		
		
		// setModel rebuilds the table's columns from the new model, so the column removal must
		// follow it. removeColumn hides accountId from the view only, and the model still holds
		// its data; getColumn throws if no column has that identifier.
		queueAgentTable.setModel(viewModel.getQueueAgentTableModel());
		queueAgentTable.removeColumn(queueAgentTable.getColumn(QueueAgentStateProperties.accountId.toString()));

		// The call table keeps every column of its model.
		queueCallTable.setModel(viewModel.getQueueCallTableModel());
		
		queueSettingsTable.setModel(viewModel.getQueueSettingsTableModel());

		// The adapter ties the table's selection to the int index held in selectedRowQueue:
		// selecting a row writes its index to the view model, and changing the property moves the
		// selection.
		queueSettingsTable.setSelectionModel(new SingleListSelectionAdapter(beanAdapter
				.getValueModel("selectedRowQueue")));

		queueCallTable.setSelectionModel(new SingleListSelectionAdapter(beanAdapter
				.getValueModel("selectedRowCaller")));
		
		// Hides the accountId and id columns by identifier; like the agent table, this must follow
		// setModel.
		queueSettingsTable
				.removeColumn(queueSettingsTable.getColumn(QueueSettingProperties.accountId.toString()));
		
		queueSettingsTable
		.removeColumn(queueSettingsTable.getColumn(QueueSettingProperties.id.toString()));
	
	}

}

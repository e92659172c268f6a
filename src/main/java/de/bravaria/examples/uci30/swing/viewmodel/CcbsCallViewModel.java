/*
 * Keeps a Swing table of CCBS calls in step with a UCI service and publishes status and selection
 * state to bound views. After setUciServiceRequests obtains the request proxy and subscribes this
 * object for events, both incoming call-state events and the "get all" action send each call
 * through removeCcbsCall or updateCcbsCall. Those methods change CcbsCallTableModel and keep
 * selectedCall pointing at the latest copy. Button listeners call request methods with the
 * selected call's id, and the selection listener derives selectedCall and ccbsIsAllowed from
 * selectedRows. Status and allowed-flag changes reach listeners through PropertyChangeSupport
 * under the two PROPERTY_ names.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciCcbsCallEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciCcbsCallRequests;
import de.bravaria.integration.uci.java.v30.types.CcbsCall;
import de.bravaria.integration.uci.java.v30.values.CcbsAccountState;
import de.bravaria.integration.uci.java.v30.values.CcbsCallState;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class CcbsCallViewModel implements UciCcbsCallEvents {

	private UciCcbsCallRequests callRequests;

	public void setUciServiceRequests(UciServiceRequests uciServiceRequests)
			throws UciException {
		// Every request-sending method dereferences callRequests, so this setter must run before
		// any button action fires.
		callRequests = uciServiceRequests
				.getRequests(UciCcbsCallRequests.class);
		uciServiceRequests.subscribeEventsAsync(this,
				UciCcbsCallEvents.class);
	}

	// region Event Handling

	@Override
	@RpcAsynchronous
	public void receiveCcbsAccountState(CcbsAccountState ccbsAccountState) {
		setCcbsStatus(ccbsAccountState.toString());
	}

	@Override
	@RpcAsynchronous
	public void receiveCcbsCallState(CcbsCall ccbsCall) {
		// Null events are ignored; an INACTIVE call is taken to be finished and is dropped from
		// the table, while any other state inserts or replaces its row.
		if (ccbsCall != null) {
			if (ccbsCall.getCcbsCallState() == CcbsCallState.INACTIVE) {
				removeCcbsCall(ccbsCall.getId());
			} else {
				updateCcbsCall(ccbsCall);
			}
		}
	}

	private void removeCcbsCall(String callId) {
		// The selection is cleared before the row goes, so selectedCall never names a removed
		// call; setSelectedCall fires no property change, so ccbsIsAllowed keeps its value.
		if (selectedCall != null && selectedCall.getId().equals(callId)) {
			setSelectedCall(null);
		}
		ccbsCallTableModel.removeCcbsCall(callId);
	}

	private void updateCcbsCall(CcbsCall call) {
		// A selected call with the same id is swapped for the new object, so later actions and
		// readers see its current state.
		if (selectedCall != null && selectedCall.getId().equals(call.getId())) {
			setSelectedCall(call);
		}
		ccbsCallTableModel.updateCcbsCall(call);
	}

	// endregion

	// region Action Handling
	private void doGetAllCcbsCalls() {
		// Each returned call is classified the same way as an event; calls the server no longer
		// reports are left in the table, and a failed request only prints its stack trace.
		try {
			List<CcbsCall> ccbsCalls = callRequests.getAllCcbsCalls();
			for (CcbsCall call : ccbsCalls) {
				if (call != null) {
					if (call.getCcbsCallState() == CcbsCallState.INACTIVE) {
						removeCcbsCall(call.getId());
					} else {
						updateCcbsCall(call);
					}
				}
			}
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	public void doGetCcbsAccountState() {
		try {
			setCcbsStatus(callRequests.getCcbsAccountState().toString());
		} catch (UciException ex) {
			ex.printStackTrace();
		}

	}

	public void doRemoveAvailableCcbs() {
		// Without a selection no request is sent.
		if (selectedCall != null) {
			try {
				callRequests.removeAvailableCcbs(selectedCall.getId());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doCcbs() {
		if (selectedCall != null) {
			try {
				callRequests.ccbs(selectedCall.getId());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	// endregion

	// region Data Binding
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(
			this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	private CcbsCallTableModel ccbsCallTableModel = new CcbsCallTableModel();

	private List<Integer> selectedRows = new ArrayList<>();

	private CcbsCall selectedCall = null;

	public TableModel getCcbsCallTableModel() {
		return ccbsCallTableModel;
	}

	public List<Integer> getSelectedRows() {
		return selectedRows;
	}

	private String ccbsStatus = "";

	public String getCcbsStatus() {
		return ccbsStatus;
	}

	public void setCcbsStatus(String ccbsStatus) {
		String old = this.ccbsStatus;
		this.ccbsStatus = ccbsStatus;
		// PropertyChangeSupport sends no event when old and new are equal and non-null, so setting
		// the same status twice notifies listeners once.
		this.changeSupport.firePropertyChange(PROPERTY_CCBS_STATUS, old,
				ccbsStatus);
	}

	private boolean ccbsIsAllowed = false;

	public boolean getCcbsIsAllowed() {
		return ccbsIsAllowed;
	}

	public void setCcbsIsAllowed(boolean ccbsIsAllowed) {
		boolean old = this.ccbsIsAllowed;
		this.ccbsIsAllowed = ccbsIsAllowed;
		this.changeSupport.firePropertyChange(PROPERTY_GET_CCBS_IS_ALLOWED,
				old, ccbsIsAllowed);
	}

	public CcbsCall getSelectedCall() {
		return selectedCall;
	}

	public void setSelectedCall(CcbsCall selectedCall) {
		this.selectedCall = selectedCall;
	}

	public ListSelectionListener getSelectedCallsListener() {
		return selectedCallsListSelectionListener;
	}

	public static final String PROPERTY_CCBS_STATUS = "ccbsStatus";
	public static final String PROPERTY_GET_CCBS_IS_ALLOWED = "ccbsIsAllowed";

	private final ListSelectionListener selectedCallsListSelectionListener = new ListSelectionListener() {

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Only a single selected row enables CCBS. For example, selectedRows [0, 2] has size
			// 2, which clears the selection and sets the flag false. The stored row index is
			// passed to the table model as is.
			if (selectedRows.size() == 1) {
				setSelectedCall(ccbsCallTableModel
						.getCcbsCall(selectedRows.get(0)));
				setCcbsIsAllowed(true);
			} else {
				setSelectedCall(null);
				setCcbsIsAllowed(false);
			}

		}

	};

	// Button handling
	public ActionListener getCcbsCallActionListener() {
		return ccbsCallActionListener;
	}

	public ActionListener getRemoveAvailableCcbsActionListener() {
		return removeAvailableCcbsActionListener;
	}

	/**
	 * Button listeners only delegate; doCcbs and doRemoveAvailableCcbs do nothing unless a call is
	 * selected.
	 */
	private ActionListener ccbsCallActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doCcbs();
		}
	};

	private ActionListener removeAvailableCcbsActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doRemoveAvailableCcbs();
		}
	};

	// Button handling
	public ActionListener getAccountStateActionListener() {
		return accountStateActionListener;
	}

	private ActionListener accountStateActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doGetCcbsAccountState();
		}
	};

	// Button handling
	public ActionListener getAllCcbsCallsActionListener() {
		return allCcbsCallsActionListener;
	}

	private ActionListener allCcbsCallsActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			doGetAllCcbsCalls();
		}
	};

	// endregion
}

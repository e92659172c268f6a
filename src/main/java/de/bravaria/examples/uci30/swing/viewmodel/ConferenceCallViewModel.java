/*
 * Connects a Swing conference-call screen to the UCI conference-call requests and events. Each
 * button gets an ActionListener from a getter. The listener calls a private do-method that reads
 * the current selection fields and sends one request; a UciException only prints its stack trace.
 * Events from the subscription in setUciServiceRequests arrive in receiveConferenceCallState and
 * receiveCallState, which update the two table models and keep the selected conference call in
 * step. setUciServiceRequests must run before any action fires, because callRequests stays null
 * until then. Bound properties are published through a shared PropertyChangeSupport.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.examples.uci30.swing.model.Config;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciConferenceCallEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciConferenceCallRequests;
import de.bravaria.integration.uci.java.v30.types.Call;
import de.bravaria.integration.uci.java.v30.types.ConferenceCall;
import de.bravaria.integration.uci.java.v30.values.CallState;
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

import org.apache.commons.lang.StringUtils;

/**
 * ViewModel for example in conference call view.
 *
 */
public class ConferenceCallViewModel implements UciConferenceCallEvents {

	/*
	 * requests
	 */
	private UciConferenceCallRequests callRequests;
	
	/**
	 * Asked for the phone each time a join or managed-conference request is sent, so the phone in
	 * use at click time is the one passed.
	 */
	private PhoneToUseProvider phoneToUseProvider;

	/**
	 * Only stores the provider; requests and event subscription come later from
	 * setUciServiceRequests.
	 */
	public ConferenceCallViewModel(PhoneToUseProvider phoneToUseProvider) {
			this.phoneToUseProvider = phoneToUseProvider;
	}

	/**
	 * Set UciService if available.
	 * 
	 * @param uciServiceRequests
	 * @throws UciException
	 */
	public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
		/* set requests */
		callRequests = uciServiceRequests.getRequests(UciConferenceCallRequests.class);

		/* subscribe events */
		uciServiceRequests.subscribeEventsAsync(this, UciConferenceCallEvents.class);
	}

	/*
	 * how to handle received events
	 */
	public void receiveConferenceCallState(ConferenceCall call) {
		// A null event is ignored. HANGUP removes the conference call, and every other state adds
		// or refreshes it.
		if ( call != null ) {
			if ( call.getState() == CallState.HANGUP  ) {
				removeConferenceCall(call);
			}
			else {
				updateConferenceCall(call);
			}		
		}
	}
	
	/**
	 * Remove or update {@link Call}
	 * 
	 * @param call
	 */
	public void receiveCallState(Call call) {
		// Plain calls follow the same rule as conference calls, but removal goes by id only,
		// because the call table is not filtered by room.
		if ( call != null ) {
			if ( call.getState() == CallState.HANGUP  ) {
				removeCall(call.getId());
			}
			else {
				updateCall(call);
			}		
		}
	}	
	

	/*
	 * private actions that do the job
	 */
	
	private void doGetAllConferenceIds() {
		try {
			// The fetched list replaces the whole list through setConferenceIds, so listeners are
			// notified and an empty result clears the conference-call table and its selection.
			List<String> conferences = callRequests.getAllConferences();
			setConferenceIds(conferences);
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}

	private void doGetAllConferenceCalls() {
		try {
			// With no room selected nothing is fetched, and the table keeps whatever rows it had.
			if ( !StringUtils.isEmpty(selectedConferenceId) ) {
				List<ConferenceCall> conferenceCalls = callRequests.getAllConferenceCallsInRoom(selectedConferenceId);
				conferenceCallTableModel.setConferenceCalls(conferenceCalls);
			}
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}
	
	private void doHangupCall() {
		// Uses the id taken from the conference-call table selection; an empty id, set whenever
		// the selection is cleared, skips the request.
		if ( !StringUtils.isEmpty(selectedConferenceCallId) ) {
			try {
				callRequests.hangupCall(selectedConferenceCallId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doTransferCallForConference() {
		// Needs both a room and exactly one selected row in the call table, since selectedCallId
		// is only non-empty for a single-row selection.
		if ( !StringUtils.isEmpty(selectedConferenceId) && !StringUtils.isEmpty(selectedCallId) ) {
			try {
				callRequests.transferToConference(selectedConferenceId, selectedCallId) ;
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}	

	private void doCallNumberToConference() {
		if ( !StringUtils.isEmpty(selectedConferenceId) && !StringUtils.isEmpty(destinationNumber) ) {
			try {
				callRequests.callNumberToConference(selectedConferenceId, destinationNumber) ;
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void doJoinToConference() {
		if ( !StringUtils.isEmpty(selectedConferenceId) ) {
			try {
				// Joins the selected room with the provider's current phone.
				callRequests.joinToConference(selectedConferenceId, phoneToUseProvider.getPhoneToUse());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void doLeaveConference() {
		if ( !StringUtils.isEmpty(selectedConferenceId) ) {
			try {
				callRequests.leaveConference(selectedConferenceId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doQuitConference() {
		if ( !StringUtils.isEmpty(selectedConferenceId) ) {
			try {
				callRequests.quitConference(selectedConferenceId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doMuteToConference() {
		if ( selectedConferenceCall != null ) {
			try {
				// Sends the opposite of the snapshot's mute flag, so a muted call (true) is sent
				// false. updateConferenceCall refreshes the snapshot when an event for the same id
				// arrives, and that keeps repeated clicks alternating.
				callRequests.muteToConference(selectedConferenceCall.getId(), !selectedConferenceCall.isMuted());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	private void doListenToConference() {
		if ( selectedConferenceCall != null ) {
			try {
				// Toggles listening the same way as mute, from the selected call's current
				// isListening value.
				callRequests.listenToConference(selectedConferenceCall.getId(), !selectedConferenceCall.isListening());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}			
	
	private void doWantToTalkToConference() {
		// Acts on the selected conference call's id, so it needs a selection like mute and listen
		// do.
		if ( selectedConferenceCall != null ) {
			try {
				callRequests.wantToTalkToConference(selectedConferenceCall.getId());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void doAllCanHearInRoom() {
		if ( !StringUtils.isEmpty(selectedConferenceId) ) {
			try {
				callRequests.allHearInRoom(selectedConferenceId) ;
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}	
	
	private void doAllCanSpeakInRoom() {
		if ( !StringUtils.isEmpty(selectedConferenceId) ) {
			try {
				callRequests.allCanSpeakInRoom(selectedConferenceId);
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}	
	
    private void doOnlyOneCanSpeakInRoom() {
		if ( selectedConferenceCall != null ) {
			try {
				callRequests.onlyOneCanSpeakInRoom(selectedConferenceCall.getId());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
    }

	private void doStartManagedConference() {
		if ( !StringUtils.isEmpty(selectedConferenceId) ) {
			try {
				// Starts a managed conference on the selected room id with the provider's phone.
				callRequests.startManagedConferenceById(selectedConferenceId,phoneToUseProvider.getPhoneToUse());
			} catch (UciException ex) {
				ex.printStackTrace();
			}
		}
	}

	

	private void doCreateUnmanagedConference() {
		try {
			// Passes an empty room id instead of the selection, so this runs whether or not a room
			// is chosen.
			callRequests.startManagedConferenceById("",phoneToUseProvider.getPhoneToUse());
		} catch (UciException ex) {
			ex.printStackTrace();
		}
	}    
	

	/**
	 * Remove all {@link Call} from {@link CallTableModel}.
	 */
	public void removeAllCalls() {
		callTableModel.removeAllCalls();
	}

	/**
	 * Remove {@link Call} with <code>callId</code> from {@link CallTableModel}.
	 * 
	 * @param callId
	 */
	public void removeCall(String callId) {
		callTableModel.removeCall(callId);
	}

	/**
	 * Add/update {@link Call} to {@link CallTableModel}
	 * 
	 * @param call
	 */
	private void updateCall(Call call) {	
		callTableModel.updateCall(call);
	}
	
	/**
	 * Remove a {@link ConferenceCall} and update viewmodel.
	 * 
	 * @param call
	 */
	private void removeConferenceCall(final ConferenceCall call) {
		if (call != null) {
			String callId = call.getId();
			
			// clear selection if ConferenceCall is selected
			if (selectedConferenceCall != null && StringUtils.equals(selectedConferenceCall.getId(), callId)) {
				clearSelectedConferenceCallProperties();
			}
			
			// Only the selected room's calls are shown in the table, so a hang-up in another room
			// leaves the rows unchanged.
			if (StringUtils.equals(selectedConferenceId,call.getRoomId()) ) {
				conferenceCallTableModel.removeConferenceCall(callId);
				if(conferenceCallTableModel.getRowCount() == 0) {
				
				}
			}
		}
	}

	
	/**
	 * Modify {@link ConferenceCall} and add to {@link ConferenceCallTableModel}
	 * if correct conferenceId is selected.
	 * 
	 * @param call
	 */
	private void updateConferenceCall(ConferenceCall call) {		
		
		// selected ConferenceCall to be modified?
		if ( call != null && selectedConferenceCall != null &&
			 StringUtils.equals(selectedConferenceCall.getId(), call.getId()) ) {
			// Refreshes the selected snapshot, so toggle actions read the newest mute and
			// listening flags.
			setSelectedConferenceCallProperties(call);
		}		
		if (call != null) {
						
			// only modify all calls table if chosen roomId is the same
			String roomId = call.getRoomId();
			// An event from an unknown room adds its id to a copy of the list.
			// PropertyChangeSupport fires nothing when old and new are equal, and adding to the
			// same list object in place would make them identical and silence listeners.
			if ( ! conferenceIds.contains(roomId) ) {
				List<String> tmp = new ArrayList<String>(conferenceIds);
				tmp.add(roomId);
				setConferenceIds(tmp);
			}
			
			// The row is only added or updated when the event's room is the one on display.
			if ( StringUtils.equals(selectedConferenceId,roomId) ) {
				conferenceCallTableModel.updateConferenceCall(call);
			}
		}		
	}		
	
	 private void doUpdateSelectedCall() {
	        // Exactly one row selects a call. For example, rows [3] select model row 3, while zero
	        // or two rows clear the selection.
	        if (selectedCallTableRows.size() == 1) {
	            Call call = callTableModel.getCall(selectedCallTableRows.get(0).intValue());
	   
	            // update viewmodel with Call data
	            setSelectedCallProperties(call);
	        } else {
	            clearSelectedCallProperties();
	        }
	    }

	    private void clearSelectedCallProperties() {
	    	    // Clears to an empty string, not null, because the action guards test with
	    	    // StringUtils.isEmpty.
	    	    setSelectedCallId("");
	    }

	    private void setSelectedCallProperties(Call call) {
	    	    setSelectedCallId(call.getId());
	    }
	
	/**
	 * Update selected ConferenceCall properties.
	 */
	private void doUpdateSelectedConferenceCall() {
        // Same single-row rule as the call table. Row indices are passed straight to the model, so
        // they must be model indices.
        if (selectedConferenceCallTableRows.size() == 1) {
            ConferenceCall call = conferenceCallTableModel.getConferenceCall(selectedConferenceCallTableRows.get(0).intValue());
    
            // update viewmodel with ConferenceCall data
            setSelectedConferenceCallProperties(call);
        } else {
            clearSelectedConferenceCallProperties();
        }
	}

    private void clearSelectedConferenceCallProperties() {
        // Clears the object and the id together, so the object-based guards (mute, listen) and the
        // id-based guard (hang-up) agree.
        setSelectedConferenceCall(null);
        setSelectedConferenceCallId("");    
    }
    
    private void setSelectedConferenceCallProperties(ConferenceCall call) {
    	    setSelectedConferenceCall(call);
    	    setSelectedConferenceCallId(call.getId());
    }	

    /*
     * private actionListeners that rule ConferenceCallRequests
     */
    
	private final ListSelectionListener selectedCallTableRowsListSelectionListener = new ListSelectionListener() {
		// Ignores the event's own index range and re-reads the shared row list, so whoever fills
		// selectedCallTableRows must update it before this fires.
		public void valueChanged(ListSelectionEvent e) {
			doUpdateSelectedCall();
		}
	};    
	
	/**
	 * Same as above for the conference-call table, reading selectedConferenceCallTableRows.
	 */
	private final ListSelectionListener selectedConferenceCallTableRowsListSelectionListener = new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			doUpdateSelectedConferenceCall();
		}
	};
	
    /**
     * Each listener below only forwards to its do-method; the view gets them through the getters
     * at the end of the class.
     */
    private ActionListener hangupCallActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doHangupCall();
        }
    };    
    
	private ActionListener transferToConferenceActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doTransferCallForConference();
		}
	};

	private ActionListener callNumberToConferenceActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doCallNumberToConference();
		}
	};    
    
    private ActionListener quitConferenceActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doQuitConference();
        }
    };   
    
    private ActionListener leaveConferenceActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doLeaveConference();
        }
    };
    
    private ActionListener joinToConferenceActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doJoinToConference();
        }
    };
    
	private ActionListener listenToConferenceActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doListenToConference();
        }
    };
    
    private ActionListener muteToConferenceActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doMuteToConference();
        }
    };   
    
    private ActionListener wantToTalkToConferenceActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doWantToTalkToConference();
        }
    };

	private ActionListener getAllConferencesActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doGetAllConferenceIds();
		}
	};

	private ActionListener getAllConferenceCallsActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doGetAllConferenceCalls();
		}
	};	
	
	private ActionListener allCanHearInRoomActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doAllCanHearInRoom();
        }
    }; 
	
	private ActionListener allCanSpeakInRoomActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doAllCanSpeakInRoom();
        }
    }; 	
	
	private ActionListener onlyOneCanSpeakInRoomActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doOnlyOneCanSpeakInRoom();
        }
    };  

	private ActionListener startManagedConferenceActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            doStartManagedConference();
        }
    };
    
	/**
	 * Triggers the room-independent start in doCreateUnmanagedConference.
	 */
	private ActionListener createUnmanagedConferenceActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			doCreateUnmanagedConference();
		}
	};	
	
	/*
	 * members
	 */
	private CallTableModel callTableModel = new CallTableModel();
	/**
	 * Holds only the selected room's conference calls; rows are replaced by
	 * doGetAllConferenceCalls and changed one by one by events.
	 */
	private ConferenceCallTableModel conferenceCallTableModel = new ConferenceCallTableModel();
	/**
	 * Row indices written by the view through getSelectedCallTableRows and read by
	 * doUpdateSelectedCall.
	 */
	private List<Integer> selectedCallTableRows = new ArrayList<Integer>();
	private List<Integer> selectedConferenceCallTableRows = new ArrayList<Integer>();
	/**
	 * Replaced as a whole by setConferenceIds rather than changed in place, so property events see
	 * distinct old and new values.
	 */
	private List<String> conferenceIds = new ArrayList<String>();
	/**
	 * Snapshot of the selected row; it is also changed by events for the same id, not only by
	 * selection.
	 */
	private ConferenceCall selectedConferenceCall = null;

	/**
	 * Starts empty, so every room-based action does nothing until a room is chosen.
	 */
	private String selectedConferenceId = "";
	private String selectedConferenceCallId = "";
	private String selectedCallId = "";
	/**
	 * Initial values come from Config when the view model is built; later changes go through the
	 * setters.
	 */
	private String destinationNumber = Config.getValue("destinationNumber");
	private String originatingNumber = Config.getValue("originatingNumber");	
	private String newCallId = Config.getValue("callId");
	

	/*
	 * the rest is Swing/pcs...
	 */
   	public void addPropertyChangeListener(PropertyChangeListener listener) {
			// Listeners receive changes of the constant-named properties declared below.
			changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
			changeSupport.removePropertyChangeListener(listener);
	}

	public static final String PROPERTY_CONFERENCE_IDS = "conferenceIds";

	public TableModel getCallTableModel()
	{
        return this.callTableModel;
	}
	
	public TableModel getConferenceCallTableModel()
	{
        return this.conferenceCallTableModel;
	}	
	
	/**
	 * Returns the live list, so the view's changes are what doUpdateSelectedCall reads.
	 */
	public List<Integer> getSelectedCallTableRows()
	{
			return this.selectedCallTableRows;
	}

	public List<Integer> getSelectedConferenceCallTableRows()
	{
			return this.selectedConferenceCallTableRows;
	}	
	
	/**
	 * Returns the current list object; setConferenceIds swaps it for a new one instead of editing
	 * it.
	 */
	public List<String> getConferenceIds() {
			return conferenceIds;
	}

	public void setConferenceIds(List<String> conferenceIds) {
		List<String> old = this.conferenceIds;
		this.conferenceIds = conferenceIds;
		// Fires with old and new lists; no event is sent when they are equal.
		changeSupport.firePropertyChange(PROPERTY_CONFERENCE_IDS, old, conferenceIds);
		
		// clear Conference calls table if no Conference is left
		if ( this.conferenceIds.size() == 0 ) {
			conferenceCallTableModel.setConferenceCalls(new ArrayList<ConferenceCall>());
			clearSelectedConferenceCallProperties();
		}		
	}

	public static final String PROPERTY_DESTINATION_NUMBER = "destinationNumber";

	public String getDestinationNumber() {
			return destinationNumber;
	}

	public void setDestinationNumber(String destinationNumber) {
		String old = this.destinationNumber;
		this.destinationNumber = destinationNumber;
		// Feeds doCallNumberToConference, which skips the request while this is empty.
		changeSupport.firePropertyChange(PROPERTY_DESTINATION_NUMBER, old, destinationNumber);
	}
	
	public static final String PROPERTY_ORIGINATING_NUMBER = "originatingNumber";

	public String getOriginatingNumber() {
			return originatingNumber;
	}

	public void setOriginatingNumber(String originatingNumber) {
		String old = this.originatingNumber;
		this.originatingNumber = originatingNumber;
		changeSupport.firePropertyChange(PROPERTY_ORIGINATING_NUMBER, old, originatingNumber);
	}	
	
	public static final String PROPERTY_NEW_CONFERENCECALL_ID = "newCallId";

	public String getNewCallId() {
		return newCallId;
	}

	public void setNewCallId(String callId) {
		String old = this.newCallId;
		this.newCallId = callId;
		// The property name constant differs from the field name, and listeners must use the
		// constant.
		changeSupport.firePropertyChange(PROPERTY_NEW_CONFERENCECALL_ID, old, callId);
	}	
	
	public static final String PROPERTY_SELECTED_CONFERENCE_ID = "selectedConferenceId";
	
	public String getSelectedConferenceId() {
			return selectedConferenceId;
	}

	public void setSelectedConferenceId(String selectedConferenceId) {
		String old = this.selectedConferenceId;
		// Changing the room does not reload the table; doGetAllConferenceCalls must be triggered
		// for the new room's rows.
		this.selectedConferenceId = selectedConferenceId;
		changeSupport.firePropertyChange(PROPERTY_SELECTED_CONFERENCE_ID, old, selectedConferenceId);
	}
	
	public static final String PROPERTY_SELECTED_CONFERENCECALL = "selectedConferenceCall";
	
	public ConferenceCall getSelectedConferenceCall() {
		return selectedConferenceCall;
	}

	public void setSelectedConferenceCall(ConferenceCall selectedConferenceCall) {
		ConferenceCall old = this.selectedConferenceCall;
		this.selectedConferenceCall = selectedConferenceCall;
		// Fired whenever the snapshot changes, including refreshes from events for the selected
		// call.
		changeSupport.firePropertyChange(PROPERTY_SELECTED_CONFERENCECALL, old, selectedConferenceCall);
	}
	
	public String getSelectedConferenceCallId() {
		return selectedConferenceCallId;
	}

	/**
	 * No property event here, unlike the selected conference call; views that need the id must
	 * read it.
	 */
	public void setSelectedConferenceCallId(String selectedConferenceCallId) {
		this.selectedConferenceCallId = selectedConferenceCallId;
	}
	
	public String getSelectedCallId() {
	    return selectedCallId;
	}

	public void setSelectedCallId(String selectedCallId) {
	    // Also silent; set only through the single-row selection rule in doUpdateSelectedCall.
	    this.selectedCallId = selectedCallId;
	}

	public ActionListener getHangupCallActionListener() {
	    return hangupCallActionListener;
    }
	
    public ActionListener getTransferToConferenceActionListener() {
        return transferToConferenceActionListener;
    }
    
    public ActionListener getCallNumberToConferenceActionListener() {
        return callNumberToConferenceActionListener;
    }
    
    public ActionListener getJoinToConferenceActionListener() {
        return joinToConferenceActionListener;
    }
    
    public ActionListener getListentoConferenceActionListener() {
        return listenToConferenceActionListener;
    }
    
    public ActionListener getMutetoConferenceActionListener() {
        return muteToConferenceActionListener;
    }
    
    public ActionListener getWantToTalktoConferenceActionListener() {
        return wantToTalkToConferenceActionListener;
    }

    public ActionListener getQuitConferenceActionListener() {
        return quitConferenceActionListener;
    }

    public ActionListener getLeaveConferenceActionListener() {
        return leaveConferenceActionListener;
    }
    
    public ActionListener getGetAllConferenceActionListener() {
        return getAllConferencesActionListener;
    }
    
    public ActionListener getGetAllConferenceCallsActionListener() {
        return getAllConferenceCallsActionListener;
    }  
    
    public ActionListener getAllCanHearInRoomActionListener() {
        return allCanHearInRoomActionListener;
    }
	
    public ActionListener getAllCanSpeakInRoomActionListener() {
        return allCanSpeakInRoomActionListener;
    }
    
    public ActionListener getOnlyOneCanSpeakInRoomActionListener() {
        return onlyOneCanSpeakInRoomActionListener;
    }

    public ActionListener getStartManagedConferenceActionListener() {
        return startManagedConferenceActionListener;
    }

    public ActionListener getCreateUnmanagedConferenceActionListener() {
            return createUnmanagedConferenceActionListener;
    }   
    

	/**
	 * Returns the same listener instance each time, so it can be removed again by identity.
	 */
	public ListSelectionListener getSelectedCallTableRowsListener() {
	    return selectedCallTableRowsListSelectionListener;
	}

    public ListSelectionListener getSelectedConferenceCallTableRowsListener() {
        return selectedConferenceCallTableRowsListSelectionListener;
    }	
    
	// Members
	private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
}

/*
 * Backs a Swing queue view by keeping three table models in step with the UCI queue service: queue
 * settings, the agents of one selected queue, and the queue calls. Once setUciServiceRequests has
 * fetched the request proxy and subscribed this object, pushed queue events update the tables, and
 * settings events are forwarded to listeners registered through subscribeEvents. Selecting a queue
 * row sets which group the agent and call tables show and pulls fresh statistics. Those statistics
 * become five label strings, published as bound properties. Every request path uses queueRequests,
 * so setUciServiceRequests must run before any button or row selection.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciQueueEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciQueueRequests;
import de.bravaria.integration.uci.java.v30.types.QueueAgentState;
import de.bravaria.integration.uci.java.v30.types.QueueSetting;
import de.bravaria.integration.uci.java.v30.types.QueueStatistics;
import de.bravaria.integration.uci.java.v30.types.UciQueueCall;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.utils.EventsProvider;
import de.bravaria.integration.uci.v30.client.utils.EventsProviderSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

import org.mortbay.log.Log;

/**
 * Queue View Model
 */
public class QueueViewModel
    implements
    	UciQueueEvents,
        EventsProvider<UciQueueEvents> {

    private final QueueSettingsTableModel queueSettingsTableModel =
        new QueueSettingsTableModel();
    private final QueueAgentTableModel queueAgentTableModel =
        new QueueAgentTableModel();
    /**
     * The call table model is handed this view model at construction, before the instance
     * initializer below has created changeSupport.
     */
    private final QueueCallTableModel queueCallTableModel =
    	new QueueCallTableModel(this);

    /**
     * Created in an instance initializer, which runs in textual order after the three table models
     * above; every fire and add/remove listener call goes through it.
     */
    private PropertyChangeSupport changeSupport;
    {
        this.changeSupport = new PropertyChangeSupport(this);
    }

    /**
     * A value of -1 means no row is selected; setSelectedRowQueue uses -1 to clear the agent and
     * call tables' group selection.
     */
    private int selectedRowQueue = -1;
    private int selectedRowCaller = -1;
    public static final String PROPERTY_SELECTED_ROW_CALLER =
        "selectedRowCaller";
    public static final String PROPERTY_SELECTED_ROW_QUEUE =
        "selectedRowQueue";
    
    
    public int getSelectedRowQueue() {
    	return selectedRowQueue;
    }
    
    /**
     * Label text for the selected queue; these defaults show until queueStatisticsEvent first
     * matches the selected queue.
     */
    private String callersInQueue="Callers: 0";
    public static final String PROPERTY_CALLERS_IN_QUEUE_ID = "callersInQueue";
    public String getCallersInQueue(){
    	return this.callersInQueue;
    }
    /**
     * Listeners are not notified through this setter; only queueStatisticsEvent fires
     * PROPERTY_CALLERS_IN_QUEUE_ID, and the same holds for the four label setters below.
     */
    public void setCallersInQueue(String callersInQueue){
    	this.callersInQueue = callersInQueue;
    }
    
    private String freeAgentsInQueue="Free Agents: 0";
    public static final String PROPERTY_FREE_AGENTS_IN_QUEUE_ID = "freeAgentsInQueue";
    public String getFreeAgentsInQueue(){
    	return this.freeAgentsInQueue;
    }
    public void setFreeAgentsInQueue(String freeAgentsInQueue){
    	this.freeAgentsInQueue = freeAgentsInQueue;
    }
    
    private String callListsQueue="Calls: 0/0";
    public static final String  PROPERTY_CALL_LISTS_QUEUE_ID = "callListsQueue";
    public String getCallListsQueue(){
    	return this.callListsQueue;
    }
    public void setCallListsQueue(String callListsQueue){
    	this.callListsQueue = callListsQueue;
    }
    
    private String waittimeQueue="Waittime: 0s";
    public static final String  PROPERTY_WAITTIME_QUEUE_ID = "waittimeQueue";
    public String getWaittimeQueue(){
    	return this.waittimeQueue;
    }
    public void setWaittimeQueue(String waittimeQueue){
    	this.waittimeQueue = waittimeQueue;
    }
    
    private String callersTodayQueue = "Callers: 0";
    public static final String  PROPERTY_CALLERS_TODAY_QUEUE_ID = "callersTodayQueue";
    public String getCallersTodayQueue(){
    	return this.callersTodayQueue;
    }
    public void setCallersTodayQueue(String callersToday){
    	this.callersTodayQueue = callersToday;
    }
    
    public int getSelectedRowCaller() {
        return this.selectedRowCaller;
    }
    public void setSelectedRowCaller(int selectedRow) {
        this.selectedRowCaller = selectedRow;
        System.err.println("ROW "+selectedRow);
    }

    /**
     * Fires the selection change, then re-targets the agent and call tables and requests
     * statistics. For example, selecting row 0 whose column 2 holds 17 shows group 17 in the agent
     * table, fetches its agents, filters calls to 17, and requests statistics for 17; selecting -1
     * sets both tables to -1 and requests statistics for -1.
     */
    public void setSelectedRowQueue(int selectedRow) {
        int old = this.selectedRowQueue;
        this.selectedRowQueue = selectedRow;
        this.changeSupport.firePropertyChange(
            PROPERTY_SELECTED_ROW_QUEUE,
            old, selectedRow);
        
    	if (selectedRow != -1){
    		Integer queueId = (Integer)this.queueSettingsTableModel.getValueAt(selectedRow, 2);
    		this.queueAgentTableModel.setCurrentlyDisplayedGroupAccountId(queueId);
    		// The group id must be stored first, because doGetQueueAgentsSettings reads it back
    		// from the agent table model to choose which agents to fetch.
    		doGetQueueAgentsSettings();
    		this.queueCallTableModel.setSelectedQueueId(queueId);    		
    	} else {
    		this.queueAgentTableModel.setCurrentlyDisplayedGroupAccountId(-1);
    		this.queueCallTableModel.setSelectedQueueId(-1);
    	}
    	
    	try {
    		// The result is fed through queueStatisticsEvent, which applies it only if its id
    		// matches the selected queue; a request failure is just logged.
    		queueStatisticsEvent(this.queueRequests.getQueueStatistics(this.queueAgentTableModel.getCurrentlyDisplayedGroupAccountId()));
    	}catch (UciException e) {
    		Log.info("Error ",e);
    	}
        

    }


    /**
     * we are using an EventsProviderSupport to register Listeners on the
     * UciQueueEvents interface
     */
    private EventsProviderSupport<UciQueueEvents> eventsSupport =
        new EventsProviderSupport<UciQueueEvents>(UciQueueEvents.class);

    private UciQueueRequests queueRequests;
    
    public void setUciServiceRequests(
        UciServiceRequests uciServiceRequests)
        throws UciException {
        
        // The request proxy is stored before subscribing, because event handlers such as
        // queueSettingChanged call queueRequests as soon as events arrive.
        this.queueRequests =
            uciServiceRequests.getRequests(
                UciQueueRequests.class);
        // register this (QueueViewModel) to the queue events, so
        // changes of the queues will be reported here
        uciServiceRequests.subscribeEventsAsync(
                this, UciQueueEvents.class);
       
        // fetch the current queue calls after registering to the events
        doGetQueueCalls();
    }

    @Override
    public void queueSettingsChanged(List<QueueSetting> queueSettings) {
    		// Updates the local table first, then re-publishes the same list through the events
    		// distributor, so subscribers see settings the table already holds.
    		this.queueSettingsTableModel.setQueueSettings(queueSettings);
    		((UciQueueEvents)this.eventsSupport.getEventsDistributor())
    				.queueSettingsChanged(queueSettings);
    }
    
    @Override
    public void queueSettingChanged(Integer queueAccountId) {
    	// Fetches only the changed queue's setting. On failure, null is passed to
    	// updateQueueSetting, and subscribers are still told the id changed.
    	QueueSetting possiblyNull;
        try {
        	possiblyNull = this.queueRequests.getQueueSetting(queueAccountId);
        }
        catch (UciException e) {
            Log.warn("Could not fetch settings for group "+queueAccountId);
            possiblyNull = null;
        }
        this.queueSettingsTableModel.updateQueueSetting(queueAccountId,possiblyNull);
        ((UciQueueEvents)this.eventsSupport.getEventsDistributor())
        		.queueSettingChanged(queueAccountId);
    }


    /**
     * Agent state changes update the agent table only and are not forwarded to subscribers.
     */
    public void queueAgentStateChanged(QueueAgentState agentState) {
    	this.queueAgentTableModel.updateAgentState(agentState);
    }

    @Override
    public void subscribeEvents(UciQueueEvents listener) {
        this.eventsSupport.subscribeEvents(listener);        
    }

    @Override
    public void unsubscribeEvents(UciQueueEvents listener) {
        this.eventsSupport.unsubscribeEvents(listener);        
    }
    
    /**
     * Grabs the caller in column 0 of the call table's selectedRowCaller row from the currently
     * displayed group, so a caller row must be selected first. Errors are only printed.
     */
    private void doGrabQueueCallerButton() {
            try {    	
            	this.queueRequests.grabQueueCaller(this.queueAgentTableModel.getCurrentlyDisplayedGroupAccountId(), this.queueCallTableModel.getValueAt(selectedRowCaller, 0).toString(), "");
            }
            catch (UciException e) {
                e.printStackTrace();
            }
    }
    /**
     * Pull counterpart of queueSettingsChanged: it refreshes the table and notifies subscribers
     * the same way, but only if the request succeeds.
     */
    private void doGetQueueSettings() {
            try {
                List<QueueSetting> queueSettings = 
                        this.queueRequests.getQueueSettings();
                this.queueSettingsTableModel.setQueueSettings(queueSettings);
                ((UciQueueEvents)this.eventsSupport.getEventsDistributor())
    					.queueSettingsChanged(queueSettings);
            }
            catch (UciException e) {
                e.printStackTrace();
            }
    }
    
    private void doGetQueueCalls() {
        try {        	
        	List<UciQueueCall> calls = this.queueRequests.getQueueCalls();
        	// Replaces the call table's contents with the full call list from the service.
        	this.queueCallTableModel.init(calls);
        }
        catch (UciException e) {
            e.printStackTrace();
        }
    }
    
    
    
    private void doGetQueueAgentsSettings() {
            try {
                List<QueueAgentState> agentStates =
                        this.queueRequests.getQueueAgents(
                        		this.queueAgentTableModel.getCurrentlyDisplayedGroupAccountId());
                // The group id is passed along with the list so the table model receives it
                // together with the agents fetched for that id.
                this.queueAgentTableModel.setQueueAgents(
                		agentStates,
                        this.queueAgentTableModel.getCurrentlyDisplayedGroupAccountId());
            }
            catch (UciException e) {
                e.printStackTrace();
            }
    }


    /**
     * Each listener delegates to one private action, and views wire it to a button through the
     * matching getter below.
     */
    private final ActionListener getQueueSettingsActionListener =
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doGetQueueSettings();
                }
            };
 
    private final ActionListener getQueueAgentsActionListener=
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    doGetQueueAgentsSettings();
                }
            };
            
    private final ActionListener getGetQueueCallsActionListener =
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            doGetQueueCalls();
                        }
                    };

	private final ActionListener getGrabQueueCallerButton =
	        new ActionListener() {
	            @Override
	            public void actionPerformed(ActionEvent e) {
	            	doGrabQueueCallerButton();
	            }
	        };
    
   
	// clients of QueueViewModel register a PropertyChangeListener here
	// to receive "property changed" - events
	public void addPropertyChangeListener(
			PropertyChangeListener listener) {
		this.changeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(
			PropertyChangeListener listener) {
		this.changeSupport.removePropertyChangeListener(listener);
	}

	public TableModel getQueueSettingsTableModel() {
		return this.queueSettingsTableModel;
	}

	public TableModel getQueueAgentTableModel() {
		return this.queueAgentTableModel;
	}
	
	public TableModel getQueueCallTableModel() {
		return this.queueCallTableModel;
	}

	public ActionListener getGetQueueSettingsActionListener() {
		return getQueueSettingsActionListener;
	}

	public ActionListener getGetQueueAgentsActionListener() {
		return getQueueAgentsActionListener;
	}
	
	public ActionListener getGetQueueCallsActionListener() {
		return getGetQueueCallsActionListener;
	}
	
	public ActionListener getGrabQueueCallerButtonListener() {
		return getGrabQueueCallerButton;
	}
	
	/**
	 * Reloads agents only when the event concerns the group being displayed. Settings and calls
	 * are refreshed in every case, which also re-notifies settings subscribers.
	 */
	public void queueAgentChangedEvent(Integer groupAccountId) {
		if (this.queueAgentTableModel.getCurrentlyDisplayedGroupAccountId() == groupAccountId){
			try {
				Log.info("The number of agents in queue "+groupAccountId+" changed.");
				this.queueAgentTableModel.setQueueAgents(
                		this.queueRequests.getQueueAgents(
                        		this.queueAgentTableModel.getCurrentlyDisplayedGroupAccountId()), groupAccountId);
			} catch (UciException e) {
				Log.warn("Could not fetch Agent settings ",e);
			}
		}
		//queueSettings have changed, too
		doGetQueueSettings();
		doGetQueueCalls();
	}

	/**
	 * A new group is only logged. For a deleted group that is currently displayed, the agent table
	 * is emptied but keeps the deleted id as its group.
	 */
	public void queueGroupChangedEvent(boolean newGroup, Integer groupAccountId) {
		if (newGroup){
			Log.info("New Queue ("+groupAccountId+") was created.");
		}else {
			if (this.queueAgentTableModel.getCurrentlyDisplayedGroupAccountId() == groupAccountId){
				this.queueAgentTableModel.setQueueAgents(Collections.EMPTY_LIST,groupAccountId);
			}
			Log.info("Queue ("+groupAccountId+") was deleted.");
		}		
	}

	public void queueCallEvent(UciQueueCall call) {
		this.queueCallTableModel.updateCall(call);		
	}

	public void queueCallChangedIdEvent(String oldId, String newId) {
		this.queueCallTableModel.updateCallId(oldId, newId);		
	}

	public String getQueueName(int AccountId) {
		return this.queueSettingsTableModel.getQueueName(AccountId);
	}
	
	public String getAgentName(int AccountId) {
		return this.queueAgentTableModel.getAgentName(AccountId);
	}
	
	/**
	 * Looks up the selected queue's id in column 1 of the settings table, defaulting to -1, and
	 * updates the labels only when the statistics carry that id. For example, 3 callers, 2 missed,
	 * 5 unanswered and an average wait of 40 become "Callers: 3", "Calls: 2/5" and "Waittime:
	 * 40s".
	 */
	public void queueStatisticsEvent(QueueStatistics queueStatistics) {
		Log.info(queueStatistics.toString());
		Integer selectedQueue = -1;
		if (this.selectedRowQueue >= 0 ){
			Object selected = this.queueSettingsTableModel.getValueAt(this.selectedRowQueue, 1);
			if (selected != null){
				selectedQueue = (Integer)selected;
			}
		}
		if (selectedQueue.equals(queueStatistics.getId())){
			// Each event is fired before its field is assigned, so the field still holds the old
			// value. PropertyChangeSupport sends nothing when old and new strings are equal, so
			// repeated identical statistics cause no updates.
			this.changeSupport.firePropertyChange(PROPERTY_CALLERS_IN_QUEUE_ID,
												  this.callersInQueue,
												  "Callers: "+queueStatistics.getCallersInQueue());
			this.callersInQueue = "Callers: "+queueStatistics.getCallersInQueue();
			this.changeSupport.firePropertyChange(PROPERTY_FREE_AGENTS_IN_QUEUE_ID,
					  this.freeAgentsInQueue,
					  "Free Agents: "+queueStatistics.getFreeAgents());
			this.freeAgentsInQueue = "Free Agents: "+queueStatistics.getFreeAgents();
			this.changeSupport.firePropertyChange(PROPERTY_CALL_LISTS_QUEUE_ID,
					  this.callListsQueue,
					  "Calls: "+queueStatistics.getMissedCalls()+"/"+queueStatistics.getUnansweredCalls());
			this.callListsQueue = "Calls: "+queueStatistics.getMissedCalls()+"/"+queueStatistics.getUnansweredCalls();
			this.changeSupport.firePropertyChange(PROPERTY_WAITTIME_QUEUE_ID,
					 this.waittimeQueue,
					 "Waittime: "+queueStatistics.getAverageWaitingTime()+ "s");
			this.waittimeQueue = "Waittime: "+queueStatistics.getAverageWaitingTime()+ "s";
			this.changeSupport.firePropertyChange(PROPERTY_CALLERS_TODAY_QUEUE_ID,
					this.callersTodayQueue,
					 "Callers: "+queueStatistics.getTotalCalls());
			this.callersTodayQueue = "Callers: "+queueStatistics.getTotalCalls();
			
			
		}	
	}
}

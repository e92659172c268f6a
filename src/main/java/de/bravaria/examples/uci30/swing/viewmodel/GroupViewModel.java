/*
 * Connects the group-settings table to the UCI group service and passes group events on.
 * setUciServiceRequests supplies the request interface and subscribes this object to group events.
 * Pushed updates arrive in groupSettingsChanged, and a manual fetch runs through the get action
 * listener; both replace the table model's list and then forward the list to listeners subscribed
 * here. The two set actions send either the selected row's setting or the whole list back to the
 * service, and show an error dialog if that fails. The selected row is a bound property that the
 * single-row set action reads.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciGroupEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciGroupRequests;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.utils.EventsProvider;
import de.bravaria.integration.uci.v30.client.utils.EventsProviderSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class GroupViewModel implements UciGroupEvents, EventsProvider<UciGroupEvents> {

    /**
     * Holds listeners added through subscribeEvents; its distributor is called like a
     * UciGroupEvents to reach them.
     */
    private EventsProviderSupport<UciGroupEvents> eventsSupport = new EventsProviderSupport<>(UciGroupEvents.class);
    /**
     * Null until setUciServiceRequests runs, and the do methods use it without a check, so that
     * call has to come first.
     */
    private UciGroupRequests groupRequests;
    
    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        // If getting the request interface throws, the event subscription is not attempted.
        groupRequests = uciServiceRequests.getRequests(UciGroupRequests.class);
        
        // for group related events
        uciServiceRequests.subscribeEventsAsync(this, UciGroupEvents.class);
    }

    // implement UciGroupEvents
    @Override
    public void groupSettingsChanged(List<GroupSetting> groupSettings) {
        // The table is updated before the event is forwarded, so subscribers that read the table
        // model already see the new rows.
        groupSettingsTableModel.setGroupSettings(groupSettings);
        
        // ensure that listeners of groupSettingsChanged get notified
        eventsSupport.getEventsDistributor().groupSettingsChanged(groupSettings);
    }
    
    // implement EventsProvider<UciGroupEvents>
    @Override
    public void subscribeEvents(UciGroupEvents listener) {
        eventsSupport.subscribeEvents(listener);
    }

    @Override
    public void unsubscribeEvents(UciGroupEvents listener) {
        eventsSupport.unsubscribeEvents(listener);
    }

    private void doGetGroupSettings() {
        try {
            // Runs on the calling thread; if the request fails, the exception is only printed and
            // the table keeps its previous rows.
            List<GroupSetting> groupSettings = groupRequests.getGroupSettings();
            
            // ensure that listeners of groupSettingsChanged get notified
            groupSettingsTableModel.setGroupSettings(groupSettings);
            eventsSupport.getEventsDistributor().groupSettingsChanged(groupSettings);
        } catch (UciException e) {
            // TODO view
            e.printStackTrace();
        }
    }
    
    private void doSetGroupSetting() {
        // -1 means no row is selected; any other value must be a valid index into the table
        // model's current list, or getGroupSetting throws.
        if (selectedRow >= 0) {
            // The setting is sent as the table holds it, including a logged-on value edited in the
            // cell through setValueAt.
            GroupSetting groupSetting = groupSettingsTableModel.getGroupSetting(selectedRow);
            try {
                groupRequests.setGroupSetting(groupSetting);
            } catch (UciException e) {
                // tell the user the setting was not stored
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "Group setting could not be stored: " + e.getMessage(),
                        "Set group setting", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    private void doSetGroupSettings() {
        try {
            // Sends the table model's live list, with cell edits already applied to its elements.
            groupRequests.setGroupSettings(groupSettingsTableModel.getGroupSettings());
        } catch (UciException e) {
            // tell the user the settings were not stored
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Group settings could not be stored: " + e.getMessage(),
                    "Set group settings", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Each action listener is created once, so every call to its getter returns the same instance.
     */
    private final ActionListener getGroupSettingsActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetGroupSettings();
        }
    };
    private final ActionListener setGroupSettingActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doSetGroupSetting();
        }
    };
    private final ActionListener setGroupSettingsActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doSetGroupSettings();
        }
    };
    
    /**
     * Created once and kept; setGroupSettings swaps its list, not the model, so a table bound to
     * it once keeps working.
     */
    private final GroupSettingsTableModel groupSettingsTableModel = new GroupSettingsTableModel();
    /**
     * -1 stands for no selection and is the start value.
     */
    private int selectedRow = -1;
    
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    public static final String PROPERTY_SELECTED_ROW = "selectedRow";
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        int old = this.selectedRow;
        this.selectedRow = selectedRow;
        // PropertyChangeSupport fires for int values only when old and new differ, so setting the
        // same row again notifies nobody.
        changeSupport.firePropertyChange(PROPERTY_SELECTED_ROW, old, selectedRow);
    }

    public TableModel getGroupSettingsTableModel() {
        return groupSettingsTableModel;
    }
    
    public ActionListener getSetGroupSettingActionListener() {
        return setGroupSettingActionListener;
    }
    
    public ActionListener getSetGroupSettingsActionListener() {
        return setGroupSettingsActionListener;
    }

    public ActionListener getGetGroupSettingsActionListener() {
        return getGroupSettingsActionListener;
    }
}

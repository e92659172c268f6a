/*
 * Connects a Swing monitor-list view to the UCI monitor-list service. The filter inputs
 * (start-time window, sort property, order direction, offset, limit) and four action-permission
 * flags are bound properties, and each setter fires a change through one shared
 * PropertyChangeSupport so views can follow them. The fetch action parses offset and limit and
 * replaces the table model's rows with the server's answer. The selection listener rebuilds the
 * selected entry ids from selectedRows and recomputes the flags, and the delete, download and URL
 * actions work on those ids. Server events add or remove table rows directly, and
 * setUciServiceRequests must be called before any action because it is the only place the requests
 * field is assigned.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciMonitorListEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciMonitorListRequests;
import de.bravaria.integration.uci.java.v30.types.MonitorListEntry;
import de.bravaria.integration.uci.java.v30.values.MonitorListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

@SuppressWarnings("UnusedDeclaration")
public class MonitorCallViewModel implements UciMonitorListEvents {
    /**
     * Stays null until setUciServiceRequests runs; every fetch, delete, download and URL action
     * dereferences it.
     */
    private UciMonitorListRequests uciMonitorListRequests;

    /**
     * Create this view models module requests and register for events.
     *
     * @param uciServiceRequests UCI 3.0 service request connection
     * @throws UciException if server call raised errors
     */
    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        uciMonitorListRequests = uciServiceRequests.getRequests(UciMonitorListRequests.class);
        // Registers this object as the receiver of the asynchronous newMonitorListEntry and
        // deletedMonitorListEntries callbacks.
        uciServiceRequests.subscribeEventsAsync(this, UciMonitorListEvents.class);
    }

    /**
     * Uses this view model as the event source, so listeners registered below receive events whose
     * source is this object.
     */
    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * register a property change listener of this class
     *
     * @param listener property change listener to add
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * remove a property change listener of this class
     *
     * @param listener property change listener to remove
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    /**
     * contains the monitor list entries for display
     */
    private MonitorListTableModel monitorListTableModel = new MonitorListTableModel();

    /**
     * contains the rows currently selected by the user
     */
    private List<Integer> selectedRows = new ArrayList<>();

    /**
     * true, if downloading a monitor list entry is allowed
     */
    private boolean downloadEntryIsAllowed = false;

    /**
     * true, if deleting monitor list entries is allowed
     */
    private boolean deleteEntriesIsAllowed = false;

    /**
     * true, if deleting a monitor list entry is allowed
     */
    private boolean deleteEntryIsAllowed = false;

    /**
     * true, if fetching a download path is allowed
     */
    private boolean getDownloadPathIsAllowed = false;
    /**
     * These names are the property names passed to firePropertyChange, so listeners can tell the
     * four flags apart by them.
     */
    public static final String GET_DOWNLOAD_PATH_IS_ALLOWED = "getDownloadPathIsAllowed";
    public static final String DELETE_ENTRY_IS_ALLOWED = "deleteEntryIsAllowed";
    public static final String DELETE_ENTRIES_IS_ALLOWED = "deleteEntriesIsAllowed";
    public static final String DOWNLOAD_ENTRY_IS_ALLOWED = "downloadEntryIsAllowed";

    /**
     * Getter for getDownloadPathIsAllowed
     *
     * @return the getDownloadPathIsAllowed
     */
    public boolean getGetDownloadPathIsAllowed() {
        return this.getDownloadPathIsAllowed;
    }

    /**
     * Setter for getDownloadPathIsAllowed
     */
    public void setGetDownloadPathIsAllowed(boolean getDownloadPathIsAllowed) {
        // The old value is captured before assignment so the event carries both;
        // PropertyChangeSupport fires nothing when old and new booleans are equal, so repeated
        // calls with the same value stay silent.
        boolean old = this.getDownloadPathIsAllowed;
        this.getDownloadPathIsAllowed = getDownloadPathIsAllowed;
        this.changeSupport.firePropertyChange(GET_DOWNLOAD_PATH_IS_ALLOWED, old, getDownloadPathIsAllowed);
    }

    /**
     * Getter for deleteEntryIsAllowed
     *
     * @return the deleteEntryIsAllowed
     */
    public boolean getDeleteEntryIsAllowed() {
        return this.deleteEntryIsAllowed;
    }

    /**
     * Setter for deleteEntryIsAllowed
     */
    public void setDeleteEntryIsAllowed(boolean deleteEntryIsAllowed) {
        boolean old = this.deleteEntryIsAllowed;
        this.deleteEntryIsAllowed = deleteEntryIsAllowed;
        this.changeSupport.firePropertyChange(DELETE_ENTRY_IS_ALLOWED, old, deleteEntryIsAllowed);
    }

    /**
     * Getter for deleteEntriesIsAllowed
     *
     * @return the deleteEntriesIsAllowed
     */
    public boolean getDeleteEntriesIsAllowed() {
        return this.deleteEntriesIsAllowed;
    }

    /**
     * Setter for deleteEntriesIsAllowed
     */
    public void setDeleteEntriesIsAllowed(boolean deleteEntriesIsAllowed) {
        boolean old = this.deleteEntriesIsAllowed;
        this.deleteEntriesIsAllowed = deleteEntriesIsAllowed;
        this.changeSupport.firePropertyChange(DELETE_ENTRIES_IS_ALLOWED, old, deleteEntriesIsAllowed);
    }

    /**
     * Getter for downloadEntryIsAllowed
     *
     * @return the downloadEntryIsAllowed
     */
    public boolean getdownloadEntryIsAllowed() {
        return this.downloadEntryIsAllowed;
    }

    /**
     * Setter for downloadEntryIsAllowed
     */
    public void setDownloadEntryIsAllowed(boolean downloadEntryIsAllowed) {
        boolean old = this.downloadEntryIsAllowed;
        this.downloadEntryIsAllowed = downloadEntryIsAllowed;
        this.changeSupport.firePropertyChange(DOWNLOAD_ENTRY_IS_ALLOWED, old, downloadEntryIsAllowed);
    }

    /**
     * get the monitorListTableModel
     *
     * @return the monitorListTableModel
     */
    public TableModel getMonitorListTableModel() {
        // Exposed only as the Swing TableModel interface; the entry-level methods used in this
        // class (getListEntry, setMonitorList, removeEntry and others) stay internal.
        return this.monitorListTableModel;
    }

    /**
     * get the selectedRows
     *
     * @return the selectedRows
     */
    public List<Integer> getSelectedRows() {
        return this.selectedRows;
    }
    /**
     * Ids of the selected entries that the delete, download and URL actions read;
     * updateSelectedListEntries replaces this reference rather than refilling it.
     */
    private List<String> selectedMonitorEntryIds = new ArrayList<>();

    /**
     * get the selectedMonitorEntryIds
     *
     * @return the selectedMonitorEntryIds
     */
    public List<String> getSelectedMonitorEntryIds() {
        return this.selectedMonitorEntryIds;
    }

    /**
     * Setter for selectedMonitorEntryIds
     */
    public void setSelectedMonitorEntryIds(List<String> selectedMonitorEntryIds) {
        // Stores the caller's list by reference and fires no property change, unlike the other
        // setters.
        this.selectedMonitorEntryIds = selectedMonitorEntryIds;
    }


    /**
     * property name of downloadPathMonitor
     */

    public static final String DOWNLOAD_PATH_MONITOR = "downloadPathMonitor";
    private String downloadPathMonitor;

    /**
     * Getter for downloadPathMonitor
     *
     * @return the downloadPathMonitor
     */
    public String getDownloadPathMonitor() {
        return this.downloadPathMonitor;
    }

    /**
     * Setter for downloadPathMonitor
     *
     * @param downloadPathMonitor downloadPathMonitor to set
     */
    public void setDownloadPathMonitor(String downloadPathMonitor) {
        // For Strings, PropertyChangeSupport suppresses the event when old and new are equal and
        // non-null, so setting the same path twice notifies once.
        String old = this.downloadPathMonitor;
        this.downloadPathMonitor = downloadPathMonitor;
        this.changeSupport.firePropertyChange(DOWNLOAD_PATH_MONITOR, old, downloadPathMonitor);
    }


    public static final String PROPERTY_ORDER_DIRECTION_MONITOR = "orderDirectionMonitor";
    /**
     * Null means no direction chosen; it is passed to getMonitorList unchanged.
     */
    private OrderDirection orderDirectionMonitor = null;

    /**
     * Getter for orderDirectionMonitor
     *
     * @return the orderDirectionMonitor
     */
    public OrderDirection getOrderDirectionMonitor() {
        return this.orderDirectionMonitor;
    }

    /**
     * Setter for orderDirectionMonitor
     *
     * @param orderDirectionMonitor orderDirectionMonitor to set
     */
    public void setOrderDirectionMonitor(OrderDirection orderDirectionMonitor) {
        OrderDirection old = this.orderDirectionMonitor;
        this.orderDirectionMonitor = orderDirectionMonitor;
        this.changeSupport.firePropertyChange(PROPERTY_ORDER_DIRECTION_MONITOR, old, orderDirectionMonitor);
    }

    /**
     * Supplies the choices for orderDirectionMonitor, built from all OrderDirection constants by
     * Utils.createArrayWithLeadingNull.
     */
    public OrderDirection[] getOrderDirectionMonitorValues() {
        return Utils.createArrayWithLeadingNull(OrderDirection.values());
    }

    public static final String MONITOR_LIST_ENTRY_PROPERTIES = "monitorListEntryProperties";
    private MonitorListEntryProperties monitorListEntryProperties = null;

    /**
     * Getter for monitorListEntryProperties
     *
     * @return the monitorListEntryProperties
     */
    public MonitorListEntryProperties getMonitorListEntryProperties() {
        return this.monitorListEntryProperties;
    }

    /**
     * Setter for monitorListEntryProperties
     *
     * @param monitorListEntryProperties monitorListEntryProperties to set
     */
    public void setMonitorListEntryProperties(MonitorListEntryProperties monitorListEntryProperties) {
        MonitorListEntryProperties old = this.monitorListEntryProperties;
        this.monitorListEntryProperties = monitorListEntryProperties;
        this.changeSupport.firePropertyChange(MONITOR_LIST_ENTRY_PROPERTIES, old, monitorListEntryProperties);
    }

    /**
     * Supplies the choices for monitorListEntryProperties in the same way as the order-direction
     * choices.
     */
    public MonitorListEntryProperties[] getMonitorListEntryPropertiesValues() {
        return Utils.createArrayWithLeadingNull(MonitorListEntryProperties.values());
    }

    public static final String OFFSET_MONITOR = "offsetMonitor";
    /**
     * Kept as text and parsed only when fetching; text such as "abc" makes Integer.parseInt throw
     * NumberFormatException, which the generic catch in the fetch only prints, leaving the table
     * unchanged.
     */
    private String offsetMonitor = "0";

    /**
     * Getter for offsetMonitor
     *
     * @return the offsetMonitor
     */
    public String getOffsetMonitor() {
        return this.offsetMonitor;
    }

    /**
     * Setter for offsetMonitor
     *
     * @param offsetMonitor offsetMonitor to set
     */
    public void setOffsetMonitor(String offsetMonitor) {
        String old = this.offsetMonitor;
        this.offsetMonitor = offsetMonitor;
        this.changeSupport.firePropertyChange(OFFSET_MONITOR, old, offsetMonitor);
    }

    public static final String LIMIT_MONITOR = "limitMonitor";
    /**
     * Default limit "15" is parsed to 15 and passed as the limit argument of getMonitorList.
     */
    private String limitMonitor = "15";

    /**
     * Getter for limitMonitor
     *
     * @return the limitMonitor
     */
    public String getLimitMonitor() {
        return this.limitMonitor;
    }

    /**
     * Setter for limitMonitor
     *
     * @param limitMonitor limitMonitor to set
     */
    public void setLimitMonitor(String limitMonitor) {
        String old = this.limitMonitor;
        this.limitMonitor = limitMonitor;
        this.changeSupport.firePropertyChange(LIMIT_MONITOR, old, limitMonitor);
    }

    public static final String STARTED_AFTER_MONITOR = "startedAfterMonitor";
    /**
     * Date(0) is the epoch start, so by default the window begins at 1970 and ends at
     * startedBeforeMonitor.
     */
    private Date startedAfterMonitor = new Date(0);

    /**
     * Getter for startedAfterMonitor
     *
     * @return the startedAfterMonitor
     */
    public Date getStartedAfterMonitor() {
        return this.startedAfterMonitor;
    }

    /**
     * Setter for startedAfterMonitor
     *
     * @param startedAfterMonitor startedAfterMonitor to set
     */
    public void setStartedAfterMonitor(Date startedAfterMonitor) {
        Date old = this.startedAfterMonitor;
        this.startedAfterMonitor = startedAfterMonitor;
        this.changeSupport.firePropertyChange(STARTED_AFTER_MONITOR, old, startedAfterMonitor);
    }

    public static final String STARTED_BEFORE_MONITOR = "startedBeforeMonitor";
    /**
     * Captured once when the view model is built and not refreshed, so entries started after
     * construction fall outside the default window until this is set again.
     */
    private Date startedBeforeMonitor = new Date(System.currentTimeMillis());

    /**
     * Getter for startedBeforeMonitor
     *
     * @return the startedBeforeMonitor
     */
    public Date getStartedBeforeMonitor() {
        return this.startedBeforeMonitor;
    }

    /**
     * Setter for startedBeforeMonitor
     *
     * @param startedBeforeMonitor startedBeforeMonitor to set
     */
    public void setStartedBeforeMonitor(Date startedBeforeMonitor) {
        Date old = this.startedBeforeMonitor;
        this.startedBeforeMonitor = startedBeforeMonitor;
        this.changeSupport.firePropertyChange(STARTED_BEFORE_MONITOR, old, startedBeforeMonitor);
    }


    /**
     * provide a list of all selected records
     */
    private void updateSelectedListEntries() {
        // Clears any URL shown for the previous selection before the ids change; this fires a
        // DOWNLOAD_PATH_MONITOR event if a path was set.
        setDownloadPathMonitor("");
        List<String> tmp = new ArrayList<>();
        // Clearing mutates the old list in place, so a caller still holding it (from the getter or
        // via setSelectedMonitorEntryIds) sees it emptied before the reference is replaced.
        selectedMonitorEntryIds.clear();
        for (int row : selectedRows) {
            // Each row index is resolved through the table model, so the indices in selectedRows
            // must refer to its current rows.
            tmp.add(monitorListTableModel.getListEntry(row).getId());
        }
        selectedMonitorEntryIds = tmp;
    }


    /**
     * check which actions are allowed if rows are selected or not
     */
    private void doCheckSelectedRows() {
        // Example: no rows gives all four flags false; exactly one row gives all four true; two or
        // more rows leave only the multi-entry delete enabled, matching the size checks in the
        // single-entry actions.
        if (selectedRows.isEmpty()) {
            setGetDownloadPathIsAllowed(false);
            setDownloadEntryIsAllowed(false);
            setDeleteEntryIsAllowed(false);
            setDeleteEntriesIsAllowed(false);
        } else if (selectedRows.size() == 1) {
            setGetDownloadPathIsAllowed(true);
            setDownloadEntryIsAllowed(true);
            setDeleteEntryIsAllowed(true);
            setDeleteEntriesIsAllowed(true);
        } else {
            setGetDownloadPathIsAllowed(false);
            setDownloadEntryIsAllowed(false);
            setDeleteEntryIsAllowed(false);
            setDeleteEntriesIsAllowed(true);
        }
    }

    /**
     * The listener must be attached to the table's selection model for the ids and flags to be
     * recomputed.
     */
    public ListSelectionListener getSelectedRowsListener() {
        return this.selectedRowsListSelectionListener;
    }

    /**
     * Select list entries
     */
    private final ListSelectionListener selectedRowsListSelectionListener = new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Both steps read selectedRows; the ids are rebuilt first, then the four flags are
            // recomputed.
            updateSelectedListEntries();
            doCheckSelectedRows();
        }
    };

    public ActionListener getAllMonitorsActionListener() {
        return this.allMonitorsActionListener;
    }

    /**
     * do fetch all monitors
     */
    private ActionListener allMonitorsActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetAllMonitorsActionListener();
        }
    };


    public ActionListener getDeleteMonitorEntriesActionListener() {
        return this.deleteMonitorEntriesActionListener;
    }

    public ActionListener getDownloadMonitorEntryActionListener() {
        return this.doDownloadMonitorEntryActionListener;
    }

    public ActionListener getGetDownloadFileUrlMonitorEntryActionListener() {
        return this.doGetDownloadFileUrlMonitorEntryActionListener;
    }


    /**
     * get the deleteMonitorEntryActionListener
     */
    public ActionListener getDeleteMonitorEntryActionListener() {
        return this.deleteMonitorEntryActionListener;
    }

    private ActionListener deleteMonitorEntryActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doDeleteMonitorEntry();
        }
    };

    private ActionListener deleteMonitorEntriesActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doDeleteMonitorEntries();
        }
    };

    /**
     * actually fetch monitors
     */
    private void doGetAllMonitorsActionListener() {
        try {
            // Parsing happens per fetch, so edits to the offset and limit text take effect on the
            // next fetch.
            int offset = Integer.parseInt(offsetMonitor);
            int limit = Integer.parseInt(limitMonitor);
            // All filter fields go to the server as they are, including null order direction and
            // null sort property.
            var monitorList = uciMonitorListRequests.getMonitorList(startedAfterMonitor, startedBeforeMonitor, monitorListEntryProperties, orderDirectionMonitor, offset, limit);
            // Replaces the whole table content with the returned entries rather than appending.
            monitorListTableModel.setMonitorList(monitorList.getEntries());
        } catch (UciException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * actually delete a single entry
     */
    private void doDeleteMonitorEntry() {
        try {
            // With zero or several ids selected this is a silent no-op.
            if (selectedMonitorEntryIds.size() == 1) {
                String id = selectedMonitorEntryIds.get(0);
                // The server delete runs first; if it throws UciException the row is not removed
                // locally.
                uciMonitorListRequests.deleteMonitorListEntry(id);
                monitorListTableModel.removeEntry(id);
            }
        } catch (UciException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * delete a bunch of entries
     */
    private void doDeleteMonitorEntries() {
        try {
            // An empty id list is never sent to the server.
            if (!selectedMonitorEntryIds.isEmpty()) {
                // All selected ids go in one call, and the table rows are removed only after it
                // returns without an exception.
                uciMonitorListRequests.deleteMonitorListEntries(selectedMonitorEntryIds);
                monitorListTableModel.removeEntries(selectedMonitorEntryIds);
            }
        } catch (UciException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * do download Monitor Entry
     */
    private ActionListener doDownloadMonitorEntryActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doDownloadMonitorEntry();
        }
    };

    private void doDownloadMonitorEntry() {
        try {
            // Only a single selected entry can be downloaded; otherwise nothing happens.
            if (selectedMonitorEntryIds.size() == 1) {
                // The service returns a local File, which Desktop.open hands to the platform's
                // default application for that file type.
                File file = uciMonitorListRequests.getMonitorFile(selectedMonitorEntryIds.get(0));
                Desktop desktop = Desktop.getDesktop();
                // Failure to open the file is caught separately, so it is only printed and does
                // not count as a service error.
                try {
                    desktop.open(file);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        } catch (UciException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * do download URL Monitor Entry
     */
    private ActionListener doGetDownloadFileUrlMonitorEntryActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetDownloadFileUrlMonitorEntry();
        }
    };


    private void doGetDownloadFileUrlMonitorEntry() {
        try {
            // Like the download, this acts only when exactly one id is selected.
            if (selectedMonitorEntryIds.size() == 1) {
                var fileUrl = uciMonitorListRequests.getMonitorFileUrl(selectedMonitorEntryIds.get(0));
                // Goes through the setter so a bound view receives the URL; the next selection
                // change clears it again.
                setDownloadPathMonitor(fileUrl);
            }
        } catch (UciException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void newMonitorListEntry(MonitorListEntry monitorListEntry) {
        monitorListTableModel.addEntry(monitorListEntry);
    }

    @Override
    public void deletedMonitorListEntries(List<String> deletedMonitorEntryIds) {
        // Ids are removed one at a time through the same removeEntry used for a single local
        // delete.
        for (String id : deletedMonitorEntryIds) {
            monitorListTableModel.removeEntry(id);
        }
    }


}

/*
 * A Swing view model for a fax list. It keeps the filter, sort and paging values as bound bean
 * properties and exposes ActionListeners that call the UCI fax list requests and update a shared
 * FaxListTableModel. It also receives fax list and group events that keep the table rows and the
 * group choices current. The constructor subscribes to group events, but fax list requests and fax
 * list events only become available after setUciServiceRequests. The actions read selectedRows, a
 * live list of table row indices that the view fills, and they report changes through
 * PropertyChangeSupport.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFaxListEvents;
import de.bravaria.integration.uci.java.v30.messages.events.UciGroupEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFaxListRequests;
import de.bravaria.integration.uci.java.v30.types.FaxList;
import de.bravaria.integration.uci.java.v30.types.FaxListEntry;
import de.bravaria.integration.uci.java.v30.types.FaxListEntryMovedData;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryFolder;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;
import de.bravaria.integration.uci.v30.client.utils.EventsProvider;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

public class FaxListViewModel implements UciFaxListEvents, UciGroupEvents
{
    /**
     * Stays null until setUciServiceRequests runs; doGetFaxList and the multi-entry actions check
     * for null and then do nothing.
     */
    private UciFaxListRequests faxListRequests;

    /**
     * Fields are set before the group subscription at the end, so a groupSettingsChanged callback
     * always finds changeSupport and the defaults in place.
     */
    public FaxListViewModel(EventsProvider<UciGroupEvents> groupEventsProvider) {
        // Runs while changeSupport is still null; setGroupRestrictionValues checks for that, so no
        // event fires during construction, and the list starts as just "" and "NON_GROUP".
        setGroupRestrictionValues(Collections.<GroupSetting>emptyList());

        // init values
        groupRestriction = "";
        orderProperty = null;
        orderDirection = null;
        countOffset = 0;
        // The default offset and limit are passed to getFaxList as given; setCountOffset and
        // setCountLimit change them later.
        countLimit = 14;
        selectedRows = new ArrayList<Integer>();
        destinationFolder = FaxListEntryFolder.OLD;

        changeSupport = new PropertyChangeSupport(this);

        groupEventsProvider.subscribeEvents(this);
    }

    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        // If subscribing throws, faxListRequests has already been assigned, so requests can work
        // even without fax list events.
        faxListRequests = uciServiceRequests.getRequests(UciFaxListRequests.class);
        uciServiceRequests.subscribeEventsAsync(this, UciFaxListEvents.class); // UciFaxListEvents
    }

    @Override
	public void newFaxListEntry(FaxListEntry faxListEntry) {
        // Each pushed entry is appended regardless of the current folder, group or date filter.
        faxListTableModel.addEntry(faxListEntry);
    }

    @Override
	public void deletedFaxListEntries(List<String> deletedFaxCdrDataIds) {
        // Indices are collected first and removed in one call, so removing rows cannot shift later
        // indices during the scan. Example: row ids [a, b, c] and deleted ids [c, a] give
        // rowsToDelete [0, 2].
        List<Integer> rowsToDelete = new ArrayList<Integer>();
        for (int i = 0; i < faxListTableModel.getRowCount(); i++) {
            FaxListEntry entry = faxListTableModel.getEntry(i);
            // List.contains scans the whole id list, so the cost is rows times deleted ids.
            if (deletedFaxCdrDataIds.contains(entry.getId())) {
                rowsToDelete.add(i);
            }
        }
        faxListTableModel.removeEntries(rowsToDelete);
    }

    @Override
	public void movedFaxListEntries(List<FaxListEntryMovedData> movedFaxCdrEntries) {
        faxListTableModel.moveEntries(movedFaxCdrEntries);
    }

    @Override
	public void groupSettingsChanged(List<GroupSetting> groupSettings) {
        // Only the choice list is rebuilt; the selected groupRestriction keeps its old value even
        // if that group is no longer offered.
        setGroupRestrictionValues(groupSettings);
    }

    /*
     * model actions
     */
    private final ActionListener getFaxListActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Like every listener below, this only forwards to a private do-method; the getters at
            // the end of the class return these same final instances on every call.
            doGetFaxList();
        }
    };

    private final ActionListener deleteFaxListEntryActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doDeleteFaxListEntry();
        }
    };

    private final ActionListener deleteFaxListEntriesActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doDeleteFaxListEntries();
        }
    };

    private final ActionListener getFaxFileUrlActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetFaxFileUrl();
        }
    };

    private final ActionListener getFaxFileActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetFaxFile();
        }
    };

    private final ActionListener moveFaxListEntryActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doMoveFaxListEntry();
        }
    };

    private final ActionListener moveFaxListEntriesActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doMoveFaxListEntries();
        }
    };

    private final ActionListener browseFaxFileUrlActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doBrowseFaxFileUrl();
        }
    };

    private final ActionListener openFaxFileActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doOpenFaxFile();
        }
    };

    private void doBrowseFaxFileUrl() {
        // With an empty or null URL nothing happens. The flag is cleared before browsing, so
        // browsing works once per fetched URL, and it stays false even if browse fails.
        if (!StringUtils.isEmpty(faxFileUrl)) {
            setBrowseUrlIsAllowed(false);
            final Desktop desktop = Desktop.getDesktop();
            try {
                // A malformed URL, an unsupported desktop or an I/O failure is printed and
                // swallowed.
                desktop.browse(new URL(faxFileUrl).toURI());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doOpenFaxFile() {
        // faxFile holds the absolute path stored by doGetFaxFile; it is opened with the desktop's
        // default application.
        if (!StringUtils.isEmpty(faxFile)) {
            final Desktop desktop = Desktop.getDesktop();
            try {
                desktop.open(new File(faxFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doGetFaxList() {
        if (faxListRequests != null) {
            try {
                // Unset date bounds become "now" for the upper limit and the epoch for the lower
                // one, so an empty filter spans all entries received up to the moment of the call.
                final Date receivedBefore = this.receivedBefore != null ? this.receivedBefore : new Date();
                final Date receivedAfter = this.receivedAfter != null ? this.receivedAfter : new Date(0L);
                // A GroupSetting chosen from groupRestrictionValues is sent as its id, while "" or
                // "NON_GROUP" is sent as is; a value of any other type fails the cast, so only
                // values from groupRestrictionValues should be set.
                final String groupRestriction = this.groupRestriction instanceof GroupSetting ? ((GroupSetting)this.groupRestriction).getId() : (String)this.groupRestriction;
                final FaxList faxList = faxListRequests.getFaxList(
                        receivedBefore,
                        receivedAfter,
                        folderRestriction,
                        groupRestriction,
                        orderProperty,
                        orderDirection,
                        countOffset,
                        countLimit
                        );
                // The result replaces the table contents. Null folder, order property and order
                // direction are passed to the server unchanged.
                faxListTableModel.setFaxList(faxList);
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    private void doDeleteFaxListEntry() {
        // Acts only with exactly one row selected and expects setUciServiceRequests to have run.
        // The server call comes first, so a UciException leaves the row in place.
        if (isEntrySelected()) {
            try {
                faxListRequests.deleteFaxListEntry(getSelectedEntryId());
                // Once the row is gone, a later deletedFaxListEntries event for the same id finds
                // no matching row.
                faxListTableModel.removeEntry(selectedRows.get(0));
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    private void doDeleteFaxListEntries() {
        if (!selectedRows.isEmpty() && faxListRequests != null) {
            // Ids are taken from the selection before the call, in selectedRows order; the local
            // rows are removed by the same indices after the server succeeds.
            final List<String> idsToDelete = computeSelectedEntryIds();
            try {
                faxListRequests.deleteFaxListEntries(idsToDelete);
                faxListTableModel.removeEntries(selectedRows);
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    private void doMoveFaxListEntry() {
        if (isEntrySelected()) {
            try {
                faxListRequests.moveFaxListEntry(getSelectedEntryId(), destinationFolder);
                // The row is removed only when a folder filter is active and the destination
                // differs. It then no longer matches the shown list. With a null filter, or with
                // the destination equal to the filter, the row stays.
                if (destinationFolder != folderRestriction && folderRestriction != null) {
                    faxListTableModel.removeEntry(selectedRows.get(0));
                }
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    private void doMoveFaxListEntries() {
        if (!selectedRows.isEmpty() && faxListRequests != null) {
            List<String> idsToMove = computeSelectedEntryIds();
            try {
                faxListRequests.moveFaxListEntries(idsToMove, destinationFolder);
                // The same rule as the single move, applied to all selected rows at once.
                if (destinationFolder != folderRestriction && folderRestriction != null) {
                    faxListTableModel.removeEntries(selectedRows);
                }
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    private void doGetFaxFileUrl() {
        if (isEntrySelected()) {
            try {
                final String fileUrl = faxListRequests.getFaxFileUrl(getSelectedEntryId());
                // Both setters fire property changes, so the view can show the URL and enable
                // browsing as soon as it arrives.
                setFaxFileUrl(fileUrl);
                setBrowseUrlIsAllowed(true);
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    private void doGetFaxFile() {
        if (isEntrySelected()) {
            try {
                final File file = faxListRequests.getFaxFile(getSelectedEntryId());
                // The absolute path is stored so that doOpenFaxFile can open the file later
                // regardless of the working directory.
                setFaxFile(file.getAbsolutePath());
            } catch (IndexOutOfBoundsException | UciException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * private logic
     */
    private boolean isEntrySelected() {
        // With zero rows or several rows selected, the single-entry actions do nothing.
        return selectedRows.size() == 1;
    }

    private String getSelectedEntryId() {
        // Maps the one selected row index to its entry id; the index must be valid in the current
        // table model.
        return faxListTableModel.getEntry(selectedRows.get(0)).getId();
    }

    private List<String> computeSelectedEntryIds() {
        // The ids keep the order of selectedRows, and each index must refer to an existing row.
        final List<String> entryIds = new ArrayList<String>(selectedRows.size());
        for (Integer i : selectedRows) {
            entryIds.add(faxListTableModel.getEntry(i).getId());
        }
        return entryIds;
    }

    /*
     * bean properties
     * ================
     */
    private final FaxListTableModel faxListTableModel = new FaxListTableModel();
    /**
     * Set true after a URL is fetched and false once it is browsed.
     */
    boolean browseUrlIsAllowed = false;
    private Date receivedBefore = null;
    private Date receivedAfter = null;
    private FaxListEntryFolder folderRestriction = null;
    /**
     * Holds "" and "NON_GROUP" followed by GroupSetting objects; the mixed types are why the list
     * and groupRestriction are typed Object.
     */
    private List<Object> groupRestrictionValues;
    private Object groupRestriction;
    private FaxListEntryProperties orderProperty;
    private OrderDirection orderDirection;
    private int countOffset;
    private int countLimit;
    /**
     * This live list is handed out by getSelectedRows without copying; the view writes the
     * selected row indices into it and the actions read it.
     */
    private List<Integer> selectedRows;
    private String faxFileUrl;
    private String faxFile;
    private FaxListEntryFolder destinationFolder;


    /*
     * property change support
     */
    private final PropertyChangeSupport changeSupport;

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public TableModel getFaxListTableModel() {
        // Returns the same instance that all events and actions update, so a JTable bound to it
        // sees every change.
        return faxListTableModel;
    }

    public String getFaxFileUrl() {
        return faxFileUrl;
    }

    public void setFaxFileUrl(String faxFileUrl) {
        String old = this.faxFileUrl;
        this.faxFileUrl = faxFileUrl;

        // PropertyChangeSupport fires no event when the old and new values are equal and non-null.
        changeSupport.firePropertyChange(PROPERTY_FAX_FILE_URL, old, faxFileUrl);
    }

    public boolean getBrowseUrlIsAllowed() {
        return browseUrlIsAllowed;
    }

    public void setBrowseUrlIsAllowed(boolean browseUrlIsAllowed) {
        boolean old = this.browseUrlIsAllowed;
        this.browseUrlIsAllowed = browseUrlIsAllowed;

        // The boolean overload likewise fires nothing when the value is unchanged.
        changeSupport.firePropertyChange(PROPERTY_BROWSE_URL_IS_ALLOWED, old, browseUrlIsAllowed);
    }

    public String getFaxFile() {
        return faxFile;
    }

    public void setFaxFile(String faxFile) {
        String old = this.faxFile;
        this.faxFile = faxFile;

        changeSupport.firePropertyChange(PROPERTY_FAX_FILE, old, faxFile);
    }

    public Date getReceivedBefore() {
        return receivedBefore;
    }

    public void setReceivedBefore(Date receivedBefore) {
        Date old = this.receivedBefore;
        this.receivedBefore = receivedBefore;

        changeSupport.firePropertyChange(PROPERTY_RECEIVED_BEFORE, old, receivedBefore);
    }

    public Date getReceivedAfter() {
        return receivedAfter;
    }

    public void setReceivedAfter(Date receivedAfter) {
        Date old = this.receivedAfter;
        this.receivedAfter = receivedAfter;

        changeSupport.firePropertyChange(PROPERTY_RECEIVED_AFTER, old, receivedAfter);
    }

    public FaxListEntryFolder getFolderRestriction() {
        return folderRestriction;
    }

    public void setFolderRestriction(FaxListEntryFolder folderRestriction) {
        FaxListEntryFolder old = this.folderRestriction;
        this.folderRestriction = folderRestriction;

        changeSupport.firePropertyChange(PROPERTY_FOLDER_RESTRICTION, old, folderRestriction);
    }

    public FaxListEntryFolder[] getFolderRestrictionValues() {
        // A null folderRestriction is passed to getFaxList unchanged and stops the move actions
        // from removing rows locally.
        return Utils.createArrayWithLeadingNull(FaxListEntryFolder.values());
    }

    public Object getGroupRestriction() {
        return groupRestriction;
    }

    /**
     * The value should come from groupRestrictionValues, because doGetFaxList accepts only a
     * GroupSetting or a String.
     */
    public void setGroupRestriction(Object groupRestriction) {
        Object old = this.groupRestriction;
        this.groupRestriction = groupRestriction;

        changeSupport.firePropertyChange(PROPERTY_GROUP_RESTRICTION, old, groupRestriction);
    }

    public List<Object> getGroupRestrictionValues() {
        return groupRestrictionValues;
    }

    private void setGroupRestrictionValues(List<GroupSetting> groupSettings) {
        final List<Object> old = groupRestrictionValues;
        // A fresh list is built on every call, but lists compare by content, so an update with
        // identical settings fires no event.
        groupRestrictionValues = new ArrayList<Object>();
        // Kept first so that it matches the constructor's default groupRestriction.
        groupRestrictionValues.add("");
        groupRestrictionValues.add("NON_GROUP");
        groupRestrictionValues.addAll(groupSettings);

        if (changeSupport != null) {
            changeSupport.firePropertyChange(PROPERTY_GROUP_RESTRICTION_VALUES, old, groupRestrictionValues);
        }
    }

    public FaxListEntryProperties getOrderProperty() {
        return orderProperty;
    }

    public void setOrderProperty(FaxListEntryProperties orderProperty) {
        FaxListEntryProperties old = this.orderProperty;
        this.orderProperty = orderProperty;

        changeSupport.firePropertyChange(PROPERTY_ORDER_PROPERTY, old, orderProperty);
    }

    public FaxListEntryProperties[] getOrderPropertyValues() {
        return Utils.createArrayWithLeadingNull(FaxListEntryProperties.values());
    }

    public OrderDirection getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(OrderDirection orderDirection) {
        OrderDirection old = this.orderDirection;
        this.orderDirection = orderDirection;

        changeSupport.firePropertyChange(PROPERTY_ORDER_DIRECTION, old, orderDirection);
    }

    public OrderDirection[] getOrderDirectionValues() {
        return Utils.createArrayWithLeadingNull(OrderDirection.values());
    }

    public int getCountOffset() {
        return countOffset;
    }

    public void setCountOffset(int countOffset) {
        int old = this.countOffset;
        this.countOffset = countOffset;

        // Negative or zero values are not checked here; they go to getFaxList as they are.
        changeSupport.firePropertyChange(PROPERTY_COUNT_OFFSET, old, countOffset);
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        int old = this.countLimit;
        this.countLimit = countLimit;

        changeSupport.firePropertyChange(PROPERTY_COUNT_LIMIT, old, countLimit);
    }

    public List<Integer> getSelectedRows() {
        // Callers may change this list directly; no event is fired when the selection changes.
        return selectedRows;
    }

    public FaxListEntryFolder getDestinationFolder() {
        return destinationFolder;
    }

    public void setDestinationFolder(FaxListEntryFolder destinationFolder) {
        FaxListEntryFolder old = this.destinationFolder;
        this.destinationFolder = destinationFolder;

        changeSupport.firePropertyChange(PROPERTY_DESTINATION_FOLDER, old, destinationFolder);
    }

    public FaxListEntryFolder[] getDestinationFolderValues() {
        // Unlike the filter choices, no extra entry is added here, so a move normally targets a
        // concrete folder.
        return FaxListEntryFolder.values();
    }

    /*
     * PROPERTY NAMES
     */
    public static final String PROPERTY_FAX_FILE_URL = "faxFileUrl";
    /**
     * These strings are the bean property names used in every firePropertyChange call, so
     * listeners can filter events by name.
     */
    public static final String PROPERTY_BROWSE_URL_IS_ALLOWED = "browseUrlIsAllowed";
    public static final String PROPERTY_FAX_FILE = "faxFile";
    public static final String PROPERTY_RECEIVED_BEFORE = "receivedBefore";
    public static final String PROPERTY_RECEIVED_AFTER = "receivedAfter";
    public static final String PROPERTY_FOLDER_RESTRICTION = "folderRestriction";
    public static final String PROPERTY_GROUP_RESTRICTION = "groupRestriction";
    public static final String PROPERTY_GROUP_RESTRICTION_VALUES = "groupRestrictionValues";
    public static final String PROPERTY_ORDER_PROPERTY = "orderProperty";
    public static final String PROPERTY_ORDER_DIRECTION = "orderDirection";
    public static final String PROPERTY_COUNT_OFFSET = "countOffset";
    public static final String PROPERTY_COUNT_LIMIT = "countLimit";
    public static final String PROPERTY_DESTINATION_FOLDER = "destinationFolder";

    /*
     * EXPORTED METHODS FOR ACTIONS
     */
    public ActionListener getGetFaxListActionListener() {
        // The same final listener is returned on every call, so it can be removed from a component
        // again by identity.
        return getFaxListActionListener;
    }

    public ActionListener getDeleteFaxListEntryActionListener() {
        return deleteFaxListEntryActionListener;
    }

    public ActionListener getGetFaxFileUrlActionListener() {
        return getFaxFileUrlActionListener;
    }

    public ActionListener getGetFaxFileActionListener() {
        return getFaxFileActionListener;
    }

    public ActionListener getMoveFaxListEntryActionListener() {
        return moveFaxListEntryActionListener;
    }

    public ActionListener getDeleteFaxListEntriesActionListener() {
        return deleteFaxListEntriesActionListener;
    }

    public ActionListener getMoveFaxListEntriesActionListener() {
        return moveFaxListEntriesActionListener;
    }

    public ActionListener getBrowseFaxFileUrlActionListener() {
        return browseFaxFileUrlActionListener;
    }

    public ActionListener getOpenFaxFileActionListener() {
        return openFaxFileActionListener;
    }
}

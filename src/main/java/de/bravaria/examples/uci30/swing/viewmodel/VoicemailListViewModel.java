/*
 * Backs a Swing voicemail screen: it keeps filter, paging and selection state, sends
 * voicemail-list requests through a UCI client, and mirrors the results into a table model. After
 * construction, setUciServiceRequests must run before any request can reach the server; it also
 * subscribes this object to server events that add, delete or move entries in the table. Buttons
 * are wired to the exposed ActionListeners, each of which calls one private do-method. Every
 * property change is published through PropertyChangeSupport under the PROPERTY_ constants so
 * bound controls can follow. Mailbox lists are also pushed on to the CallViewModel.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciVoicemailListEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciVoicemailListRequests;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.VoicemailList;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntry;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntryMovedData;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryFolder;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryProperties;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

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
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.TableModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Server event callbacks are implemented here, so the table changes without a new list request.
 */
public class VoicemailListViewModel implements UciVoicemailListEvents {
	/**
	 * Stays null until setUciServiceRequests runs; doGetVoicemailList and both bulk actions test
	 * for that and do nothing until then.
	 */
	private UciVoicemailListRequests voicemailListRequests;
	private CallViewModel callViewModel;
	private PhoneToUseProvider phoneToUseProvider;

	/**
	 * setMailboxValues runs before changeSupport and callViewModel are assigned, which is why it
	 * and the setters it calls check for null. With the empty list, the restriction values become
	 * [null] and no mailbox is selected. Field initializers have already built the table model and
	 * selectedRows, so they are ready here.
	 */
	public VoicemailListViewModel(PhoneToUseProvider phoneToUseProvider, CallViewModel callViewModel) {
		setMailboxValues(Collections.emptyList());
		selectedMailbox = null;
		destinationFolder = VoicemailListEntryFolder.Old;
		originatingNumber = "";
		changeSupport = new PropertyChangeSupport(this);
		this.phoneToUseProvider = phoneToUseProvider;
		this.callViewModel = callViewModel;
	}

	/**
	 * Gets the request proxy first, then subscribes this object for voicemail-list events, so the
	 * proxy is set before the subscribe call is made.
	 */
	public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
		voicemailListRequests = uciServiceRequests.getRequests(UciVoicemailListRequests.class);
		uciServiceRequests.subscribeEventsAsync(this, UciVoicemailListEvents.class);
	}

	@Override
	public void newVoicemailListEntry(final VoicemailListEntry voicemailListEntry) {
		voicemailListTableModel.addEntry(voicemailListEntry);
	}

	@Override
	public void deletedVoicemailListEntries(final List<String> deletedVoicemailCdrDataIds) {
		List<Integer> rowsToDelete = new ArrayList<>();

		for (int i = 0; i < voicemailListTableModel.getRowCount(); i++) {
			final VoicemailListEntry entry = voicemailListTableModel.getEntry(i);
			if (deletedVoicemailCdrDataIds.contains(entry.getId())) {
				rowsToDelete.add(Integer.valueOf(i));
			}
		}

		voicemailListTableModel.removeEntries(rowsToDelete);
	}

	@Override
	public void movedVoicemailListEntries(final List<VoicemailListEntryMovedData> movedVoicemailCdrEntries) {
		voicemailListTableModel.moveEntries(movedVoicemailCdrEntries);
	}

	/**
	 * Shows the URL that doGetVoicemailFileUrl stored; with no URL it does nothing. A malformed
	 * URL, or one that cannot become a URI, is caught and printed.
	 */
	private void doBrowseVoicemailFileUrl() {
		if (!StringUtils.isEmpty(voicemailFileUrl)) {
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(new URL(voicemailFileUrl).toURI());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the local path that doGetVoicemailFile stored with the desktop's default application;
	 * a null or empty path does nothing.
	 */
	private void doOpenVoicemailFile() {
		if (!StringUtils.isEmpty(voicemailFile)) {
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.open(new File(voicemailFile));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each null filter is replaced by a wide default before the request: no startedBefore means
	 * now, no startedAfter means Date(0), the start of the epoch. No mailbox restriction is sent
	 * as the empty id. With nothing set, the list covers everything up to now, 15 entries from
	 * offset 0.
	 */
	private void doGetVoicemailList() {
		if (voicemailListRequests != null) {
			try {
				final Date receivedBefore = (startedBefore != null) ? startedBefore : new Date();
				final Date receivedAfter = (startedAfter != null) ? startedAfter : new Date(0);
				final String mailboxRestrictionId = (mailboxRestriction != null) ? mailboxRestriction.getId() : "";

				final VoicemailList voicemailList = voicemailListRequests.getVoicemailList(receivedBefore,
						receivedAfter, mailboxRestrictionId, folderRestriction, orderProperty,
						orderDirection, countOffset, countLimit);
				// The whole table content is replaced by the returned list; on an exception the
				// old rows stay.
				voicemailListTableModel.setVoicemailList(voicemailList);
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Acts only when exactly one row is selected. The local row is removed only after the server
	 * call returns without an exception.
	 */
	private void doDeleteVoicemailListEntry() {
		if (isEntrySelected()) {
			try {
				voicemailListRequests.deleteVoicemailListEntry(getSelectedEntryId());
				voicemailListTableModel.removeEntry(selectedRows.get(0).intValue());
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ids are read from the table before any row is removed, because the row indexes would no
	 * longer match the entries afterwards.
	 */
	private void doDeleteVoicemailListEntries() {
		if (!selectedRows.isEmpty() && voicemailListRequests != null) {
			final List<String> idsToDelete = computeSelectedEntryIds();
			try {
				voicemailListRequests.deleteVoicemailListEntries(idsToDelete);
				voicemailListTableModel.removeEntries(selectedRows);
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps each selected row index to its entry id, keeping the order of selectedRows; for
	 * example, rows [2, 0] give the ids of the third and first entries.
	 */
	private List<String> computeSelectedEntryIds() {
		List<String> entryIds = new ArrayList<>(selectedRows.size());
		for (Integer i : selectedRows) {
			entryIds.add(voicemailListTableModel.getEntry(i.intValue()).getId());
		}
		return entryIds;
	}

	/**
	 * After a move, the row is dropped only if the table is filtered to one folder and the target
	 * differs. For example, filtering New and moving to Old removes the row, which no longer fits
	 * the filter. With no folder filter (null), the row stays.
	 */
	private void doMoveVoicemailListEntry() {
		if (isEntrySelected()) {
			try {
				voicemailListRequests.moveVoicemailListEntry(getSelectedEntryId(), destinationFolder);
				if ((destinationFolder != folderRestriction) && (folderRestriction != null)) {
					voicemailListTableModel.removeEntry(selectedRows.get(0).intValue());
				}
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same rule as the single move, applied to all selected rows at once.
	 */
	private void doMoveVoicemailListEntries() {
		if (!selectedRows.isEmpty() && voicemailListRequests != null) {
			final List<String> idsToMove = computeSelectedEntryIds();
			try {
				voicemailListRequests.moveVoicemailListEntries(idsToMove, destinationFolder);
				if ((destinationFolder != folderRestriction) && (folderRestriction != null)) {
					voicemailListTableModel.removeEntries(selectedRows);
				}
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the URL through the setter, so listeners learn that a URL can now be browsed.
	 */
	private void doGetVoicemailFileUrl() {
		if (isEntrySelected()) {
			try {
				final String fileUrl = voicemailListRequests.getVoicemailFileUrl(getSelectedEntryId());
				setVoicemailFileUrl(fileUrl);
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the absolute path of the returned file for doOpenVoicemailFile; on a caught exception
	 * the previous path stays.
	 */
	private void doGetVoicemailFile() {
		if (isEntrySelected()) {
			try {
				final File file = voicemailListRequests.getVoicemailFile(getSelectedEntryId());
				setVoicemailFile(file.getAbsolutePath());
			} catch (IndexOutOfBoundsException | UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * True only for exactly one selected row; with zero or several rows, every single-entry action
	 * does nothing.
	 */
	private boolean isEntrySelected() {
		return (selectedRows.size() == 1);
	}

	/**
	 * Precondition: isEntrySelected() is true. The stored index is used directly as a table model
	 * row.
	 */
	private String getSelectedEntryId() {
		return voicemailListTableModel.getEntry(selectedRows.get(0).intValue()).getId();
	}

	/**
	 * Replaces the mailbox list, which in turn rebuilds the restriction choices, repairs the
	 * selected mailbox and updates the CallViewModel.
	 */
	private void doGetMailboxes() {
		try {
			setMailboxValues(voicemailListRequests.getMailboxes());
		} catch (UciException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The phone comes from the PhoneToUseProvider at the moment of the call, not from state held
	 * here.
	 */
	private void doCallMailboxWithPhone() {
		if (selectedMailbox != null) {
			try {
				voicemailListRequests.callMailboxWithPhone(selectedMailbox.getId(), phoneToUseProvider.getPhoneToUse());
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs both a selected mailbox and a non-empty originating number; StringUtils.isEmpty treats
	 * null and "" alike.
	 */
	private void doCallMailboxWithNumber() {
		if ((selectedMailbox != null) && !StringUtils.isEmpty(originatingNumber)) {
			try {
				voicemailListRequests.callMailboxWithNumber(selectedMailbox.getId(), originatingNumber);
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs exactly one selected entry and a non-empty originating number.
	 */
	private void doCallVoicemailWithNumber() {
		if (isEntrySelected() && !StringUtils.isEmpty(originatingNumber)) {
			try {
				voicemailListRequests.callVoicemailWithNumber(getSelectedEntryId(), originatingNumber);
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	private void doCallVoicemailWithPhone() {
		if (isEntrySelected()) {
			try {
				voicemailListRequests.callVoicemailWithPhone(getSelectedEntryId(), phoneToUseProvider.getPhoneToUse());
			} catch (UciException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each listener below ignores its event and calls the matching do-method; the getters hand out
	 * these same instances for binding to buttons.
	 */
	private final ActionListener callMailboxWithPhoneActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doCallMailboxWithPhone();
		}
	};

	private final ActionListener callMailboxWithNumberActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doCallMailboxWithNumber();
		}
	};

	private final ActionListener callVoicemailWithNumberActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doCallVoicemailWithNumber();
		}
	};

	private final ActionListener callVoicemailWithPhoneActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doCallVoicemailWithPhone();
		}
	};

	private final ActionListener getGetMailboxesActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doGetMailboxes();
		}
	};

	private final ActionListener getVoicemailListActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doGetVoicemailList();
		}
	};

	private final ActionListener deleteVoicemailListEntryActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doDeleteVoicemailListEntry();
		}
	};

	private final ActionListener deleteVoicemailListEntriesActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doDeleteVoicemailListEntries();
		}
	};

	private final ActionListener getVoicemailFileUrlActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doGetVoicemailFileUrl();
		}
	};

	private final ActionListener getVoicemailFileActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doGetVoicemailFile();
		}
	};

	private final ActionListener moveVoicemailListEntryActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doMoveVoicemailListEntry();
		}
	};

	private final ActionListener moveVoicemailListEntriesActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doMoveVoicemailListEntries();
		}
	};

	private final ActionListener browseVoicemailFileUrlActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doBrowseVoicemailFileUrl();
		}
	};

	private final ActionListener openVoicemailFileActionListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			doOpenVoicemailFile();
		}
	};

	/**
	 * Created once and never replaced, so the TableModel given to the view stays valid while its
	 * content changes.
	 */
	private final VoicemailListTableModel voicemailListTableModel = new VoicemailListTableModel();

	/**
	 * These fields feed doGetVoicemailList; null means no filter or no ordering, and the paging
	 * defaults are offset 0 and limit 15.
	 */
	private Date startedBefore = null;
	private Date startedAfter = null;
	private VoicemailListEntryFolder folderRestriction = null;
	private VoicemailListEntryProperties orderProperty = null;
	private OrderDirection orderDirection = null;
	private Mailbox mailboxRestriction = null;
	private int countOffset = 0;
	private int countLimit = 15;
	/**
	 * This class never adds to this list; getSelectedRows returns this same instance, so its
	 * content comes from whoever holds that reference. Its values are table model row indexes.
	 */
	private List<Integer> selectedRows = new ArrayList<>();
	/**
	 * Set by doGetVoicemailFileUrl and read by doBrowseVoicemailFileUrl.
	 */
	private String voicemailFileUrl;
	/**
	 * Absolute path set by doGetVoicemailFile and read by doOpenVoicemailFile.
	 */
	private String voicemailFile;
	private List<Mailbox> mailboxValues;
	/**
	 * Always the mailbox list with a leading null entry, rebuilt by
	 * updateMailboxRestrictionValues.
	 */
	private List<Mailbox> mailboxRestrictionValues;
	private Mailbox selectedMailbox;
	/**
	 * Starts as Old and is used as the target folder by both move actions.
	 */
	private VoicemailListEntryFolder destinationFolder;
	private String originatingNumber;
	/**
	 * Null only while the constructor is still running, before the line that assigns it.
	 */
	private final PropertyChangeSupport changeSupport;
	/**
	 * Property names for the change events; listeners can filter on them.
	 */
	public static final String PROPERTY_VOICEMAIL_FILE = "voicemailFile";
	public static final String PROPERTY_VOICEMAIL_FILE_URL = "voicemailFileUrl";
	public static final String PROPERTY_STARTED_BEFORE = "startedBefore";
	public static final String PROPERTY_STARTED_AFTER = "startedAfter";
	public static final String PROPERTY_FOLDER_RESTRICTION = "folderRestriction";
	public static final String PROPERTY_ORDER_PROPERTY = "orderProperty";
	public static final String PROPERTY_ORDER_DIRECTION = "orderDirection";
	public static final String PROPERTY_COUNT_OFFSET = "countOffset";
	public static final String PROPERTY_COUNT_LIMIT = "countLimit";
	public static final String PROPERTY_DESTINATION_FOLDER = "destinationFolder";
	public static final String PROPERTY_MAILBOX_RESTRICTION_VALUES = "mailboxRestrictionValues";
	public static final String PROPERTY_MAILBOX_RESTRICTION = "mailboxRestriction";
	public static final String PROPERTY_MAILBOX_VALUES = "mailboxValues";
	public static final String PROPERTY_SELECTED_MAILBOX = "selectedMailbox";
	public static final String PROPERTY_ORIGINATING_NUMBER = "originatingNumber";

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}

	public TableModel getVoicemailListTableModel() {
		return voicemailListTableModel;
	}

	public String getVoicemailFile() {
		return voicemailFile;
	}

	public void setVoicemailFile(String voicemailFile) {
		final String old = this.voicemailFile;
		this.voicemailFile = voicemailFile;
		changeSupport.firePropertyChange(PROPERTY_VOICEMAIL_FILE, old, voicemailFile);
	}

	public String getVoicemailFileUrl() {
		return voicemailFileUrl;
	}

	public void setVoicemailFileUrl(final String faxFileUrl) {
		final String old = voicemailFileUrl;
		this.voicemailFileUrl = faxFileUrl;
		changeSupport.firePropertyChange(PROPERTY_VOICEMAIL_FILE_URL, old, faxFileUrl);
	}

	public Date getStartedBefore() {
		return startedBefore;
	}

	public void setStartedBefore(final Date receivedBefore) {
		final Date old = startedBefore;
		this.startedBefore = receivedBefore;
		changeSupport.firePropertyChange(PROPERTY_STARTED_BEFORE, old, receivedBefore);
	}

	public Date getStartedAfter() {
		return startedAfter;
	}

	public void setStartedAfter(final Date receivedAfter) {
		final Date old = startedAfter;
		this.startedAfter = receivedAfter;
		changeSupport.firePropertyChange(PROPERTY_STARTED_AFTER, old, receivedAfter);
	}

	public VoicemailListEntryFolder getFolderRestriction() {
		return folderRestriction;
	}

	public void setFolderRestriction(final VoicemailListEntryFolder folderRestriction) {
		final VoicemailListEntryFolder old = this.folderRestriction;
		this.folderRestriction = folderRestriction;
		changeSupport.firePropertyChange(PROPERTY_FOLDER_RESTRICTION, old, folderRestriction);
	}

	/**
	 * Supplies the folder-filter choices; a null folderRestriction is passed to the server as is.
	 */
	public VoicemailListEntryFolder[] getFolderRestrictionValues() {
		return Utils.createArrayWithLeadingNull(VoicemailListEntryFolder.values());
	}

	public VoicemailListEntryProperties getOrderProperty() {
		return orderProperty;
	}

	public void setOrderProperty(final VoicemailListEntryProperties orderProperty) {
		final VoicemailListEntryProperties old = this.orderProperty;
		this.orderProperty = orderProperty;
		changeSupport.firePropertyChange(PROPERTY_ORDER_PROPERTY, old, orderProperty);
	}

	public VoicemailListEntryProperties[] getOrderPropertyValues() {
		return Utils.createArrayWithLeadingNull(VoicemailListEntryProperties.values());
	}

	public OrderDirection getOrderDirection() {
		return orderDirection;
	}

	public void setOrderDirection(final OrderDirection orderDirection) {
		final OrderDirection old = this.orderDirection;
		this.orderDirection = orderDirection;
		changeSupport.firePropertyChange(PROPERTY_ORDER_DIRECTION, old, orderDirection);
	}

	public OrderDirection[] getOrderDirectionValues() {
		return Utils.createArrayWithLeadingNull(OrderDirection.values());
	}

	public int getCountOffset() {
		return countOffset;
	}

	/**
	 * PropertyChangeSupport fires no event when the old and new int are equal.
	 */
	public void setCountOffset(final int countOffset) {
		final int old = this.countOffset;
		this.countOffset = countOffset;
		changeSupport.firePropertyChange(PROPERTY_COUNT_OFFSET, old, countOffset);
	}

	public int getCountLimit() {
		return countLimit;
	}

	public void setCountLimit(final int countLimit) {
		final int old = this.countLimit;
		this.countLimit = countLimit;
		changeSupport.firePropertyChange(PROPERTY_COUNT_LIMIT, old, countLimit);
	}

	/**
	 * Returns the live selection list, not a copy.
	 */
	public List<Integer> getSelectedRows() {
		return selectedRows;
	}

	public VoicemailListEntryFolder getDestinationFolder() {
		return destinationFolder;
	}

	public void setDestinationFolder(VoicemailListEntryFolder destinationFolder) {
		final VoicemailListEntryFolder old = this.destinationFolder;
		this.destinationFolder = destinationFolder;
		changeSupport.firePropertyChange(PROPERTY_DESTINATION_FOLDER, old, destinationFolder);
	}

	/**
	 * Only the enum constants are offered, with no added null entry as in the restriction lists.
	 */
	public VoicemailListEntryFolder[] getDestinationFolderValues() {
		return VoicemailListEntryFolder.values();
	}

	public List<Mailbox> getMailboxRestrictionValues() {
		return mailboxRestrictionValues;
	}

	/**
	 * A new list is built each time with null first, and a null restriction later becomes the
	 * empty id in the list request. If the content is unchanged, no event fires, because
	 * PropertyChangeSupport compares old and new with equals. During construction changeSupport is
	 * null, so the event is skipped.
	 */
	public void updateMailboxRestrictionValues() {
		final List<Mailbox> old = mailboxRestrictionValues;
		mailboxRestrictionValues = new LinkedList<>();
		mailboxRestrictionValues.add(null);
		if (mailboxValues != null) {
			mailboxRestrictionValues.addAll(mailboxValues);
		}
		if (changeSupport != null) {
			changeSupport.firePropertyChange(PROPERTY_MAILBOX_RESTRICTION_VALUES, old, mailboxRestrictionValues);
		}
	}

	public Mailbox getMailboxRestriction() {
		return mailboxRestriction;
	}

	public void setMailboxRestriction(final Mailbox mailboxRestriction) {
		final Mailbox old = this.mailboxRestriction;
		this.mailboxRestriction = mailboxRestriction;
		changeSupport.firePropertyChange(PROPERTY_MAILBOX_RESTRICTION, old, mailboxRestriction);
	}

	public List<Mailbox> getMailboxValues() {
		return mailboxValues;
	}

	/**
	 * The order matters: the restriction values and the selected mailbox both depend on the new
	 * list before the CallViewModel gets it. The constructor's call skips the forward because
	 * callViewModel is not yet set.
	 */
	public void setMailboxValues(List<Mailbox> mailboxValues) {
		final List<Mailbox> old = this.mailboxValues;
		this.mailboxValues = mailboxValues;
		if (changeSupport != null) {
			changeSupport.firePropertyChange(PROPERTY_MAILBOX_VALUES, old, mailboxValues);
		}
		updateMailboxRestrictionValues();
		updateSelectedMailbox();
		if (callViewModel != null) {
			callViewModel.setMailboxValues(mailboxValues);
		}
	}

	/**
	 * Keeps the selection if it is still in the list; otherwise it picks the first mailbox, or
	 * null for an empty list. For example, with A selected and a new list [B, C], B becomes
	 * selected. A null list leaves the selection alone.
	 */
	private void updateSelectedMailbox() {
		if ((mailboxValues != null) && !mailboxValues.contains(selectedMailbox)) {
			if (mailboxValues.isEmpty()) {
				setSelectedMailbox(null);
			} else {
				setSelectedMailbox(mailboxValues.get(0));
			}
		}
	}

	public Mailbox getSelectedMailbox() {
		return selectedMailbox;
	}

	/**
	 * Checks changeSupport for null because the constructor reaches this method through
	 * setMailboxValues.
	 */
	public void setSelectedMailbox(Mailbox selectedMailbox) {
		final Mailbox old = this.selectedMailbox;
		this.selectedMailbox = selectedMailbox;
		if (changeSupport != null) {
			changeSupport.firePropertyChange(PROPERTY_SELECTED_MAILBOX, old, selectedMailbox);
		}
	}

	public ActionListener getGetGetMailboxesActionListener() {
		return getGetMailboxesActionListener;
	}

	public String getOriginatingNumber() {
		return originatingNumber;
	}

	public void setOriginatingNumber(String originatingNumber) {
		final String old = this.originatingNumber;
		this.originatingNumber = originatingNumber;
		changeSupport.firePropertyChange(PROPERTY_ORIGINATING_NUMBER, old, originatingNumber);
	}

	public ActionListener getCallMailboxWithPhoneActionListener() {
		return callMailboxWithPhoneActionListener;
	}

	public ActionListener getCallMailboxWithNumberActionListener() {
		return callMailboxWithNumberActionListener;
	}

	public ActionListener getCallVoicemailWithNumberActionListener() {
		return callVoicemailWithNumberActionListener;
	}

	public ActionListener getCallVoicemailWithPhoneActionListener() {
		return callVoicemailWithPhoneActionListener;
	}

	public ActionListener getGetVoicemailListActionListener() {
		return getVoicemailListActionListener;
	}

	public ActionListener getDeleteVoicemailListEntryActionListener() {
		return deleteVoicemailListEntryActionListener;
	}

	public ActionListener getGetVoicemailFileUrlActionListener() {
		return getVoicemailFileUrlActionListener;
	}

	public ActionListener getMoveVoicemailListEntryActionListener() {
		return moveVoicemailListEntryActionListener;
	}

	public ActionListener getDeleteVoicemailListEntriesActionListener() {
		return deleteVoicemailListEntriesActionListener;
	}

	public ActionListener getMoveVoicemailListEntriesActionListener() {
		return moveVoicemailListEntriesActionListener;
	}

	public ActionListener getGetVoicemailFileActionListener() {
		return getVoicemailFileActionListener;
	}

	public ActionListener getBrowseVoicemailFileUrlActionListener() {
		return browseVoicemailFileUrlActionListener;
	}

	public ActionListener getOpenVoicemailFileActionListener() {
		return openVoicemailFileActionListener;
	}
}

/*
 * Presents fax sending and fax status from a UCI server as bean properties that a Swing view binds
 * to, and turns its button actions into fax requests. setUciServiceRequests must run first: it
 * obtains the fax request proxy, subscribes this object to fax events and hooks the automatic
 * file-upload events of the same RPC caller. Button handlers (doGetFaxState, doGetFaxIds,
 * doSendFax, doAbortFiletransfer) and server callbacks (receiveFaxState, the upload listener)
 * share the faxIds list, the selected id and the displayed fax and file properties. Each setter
 * reports its change through one PropertyChangeSupport. Aborting an upload only sets a flag, which
 * the upload progress callback reads.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.com.rpc.client.RpcRequestCaller;
import de.bravaria.com.rpc.services.filetransfer.FileTransfer;
import de.bravaria.com.rpc.services.filetransfer.FileTransferEventListener;
import de.bravaria.com.rpc.services.filetransfer.FileTransferFailedEvent;
import de.bravaria.examples.uci30.swing.model.Config;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFaxEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFaxRequests;
import de.bravaria.integration.uci.java.v30.types.Fax;
import de.bravaria.integration.uci.java.v30.values.FaxState;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FaxViewModel implements UciFaxEvents {
    /**
     * Assigned by setUciServiceRequests; every request method and the upload hookup dereference
     * it, so that call must come before any action fires.
     */
    private UciFaxRequests faxRequests;

    /**
     * The order matters: registerFileTransferListener takes the RPC caller from faxRequests, so
     * the proxy has to be assigned first.
     */
    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        faxRequests = uciServiceRequests.getRequests(UciFaxRequests.class);
        uciServiceRequests.subscribeEventsAsync(this, UciFaxEvents.class);
        registerFileTransferListener();
    }

    @Override
    public void receiveFaxState(Fax fax) {
        // Events without an id are ignored, because ids key both the faxIds list and the
        // selection.
        String faxId = fax.getId();
        if (faxId != null) {
            FaxState newState = fax.getState();
            // updateFax runs before the state check, so even a finished fax is selected and its
            // final values are shown; removeFax(Fax) then drops it from the list and the
            // selection, and keeps the shown values only for SENT.
            updateFax(fax);
            switch (newState) {
                case BUSY:
                case FAILED:
                case NOANSWER:
                case NOFAX:
                case NOFILE:
                case SENT:
                    // remember to remove fax as it should not appear in faxIds list anymore
                    removeFax(fax);
                    break;
                // Any other state leaves the fax listed and selected.
                default:
                    break;
            }
        }
    }

    //region FileTransfer controls
    private void registerFileTransferListener() {
        // The listener is subscribed on the RPC caller behind the fax proxy, so it gets that
        // caller's automatic file-upload events.
        RpcRequestCaller<?> requestCaller = RpcRequestCaller.getRequestCallerFromProxy(faxRequests);
        FileTransferEventListener listener = new FileTransferEventListener() {
            @Override
            public void fileTransferInitialized(FileTransfer fileTransfer) {
                // Resets the bar and shows the file's MIME type, e.g. "application/pdf in
                // progress".
                setFileTransferProgress(0);
                setFileTransferStatus(fileTransfer.getRpcFile().getFileInfo().getMimeType() + " in progress");
            }

            @Override
            public void fileTransferProgress(FileTransfer fileTransfer) {
                // The progress is scaled by 100 and truncated to a whole percent: 0.456 becomes
                // 45.
                int newProgress = (int) (fileTransfer.getProgress() * 100);
                setFileTransferProgress(newProgress);
                // Abort works only through this check, since the abort button merely sets the
                // flag; the cancel happens at the next progress callback.
                if (isFileTransferAbortRequested())
                    //it is important to check, if transfer is cancelled - even if it is finished
                    fileTransfer.cancel();
            }

            @Override
            public void fileTransferFailed(FileTransferFailedEvent event) {
                // A failure only changes the status text, so the bar keeps its last value.
                setFileTransferStatus(event.getFileTransfer().getRpcFile().getFileInfo().getMimeType() + " transfer error");
            }

            @Override
            public void fileTransferCompleted(FileTransfer fileTransfer) {
                // On completion the bar returns to 0 instead of staying at 100.
                setFileTransferProgress(0);
                setFileTransferStatus(fileTransfer.getRpcFile().getFileInfo().getMimeType() + " transfer finished");
            }
        };
        requestCaller.subscribeAutomaticFileUploadEvents(listener);
    }

    private void doGetFaxState() {
        // An empty selectedFaxId means no selection; isEmpty treats null the same way.
        if (!StringUtils.isEmpty(selectedFaxId)) {
            try {
                // A null result means the server no longer knows the fax.
                Fax fax = faxRequests.getFaxState(selectedFaxId);
                if (fax == null) {
                    // if there is no fax, it must be removed from faxIds list
                    removeFax(selectedFaxId);
                } else {
                    updateFax(fax);
                }
            } catch (UciException e) {
                e.printStackTrace();
                // The status is set after the properties are cleared, because clearFaxProperties
                // would otherwise blank the message again.
                clearFaxProperties();
                setFaxTransferStatus("fax state query failed");
            }
        } else {
            // since no fax is selected, every property has to be cleared, too
            clearFaxProperties();
        }
    }

    private void doGetFaxIds() {
        try {
            List<String> faxIds = faxRequests.getFaxIds();
            // The current selection is pruned when the server no longer reports it, and the ids the
            // server returns are added to faxIds.
            if (!StringUtils.isEmpty(selectedFaxId) && !faxIds.contains(selectedFaxId)) {
                // if there is no fax, it must be removed from faxIds list
                removeFax(selectedFaxId);
            }
            // The lists are merged, not replaced: missing ids are appended in server order and
            // duplicates never enter. Local ids that the server omits stay listed unless they were
            // the selection.
            for (String faxId : faxIds) {
                if (!this.faxIds.contains(faxId)) {
                    this.faxIds.add(faxId);
                }
            }
            changeSupport.firePropertyChange(PROPERTY_FAX_IDS, null, this.faxIds);
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    private void doSendFax() {
        File pdfFile = new File(pdfFileName);
        File textFile = new File(textFileName);
        // The text file is optional: a missing path or a directory becomes null for sendFaxAsync.
        if (!textFile.exists() || !textFile.isFile()) {
            textFile = null;
        }

        // Without a fax number or an existing regular PDF file, the method returns without a
        // request or any status change.
        if (!StringUtils.isEmpty(faxNumber)
                && pdfFile.exists() && pdfFile.isFile()) {
            try {
                // A leftover abort flag is cleared first, because the new upload's first progress
                // callback would otherwise cancel it at once.
                setFileTransferAbortRequested(false);
                // The return value is not used; the display changes only through the fax and
                // upload callbacks.
                faxRequests.sendFaxAsync(faxNumber, newFaxId, textFile, pdfFile);
            } catch (UciException e) {
                e.printStackTrace();
                setFaxTransferStatus("sending fax failed");
            }
        }
    }

    private void doAbortFiletransfer() {
        // This only sets the flag; fileTransferProgress performs the actual cancel.
        setFileTransferAbortRequested(true);
    }
    //endregion

    //region utilities - managing fax
    private void removeFax(String faxId) {
        // Dropping the selected fax also clears the selection and every displayed fax property.
        if (StringUtils.equals(selectedFaxId, faxId)) {
            setSelectedFaxId("");
            clearFaxProperties();
        }
        faxIds.remove(faxId);
        changeSupport.firePropertyChange(PROPERTY_FAX_IDS, null, faxIds);
    }

    private void removeFax(Fax fax) {
        String faxId = fax.getId();
        if (StringUtils.equals(selectedFaxId, faxId)) {
            setSelectedFaxId("");
            // A SENT fax keeps its final state, number and page counts on screen after it leaves
            // the list; the other terminal states clear them.
            if (fax.getState() != FaxState.SENT) {
                clearFaxProperties();
            }
        }
        faxIds.remove(faxId);
        changeSupport.firePropertyChange(PROPERTY_FAX_IDS, null, faxIds);
    }

    private void clearFileProperties() {
        setFileTransferProgress(0);
        setFileTransferStatus("");
    }

    private void updateFax(Fax fax) {
        String faxId = fax.getId();
        // The list event fires here only when the list actually grows.
        if (!faxIds.contains(faxId)) {
            faxIds.add(faxId);
            changeSupport.firePropertyChange(PROPERTY_FAX_IDS, null, faxIds);
        }
        // Every update selects the fax it reports, so a server event moves the selection to that
        // fax.
        setSelectedFaxId(faxId);
        displayFaxProperties(fax);
    }

    private void clearFaxProperties() {
        setFaxState(null);
        setCalledNumber("");
        setFaxTransferProgress(0);
        setFaxTransferStatus("");
    }

    private void displayFaxProperties(Fax fax) {
        setFaxState(fax.getState());
        setCalledNumber(fax.getCalledNumber());
        displayFaxTransferProgress(fax);
        displayFaxTransferStatus(fax);
    }

    private void displayFaxTransferProgress(Fax fax) {
        // With zero total pages the percentage is forced to 0 instead of dividing by zero.
        if (fax.getTotalPages() == 0) {
            setFaxTransferProgress(0);
        } else {
            // Multiplying before dividing keeps integer precision: 3 of 4 pages gives 300 / 4 =
            // 75, and 1 of 3 gives 33.
            setFaxTransferProgress(100 * fax.getSentPages() / fax.getTotalPages());
        }
    }

    private void displayFaxTransferStatus(Fax fax) {
        // Shows sent and total pages, e.g. "2 / 5".
        setFaxTransferStatus(fax.getSentPages() + " / " + fax.getTotalPages());
    }
    //endregion

    //region ActionListener
    private final ActionListener getFaxStateActionListener = e -> doGetFaxState();
    private final ActionListener getFaxIdsActionListener = e -> doGetFaxIds();
    private final ActionListener sendFaxActionListener = e -> doSendFax();
    private final ActionListener abortFiletransferActionListener = e -> doAbortFiletransfer();
    //endregion

    //region properties
    private List<String> faxIds = new ArrayList<>();
    /**
     * faxNumber, newFaxId and both file names are read from Config once, when the object is built;
     * their setters can change them later.
     */
    private String faxNumber = Config.getValue("faxNumber");
    /**
     * An empty string means no selection; removeFax resets the id to it.
     */
    private String selectedFaxId = "";
    private String newFaxId = Config.getValue("faxId");

    private String calledNumber;
    private FaxState faxState;
    private int faxTransferProgress;
    private String faxTransferStatus = "";

    private int fileTransferProgress;
    private String fileTransferStatus = "";
    /**
     * The abort button sets this flag, each upload progress callback reads it, and doSendFax
     * resets it before each send.
     */
    private boolean fileTransferAbortRequested;

    String textFileName = Config.getValue("textFile");
    String pdfFileName = Config.getValue("pdfFile");
    //endregion

    private final PropertyChangeSupport changeSupport;

    public FaxViewModel() {
        changeSupport = new PropertyChangeSupport(this);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public static final String PROPERTY_FAX_IDS = "faxIds";

    public List<String> getFaxIds() {
        return faxIds;
    }

    /**
     * This replaces the list object itself; because ArrayList compares contents, no event fires
     * when the new list equals the old one element by element.
     */
    public void setFaxIds(List<String> faxIds) {
        List<String> old = this.faxIds;
        this.faxIds = faxIds;
        changeSupport.firePropertyChange(PROPERTY_FAX_IDS, old, faxIds);
    }

    public static final String PROPERTY_FAX_NUMBER = "faxNumber";

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        String old = this.faxNumber;
        this.faxNumber = faxNumber;
        changeSupport.firePropertyChange(PROPERTY_FAX_NUMBER, old, faxNumber);
    }

    public static final String PROPERTY_NEW_FAX_ID = "newFaxId";

    public String getNewFaxId() {
        return newFaxId;
    }

    public void setNewFaxId(String faxId) {
        String old = this.newFaxId;
        this.newFaxId = faxId;
        changeSupport.firePropertyChange(PROPERTY_NEW_FAX_ID, old, faxId);
    }

    public static final String PROPERTY_CALLED_NUMBER = "calledNumber";

    public String getCalledNumber() {
        return this.calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        String old = this.calledNumber;
        this.calledNumber = calledNumber;
        changeSupport.firePropertyChange(PROPERTY_CALLED_NUMBER, old, calledNumber);
    }

    public static final String PROPERTY_SELECTED_FAX_ID = "selectedFaxId";

    public String getSelectedFaxId() {
        return selectedFaxId;
    }

    public void setSelectedFaxId(String selectedCallId) {
        String old = this.selectedFaxId;
        this.selectedFaxId = selectedCallId;
        changeSupport.firePropertyChange(PROPERTY_SELECTED_FAX_ID, old, selectedCallId);
    }

    public static final String PROPERTY_FAX_STATE = "faxState";

    public FaxState getFaxState() {
        return faxState;
    }

    public void setFaxState(FaxState faxState) {
        FaxState old = this.faxState;
        this.faxState = faxState;
        changeSupport.firePropertyChange(PROPERTY_FAX_STATE, old, faxState);
    }

    /**
     * Returns all FaxState constants in declaration order, independent of the current fax.
     */
    public FaxState[] getFaxStates() {
        return FaxState.values();
    }

    public static final String PROPERTY_FILE_TRANSFER_PROGRESS = "fileTransferProgress";

    public int getFileTransferProgress() {
        return this.fileTransferProgress;
    }

    public void setFileTransferProgress(int filetransferProgress) {
        int old = this.fileTransferProgress;
        this.fileTransferProgress = filetransferProgress;
        changeSupport.firePropertyChange(PROPERTY_FILE_TRANSFER_PROGRESS, old, filetransferProgress);
    }

    public static final String PROPERTY_FILE_TRANSFER_STATUS = "fileTransferStatus";

    public String getFileTransferStatus() {
        return this.fileTransferStatus;
    }

    public void setFileTransferStatus(String filetransferStatus) {
        String old = this.fileTransferStatus;
        this.fileTransferStatus = filetransferStatus;
        changeSupport.firePropertyChange(PROPERTY_FILE_TRANSFER_STATUS, old, filetransferStatus);
    }

    public static final String PROPERTY_FILE_TRANSFER_ABORT_REQUESTED = "fileTransferAbortRequested";

    public boolean isFileTransferAbortRequested() {
        return this.fileTransferAbortRequested;
    }

    public void setFileTransferAbortRequested(boolean filetransferAbortRequested) {
        boolean old = this.fileTransferAbortRequested;
        this.fileTransferAbortRequested = filetransferAbortRequested;
        changeSupport.firePropertyChange(PROPERTY_FILE_TRANSFER_ABORT_REQUESTED, old, filetransferAbortRequested);
    }

    public static final String PROPERTY_FAX_TRANSFER_PROGRESS = "faxTransferProgress";

    public int getFaxTransferProgress() {
        return this.faxTransferProgress;
    }

    public void setFaxTransferProgress(int faxTransferProgress) {
        int old = this.faxTransferProgress;
        this.faxTransferProgress = faxTransferProgress;
        changeSupport.firePropertyChange(PROPERTY_FAX_TRANSFER_PROGRESS, old, faxTransferProgress);
    }

    public static final String PROPERTY_FAX_TRANSFER_STATUS = "faxTransferStatus";

    public String getFaxTransferStatus() {
        return this.faxTransferStatus;
    }

    public void setFaxTransferStatus(String faxTransferStatus) {
        String old = this.faxTransferStatus;
        this.faxTransferStatus = faxTransferStatus;
        changeSupport.firePropertyChange(PROPERTY_FAX_TRANSFER_STATUS, old, faxTransferStatus);
    }

    public static final String PROPERTY_TEXT_FILE_NAME = "textFileName";

    public String getTextFileName() {
        return this.textFileName;
    }

    public void setTextFileName(String textFileName) {
        String old = this.textFileName;
        this.textFileName = textFileName;
        changeSupport.firePropertyChange(PROPERTY_TEXT_FILE_NAME, old, textFileName);
    }

    public static final String PROPERTY_PDF_FILE_NAME = "pdfFileName";

    public String getPdfFileName() {
        return this.pdfFileName;
    }

    public void setPdfFileName(String pdfFileName) {
        String old = this.pdfFileName;
        this.pdfFileName = pdfFileName;
        changeSupport.firePropertyChange(PROPERTY_PDF_FILE_NAME, old, pdfFileName);
    }

    public ActionListener getGetFaxStateActionListener() {
        return getFaxStateActionListener;
    }

    public ActionListener getGetFaxIdsActionListener() {
        return getFaxIdsActionListener;
    }

    public ActionListener getSendFaxActionListener() {
        return sendFaxActionListener;
    }

    public ActionListener getAbortFiletransferActionListener() {
        return abortFiletransferActionListener;
    }
}

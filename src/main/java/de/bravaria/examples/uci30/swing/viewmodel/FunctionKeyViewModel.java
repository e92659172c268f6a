/*
 * Swing view model that connects a function-key table and a list of function-key searches to the
 * UCI function-key requests and events. The view takes the action and selection listeners from the
 * getters. Each listener runs a do method that reads selectedRow or selectedSearchResultRow, calls
 * functionKeyRequests, and then either fills one of the two FunctionKeyTableModel instances or
 * shows text through GeneralViewTasks. setUciServiceRequests must run before any action, because
 * functionKeyRequests stays null until then. Service events update the same models and the stored
 * search list. The selection, search-list and image setters announce their changes through
 * PropertyChangeSupport.
 */
package de.bravaria.examples.uci30.swing.viewmodel;

import de.bravaria.examples.uci30.swing.view.ToolTipCellRenderer;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.messages.events.UciFunctionKeyEvents;
import de.bravaria.integration.uci.java.v30.messages.requests.UciFunctionKeyRequests;
import de.bravaria.integration.uci.java.v30.types.CallInfo;
import de.bravaria.integration.uci.java.v30.types.ContactInfo;
import de.bravaria.integration.uci.java.v30.types.FunctionKey;
import de.bravaria.integration.uci.java.v30.types.FunctionKeySearchResult;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.types.UserState;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyType;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingDestinationType;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;
import de.bravaria.integration.uci.v30.client.UciServiceRequests;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FunctionKeyViewModel implements UciFunctionKeyEvents {

    /**
     * Null until setUciServiceRequests assigns it.
     */
    private UciFunctionKeyRequests functionKeyRequests;
    private PhoneToUseProvider phoneToUseProvider;


    public FunctionKeyViewModel(PhoneToUseProvider phoneToUseProvider, GeneralViewTasks generalViewTasks) {
        this.phoneToUseProvider = phoneToUseProvider;
        this.generalViewTasks = generalViewTasks;
    }

    /**
     * The requests object is fetched before events are subscribed. If getRequests throws, no
     * subscription is made.
     */
    public void setUciServiceRequests(UciServiceRequests uciServiceRequests) throws UciException {
        functionKeyRequests = uciServiceRequests.getRequests(UciFunctionKeyRequests.class);
        uciServiceRequests.subscribeEventsAsync(this, UciFunctionKeyEvents.class);
    }

    /**
     * Passes the single updated key to the main table model. The search result table is not
     * touched.
     */
    @Override
    public void receiveFunctionKeyState(FunctionKey functionKey) {
        functionKeyTableModel.setFunctionKeyState(functionKey);
    }

    /**
     * Replaces the whole main key list with the list the service pushed.
     */
    @Override
    public void functionKeysChanged(List<FunctionKey> functionKeys) {
        functionKeyTableModel.setFunctionKeys(functionKeys);
    }

    /**
     * The service reports the end of a search here. The stored entry is dropped and the selection
     * is adjusted.
     */
    @Override
    public void functionKeySearchTerminates(String searchId) {
        removeSearchResult(searchId);
    }

    static int cnt = 0;

    /**
     * Loads the full key list into the main table. The NullPointerException catch covers a click
     * that comes before setUciServiceRequests has set functionKeyRequests.
     */
    private void doGetFunctionKeys() {
        try {
            List<FunctionKey> functionKeys = functionKeyRequests.getFunctionKeys();
            functionKeyTableModel.setFunctionKeys(functionKeys);
        } catch (UciException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only when a row is selected (-1 means none). Only BUSY_LAMP_FIELD and QUICK_DIAL keys
     * get past the type check. Every other type gets an info dialog and no request is sent.
     */
    private void doGetCallInfoForKey() {
        if (selectedRow >= 0) {
            FunctionKey functionKey = functionKeyTableModel.getFunctionKey(selectedRow);
            if (functionKey.getType() != FunctionKeyType.BUSY_LAMP_FIELD && functionKey.getType() != FunctionKeyType.QUICK_DIAL) {
                generalViewTasks.displayInfo("Call Information not available", "This information is only available for function keys of type Busy Lamp Field");
                return;
            }
            try {
                List<CallInfo> callInfos = functionKeyRequests.getCallInfoForKey(functionKey.getId());
                generalViewTasks.displayInfo("Call Information", renderCallInfos(callInfos));
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same selection and type gate as the call info lookup, then shows the contact fields
     * as one text block.
     */
    private void doGetContactInfoForKey() {
        if (selectedRow >= 0) {
            FunctionKey functionKey = functionKeyTableModel.getFunctionKey(selectedRow);

            if (functionKey.getType() != FunctionKeyType.BUSY_LAMP_FIELD && functionKey.getType() != FunctionKeyType.QUICK_DIAL) {
                generalViewTasks.displayInfo("Contact Information not available", "This information is only available for function keys of type Busy Lamp Field");
                return;
            }
            try {
                ContactInfo contactInfo = functionKeyRequests.getContactInfoForKey(functionKey.getId());
                generalViewTasks.displayInfo("Contact Information", renderContactInfo(contactInfo));
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same selection and type gate, then shows the key's redirect settings grouped by
     * type.
     */
    private void doGetRedirectSettingsForKey() {
        if (selectedRow >= 0) {
            FunctionKey functionKey = functionKeyTableModel.getFunctionKey(selectedRow);

            if (functionKey.getType() != FunctionKeyType.BUSY_LAMP_FIELD && functionKey.getType() != FunctionKeyType.QUICK_DIAL) {
                generalViewTasks.displayInfo("Redirect Settings not available", "This information is only available for function keys of type Busy Lamp Field");
                return;
            }

            try {
                List<RedirectSetting> redirectSettings = functionKeyRequests.getRedirectSettingsForKey(functionKey.getId());
                generalViewTasks.displayInfo("Redirect Settings", renderRedirectSettings(redirectSettings));
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the service to stop the selected search. The local entry stays in place until
     * functionKeySearchTerminates arrives and removes it.
     */
    private void doTerminateSearchRequest() {
        if (selectedSearchResultRow >= 0) {
            try {
                functionKeyRequests.terminateSearchRequest(searchResults.get(selectedSearchResultRow).getSearchId());
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty term sends no request. searchId is passed along with the term, and the result
     * carries the id that addSearchResult uses to merge or append.
     */
    private void doSearchFunctionKeys() {
        if (searchTerm.isEmpty()) {
            return;
        }
        try {
            FunctionKeySearchResult searchResult;
            switch (searchType) {
                case JABBERID:
                    searchResult = functionKeyRequests.searchFunctionKeysByJabberId(searchTerm, searchId);
                    break;
                case EMAIL:
                    searchResult = functionKeyRequests.searchFunctionKeysByEmail(searchTerm, searchId);
                    break;
                case ACCOUNTID:
                    // Account id searches need a numeric term. For example, "abc" throws
                    // NumberFormatException, which the catch below turns into an info dialog.
                    searchResult = functionKeyRequests.searchFunctionKeysByAccountId(Integer.parseInt(searchTerm), searchId);
                    break;
                default:
                    searchResult = functionKeyRequests.searchFunctionKeys(searchTerm, searchId);
                    break;
            }
            // PropertyChangeSupport stays silent when the old and new values are equal. Resetting
            // to -1 first makes the second call fire even when the index is unchanged. For
            // example, re-running the search at row 2 fires 2 to -1 and then -1 to 2, so listeners
            // refresh the result table.
            setSelectedSearchResultRow(-1);
            setSelectedSearchResultRow(addSearchResult(searchResult));
        } catch (NumberFormatException e) {
            generalViewTasks.displayInfo("Invalid account id", "The search term must be a number for an account id search");
        } catch (UciException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null image from the service clears the avatar. A non-null image is scaled to 58. If
     * scaling returns null, the previous avatar is kept.
     */
    private void doGetImageForKey() {
        if (selectedRow >= 0) {
            FunctionKey functionKey = functionKeyTableModel.getFunctionKey(selectedRow);
            if (functionKey.getType() != FunctionKeyType.BUSY_LAMP_FIELD && functionKey.getType() != FunctionKeyType.QUICK_DIAL) {
                generalViewTasks.displayInfo("Image not available", "This information is only available for function keys of type Busy Lamp Field");
                return;
            }
            try {
                Image image = functionKeyRequests.getImageForKey(functionKey.getId());
                if (image == null) {
                    setAvatar(null);
                } else {
                    Icon icon = UserStateViewModel.scaleImageToIcon(image, 58);
                    if (icon != null) {
                        setAvatar(icon);
                    }
                }
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty list gives a fixed message. Otherwise each call becomes one line ending in a
     * newline.
     */
    private static String renderCallInfos(List<CallInfo> callInfos) {
        if (callInfos.isEmpty()) {
            return "No ongoing calls at the moment.";
        }
        StringBuilder sb = new StringBuilder();
        for (CallInfo callInfo : callInfos) {
            sb.append(renderCallInfo(callInfo)).append("\n");
        }
        return sb.toString();
    }

    /**
     * Builds "description (number) state duration sec", for example "Alice (123) CONNECTED 42
     * sec".
     */
    private static String renderCallInfo(CallInfo callInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(callInfo.getDescription()).append(" ");
        sb.append("(").append(callInfo.getNumber()).append(") ");
        sb.append(callInfo.getState()).append(" ");
        sb.append(callInfo.getDuration()).append(" sec");
        return sb.toString();
    }

    /**
     * Emits the settings in a fixed group order: ALWAYS, BUSY, TIMEOUT. A header is added only to
     * a group that has entries. Settings of any other type are left out, so a non-empty list
     * holding only such types returns "". Example: one BUSY and one ALWAYS setting give "Always:
     * \n<a>\nBusy: \n<b>\n".
     */
    private static String renderRedirectSettings(List<RedirectSetting> redirectSettings) {
        if (redirectSettings.isEmpty()) {
            return "No active redirect settings available.";
        }
        // Always
        StringBuilder sbAlways = new StringBuilder();
        for (RedirectSetting redirectSetting : redirectSettings) {
            if (redirectSetting.getType() == RedirectSettingType.ALWAYS) {
                sbAlways.append(renderRedirectSetting(redirectSetting)).append("\n");
            }
        }
        if (sbAlways.length() > 0) {
            sbAlways.insert(0, "Always: \n");
        }

        // Busy
        StringBuilder sbBusy = new StringBuilder();
        for (RedirectSetting redirectSetting : redirectSettings) {
            if (redirectSetting.getType() == RedirectSettingType.BUSY) {
                sbBusy.append(renderRedirectSetting(redirectSetting)).append("\n");
            }
        }
        if (sbBusy.length() > 0) {
            sbBusy.insert(0, "Busy: \n");
        }

        // Timeout
        StringBuilder sbTimeout = new StringBuilder();
        for (RedirectSetting redirectSetting : redirectSettings) {
            if (redirectSetting.getType() == RedirectSettingType.TIMEOUT) {
                sbTimeout.append(renderRedirectSetting(redirectSetting)).append("\n");
            }
        }
        if (sbTimeout.length() > 0) {
            sbTimeout.insert(0, "Timeout: \n");
        }

        return sbAlways.toString() + sbBusy.toString() + sbTimeout.toString();
    }

    /**
     * Renders one setting as "calledNumber -> destination".
     */
    private static String renderRedirectSetting(RedirectSetting redirectSetting) {
        StringBuilder sb = new StringBuilder();
        sb.append(redirectSetting.getCalledNumber()).append(" -> ")
                .append(renderRedirectDestination(redirectSetting));
        return sb.toString();
    }

    /**
     * For VOICEMAIL the destination is a mailbox id and is shown as that mailbox's name. For every
     * other destination type the raw destination string is shown.
     */
    private static String renderRedirectDestination(RedirectSetting redirectSetting) {
        if (redirectSetting.getDestinationType() == RedirectSettingDestinationType.VOICEMAIL) {
            return getMailboxName(redirectSetting.getDestination(), redirectSetting.getMailboxes());
        } else {
            return redirectSetting.getDestination();
        }
    }

    /**
     * Returns the name of the first mailbox whose id matches. It returns "Unknown" when nothing
     * matches or the list is empty. id must not be null, since equals is called on it.
     */
    private static String getMailboxName(String id, List<Mailbox> mailboxes) {
        for (Mailbox mailbox : mailboxes) {
            if (id.equals(mailbox.getId())) {
                return mailbox.getName();
            }
        }
        return "Unknown";
    }

    /**
     * Writes one "Label: value" line per field in a fixed order. The last field has no trailing
     * newline.
     */
    private static String renderContactInfo(ContactInfo contactInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("FirstName: ").append(contactInfo.getFirstName()).append("\n");
        sb.append("FamilyName: ").append(contactInfo.getFamilyName()).append("\n");
        sb.append("JobTitle: ").append(contactInfo.getJobTitle()).append("\n");
        sb.append("Company: ").append(contactInfo.getCompany()).append("\n");
        sb.append("Street: ").append(contactInfo.getStreet()).append("\n");
        sb.append("PostCode: ").append(contactInfo.getPostCode()).append("\n");
        sb.append("City: ").append(contactInfo.getCity()).append("\n");
        sb.append("Email: ").append(contactInfo.getEmail()).append("\n");
        sb.append("JabberId: ").append(contactInfo.getJabberId()).append("\n");
        sb.append("Phone: ").append(contactInfo.getPhone()).append("\n");
        sb.append("MobilePhone: ").append(contactInfo.getMobilePhone()).append("\n");
        sb.append("HomePhone: ").append(contactInfo.getHomePhone()).append("\n");
        sb.append("Phone2: ").append(contactInfo.getPhone2()).append("\n");
        sb.append("InternalPhone: ").append(contactInfo.getInternalPhone()).append("\n");
        sb.append("Fax: ").append(contactInfo.getFax());
        return sb.toString();
    }

    /**
     * BUSY_LAMP_FIELD and QUICK_DIAL keys are pressed with the phone chosen by phoneToUseProvider.
     * All other keys use the one-argument press. There is no dialog for any type.
     */
    private void doPressFunctionKey() {
        if (selectedRow >= 0) {
            FunctionKey functionKey = functionKeyTableModel.getFunctionKey(selectedRow);
            try {
                if (functionKey.getType() == FunctionKeyType.BUSY_LAMP_FIELD || functionKey.getType() == FunctionKeyType.QUICK_DIAL) {
                    functionKeyRequests.pressKey(functionKey.getId(), phoneToUseProvider.getPhoneToUse());
                } else {
                    functionKeyRequests.pressKey(functionKey.getId());
                }
            } catch (UciException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listeners are final fields, so each getter hands out the same instance every time. That
     * lets the view unregister the instance it registered.
     */
    private final ActionListener getFunctionKeyActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetFunctionKeys();
        }
    };

    private final ActionListener pressFunctionKeyActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doPressFunctionKey();
        }
    };

    private final ActionListener getCallInfoForKeyActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetCallInfoForKey();
        }
    };

    private final ActionListener getContactInfoForKeyActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetContactInfoForKey();
        }
    };

    private final ActionListener getRedirectSettingsForKeyActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetRedirectSettingsForKey();
        }
    };

    private final ActionListener getImageForKeyActionListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doGetImageForKey();
        }
    };

    private final ActionListener terminateSearchRequestListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doTerminateSearchRequest();
        }
    };

    private final ActionListener searchFunctionKeysListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            doSearchFunctionKeys();
        }
    };

    /**
     * Reads the view model's selectedSearchResultRow rather than the event. It therefore shows
     * whatever row that field holds when the event arrives. Any value of -1 or beyond the list
     * clears the result table.
     */
    private final ListSelectionListener searchResultListSelectionListener = new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (selectedSearchResultRow >= 0 && selectedSearchResultRow < searchResults.size()) {
                FunctionKeySearchResult searchResult = searchResults.get(selectedSearchResultRow);
                updateSearchResultTableModel(searchResult);
            } else {
                clearSearchResultTableModel();
            }
        }
    };

    /**
     * Set once in the constructor. Used for every dialog this class shows.
     */
    private final GeneralViewTasks generalViewTasks;

    /**
     * Searches are matched by search id. For a known id, only the stored result list is replaced,
     * the stored term is kept, and the label list is not rebuilt. An unknown id is appended and
     * the labels are republished. Example: with ids [a, b], a new result for b returns 1, and one
     * for c returns 2.
     */
    private int addSearchResult(FunctionKeySearchResult searchResult) {
        int index = -1;
        for (int i = 0; i < searchResults.size(); i++) {
            if (searchResults.get(i).getSearchId().equals(searchResult.getSearchId())) {
                index = i;
                searchResults.get(i).setResultList(searchResult.getResultList());
                break;
            }
        }
        if (index == -1) {
            index = searchResults.size();
            searchResults.add(searchResult);
            updateSearchResults();
        }
        return index;
    }

    /**
     * Removes the first entry with the id and always republishes the labels. If the removed search
     * is the one shown in the result table, the selection is cleared. If the removed row was above
     * the selection, the selection shifts up by one. Example: selection 2 and removed row 0 give
     * selection 1.
     */
    private void removeSearchResult(String searchId) {
        int removed = -1;
        for (int i = 0; i < searchResults.size(); i++) {
            if (searchResults.get(i).getSearchId().equals(searchId)) {
                searchResults.remove(i);
                removed = i;
                break;
            }
        }
        updateSearchResults();
        if (searchResultTableModel.getSearchId().equals(searchId)) {
            setSelectedSearchResultRow(-1);
        } else if (removed >= 0 && removed < selectedSearchResultRow) {
            setSelectedSearchResultRow(selectedSearchResultRow - 1);
        }
    }

    /**
     * Builds a fresh label list in the form "term [id]", in the same order as searchResults, so
     * label row i belongs to searchResults entry i. Null entries are skipped.
     */
    private void updateSearchResults() {
        List<String> tmp = new ArrayList<String>();
        if (searchResults != null) {
            for (FunctionKeySearchResult result : searchResults) {
                if (result == null) continue;
                tmp.add(result.getSearchTerm() + " [" + result.getSearchId() + "]");
            }
        }
        setSearchResultList(tmp);
    }

    /**
     * Copies the values of the result map into a list, so the rows follow the map's iteration
     * order. The table model is also tagged with the search id.
     */
    private void updateSearchResultTableModel(FunctionKeySearchResult searchResult) {
        searchResultTableModel.setSearchId(searchResult.getSearchId());
        List<FunctionKey> keys = new ArrayList<FunctionKey>(searchResult.getResultList().values());
        searchResultTableModel.setFunctionKeys(keys);
    }

    /**
     * An empty id and an empty key list reset the result table.
     */
    private void clearSearchResultTableModel() {
        searchResultTableModel.setSearchId("");
        searchResultTableModel.setFunctionKeys(new ArrayList<FunctionKey>());
    }

    /**
     * The main table holds the user's own keys. The second table shows the keys of the selected
     * search result. Each is filled independently of the other.
     */
    private final FunctionKeyTableModel functionKeyTableModel = new FunctionKeyTableModel();
    private final FunctionKeyTableModel searchResultTableModel = new FunctionKeyTableModel();

    /**
     * Stored searches, in the order they were added. searchResultList holds their labels, and
     * selectedSearchResultRow indexes both lists.
     */
    private List<FunctionKeySearchResult> searchResults = new ArrayList<FunctionKeySearchResult>();
    private List<String> searchResultList = new ArrayList<String>();
    /**
     * -1 means no row is selected. The do methods check only for >= 0.
     */
    private int selectedRow = -1;
    private String selectedSearchResult = "";
    private int selectedSearchResultRow = -1;
    private Icon image;

    /**
     * Both fields are set from the view without firing a property change, and they are read when a
     * search is started.
     */
    private String searchId = "";
    private String searchTerm = "";

    public SearchType getSearchType() {
        return searchType;
    }

    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * TERM falls through to the default branch, which calls the plain searchFunctionKeys.
     */
    private SearchType searchType = SearchType.TERM;



    public enum SearchType {TERM, ACCOUNTID, JABBERID, EMAIL}

    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Looks the row up in the main key table model, so it matches a table backed by that model.
     * Only BUSY_LAMP_FIELD keys get a tooltip. Returning null shows none.
     */
    private ToolTipCellRenderer.TableToolTipProvider toolTipProvider = new ToolTipCellRenderer.TableToolTipProvider() {

        @Override
        public String getToolTipForCell(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            FunctionKey fk = functionKeyTableModel.getFunctionKey(row);
            if (fk.getType() != FunctionKeyType.BUSY_LAMP_FIELD) {
                return null;
            }
            return createToolTipText(fk.getUserState());
        }
    };

    /**
     * Property names passed to changeSupport. Listeners use them to tell the events apart.
     */
    public static final String PROPERTY_SEARCH_ID = "searchId";
    public static final String PROPERTY_SEARCH_TERM = "searchTerm";
    public static final String PROPERTY_SELECTED_SEARCH_RESULT = "selectedSearchResult";
    public static final String PROPERTY_SEARCH_RESULT_LIST = "searchResultList";
    public static final String PROPERTY_SELECTED_SEARCH_RESULT_ROW = "selectedSearchResultRow";
    public static final String PROPERTY_SELECTED_ROW = "selectedRow";
    public static final String PROPERTY_IMAGE = "image";

    /**
     * Joins the user state fields as "name: value" lines separated by newlines.
     */
    private String createToolTipText(UserState userState) {
        return "telephonyState: " + userState.getTelephonyState() +
                "\ndoNotDisturbSetting: " + userState.isDoNotDisturbSetting()
                + "\nredirectAlwaysActive: " + userState.isRedirectAlwaysActive()
                + "\nchatPresence: " + userState.getChatPresence()
                + "\nchatPresenceMessage: " + userState.getChatPresenceMessage()
                + "\navatarHash: " + userState.getAvatarHash();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }


    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getSelectedSearchResult() {
        return selectedSearchResult;
    }

    public void setSelectedSearchResult(String selectedSearchResult) {
        this.selectedSearchResult = selectedSearchResult;
    }

    public List<String> getSearchResultList() {
        return searchResultList;
    }

    public void setSearchResultList(List<String> searchResultList) {
        List<String> old = this.searchResultList;
        this.searchResultList = searchResultList;
        changeSupport.firePropertyChange(PROPERTY_SEARCH_RESULT_LIST, old, searchResultList);
    }

    public int getSelectedSearchResultRow() {
        return selectedSearchResultRow;
    }

    /**
     * PropertyChangeSupport fires only when the old and new values differ. doSearchFunctionKeys
     * relies on this by setting -1 before the real index.
     */
    public void setSelectedSearchResultRow(int selectedSearchResultRow) {
        int old = this.selectedSearchResultRow;
        this.selectedSearchResultRow = selectedSearchResultRow;
        changeSupport.firePropertyChange(PROPERTY_SELECTED_SEARCH_RESULT_ROW, old, selectedSearchResultRow);
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public void setSelectedRow(int selectedRow) {
        int old = this.selectedRow;
        this.selectedRow = selectedRow;
        changeSupport.firePropertyChange(PROPERTY_SELECTED_ROW, old, selectedRow);
    }

    public Icon getImage() {
        return image;
    }

    /**
     * Stores the icon and fires the change under PROPERTY_IMAGE. A null icon clears it.
     */
    public void setAvatar(Icon image) {
        Icon old = this.image;
        this.image = image;
        changeSupport.firePropertyChange(PROPERTY_IMAGE, old, image);
    }


    public FunctionKeyTableModel getFunctionKeyTableModel() {
        return functionKeyTableModel;
    }

    public FunctionKeyTableModel getSearchResultTableModel() {
        return searchResultTableModel;
    }

    public ActionListener getPressFunctionKeyActionListener() {
        return pressFunctionKeyActionListener;
    }

    public ActionListener getGetFunctionKeysActionListener() {
        return getFunctionKeyActionListener;
    }

    public ActionListener getGetCallInfoForKeysActionListener() {
        return getCallInfoForKeyActionListener;
    }

    public ActionListener getGetContactInfoForKeysActionListener() {
        return getContactInfoForKeyActionListener;
    }

    public ActionListener getGetRedirectSettingsForKeysActionListener() {
        return getRedirectSettingsForKeyActionListener;
    }

    public ActionListener getGetImageForKeysActionListener() {
        return getImageForKeyActionListener;
    }

    public ActionListener getTerminateSearchRequestListener() {
        return terminateSearchRequestListener;
    }

    public ActionListener getSearchFunctionKeysListener() {
        return searchFunctionKeysListener;
    }

    public ListSelectionListener getSearchResultListSelectionListener() {
        return searchResultListSelectionListener;
    }

    public ToolTipCellRenderer.TableToolTipProvider getToolTipProvider() {
        return toolTipProvider;
    }

}

package de.bravaria.integration.uci.java.v30.ucp.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * In getCallList, offset and count are primitive int, so despite being optional they cannot be
 * null and a value must always be passed. The optional String arguments may be null. searchField
 * takes "NUMBER" or "NAME". sortField takes "DATE", "CALLTYPE", "NAME", "NUMBER" or null, and
 * sortDirection takes "ASC", "DESC" or null. Each per-entry setting has a matching clear method,
 * and deletion exists both for one id and for a list. All of these throw UciException when the
 * entry does not exist. placeCallbackCallWithPhone only works when the entry has a destination and
 * the call goes to an internal SIP phone of the logged-in user.
 */
@UciService(UcpCallListRequests.SERVICE_NAME)
@RpcInterface(UcpCallListRequests.SERVICE_NAME)
public interface UcpCallListRequests {

    public final static String SERVICE_NAME = "ucp.v30.requests.callList";

    /**
     * Returns a call log/list for a given time frame.
     *
     * @param from include calls from some time.
     * @param to include calls to some other time.
     * @param searchTerm Search term to filter the result by (Optional). If set,
     * only matching entries are included.
     * @param searchField The field that is filtered. use "NUMBER" for numbers
     * and "NAME" for names.
     * @param sortField field (optional) to sort by. Supported fields are: "DATE
     * ", "CALLTYPE", "NAME" and "NUMBER" or NULL.
     * @param sortDirection Defines the iteration direction for the field (NULL,
     * 'ASC' or 'DESC' )
     * @param filter (optional) additional filter
     * @param offset (optional) defines where to start getting elements
     * @param count (optional) defines how much elements to get
     * @return call list elements.
     * @throws UciException (C) Internal error
     */
    Map<String, Object> getCallList(Date from, Date to, String searchTerm, String searchField, String sortField, String sortDirection, String filter, int offset, int count) throws UciException;

    /**
     * Gets the last dialed phone numbers.
     *
     * @return last dialed numbers.
     * @throws UciException (C) Internal error
     */
    List<Map<String, Object>> getRedialList() throws UciException;

    /**
     * Deletes call log entry.
     *
     * @param callListEntryId Call list entry id within the list.
     * @throws UciException (C) Internal error or entry does not exist.
     */
    void deleteCallListEntry(String callListEntryId) throws UciException;

    /**
     * Deletes a list of call log entries.
     *
     * @param callListEntryIds Call list entry ids within the list.
     * @throws UciException (C) Internal error or entry does not exist.
     */
    void deleteCallListEntries(List<String> callListEntryIds) throws UciException;

    /**
     * Instructs the server to call back an entry of the call list. This only
     * works if the destination of the call list entry is set and the call is
     * directed to an internal SIP phone of the currently logged-in user
     *
     * @param callListEntryId id of entry to call back.
     * @param siPphoneId SIP phone id to call.
     * @param callerLine caller line to use.
     * @return call id to follow call progress.
     * @throws UciException (C) Internal error, phone number is invalid.
     */
    String placeCallbackCallWithPhone(String callListEntryId, String siPphoneId, String callerLine) throws UciException;

    /**
     * Sets a comment to a call list entry.
     *
     * @param callListEntryId call list entry id (within the call list)
     * @param comment comment to set
     * @throws UciException (C) Internal error, entry does not exist.
     */
    void setCallListEntryComment(String callListEntryId, String comment) throws UciException;

    /**
     * Clears the comment of a call list entry.
     *
     * @param callListEntryId call list entry id (within the call list)
     * @throws UciException (C) Internal error, entry does not exist.
     */
    void clearCallListEntryComment(String callListEntryId) throws UciException;

    /**
     * Sets a called back status to a call list entry.
     *
     * @param callListEntryId call list entry id
     * @param calledBack state to set
     * @throws UciException (C) Internal error, entry does not exist.
     */
    void setCallListEntryCalledBack(String callListEntryId, boolean calledBack) throws UciException;

    /**
     * Clears the called back status of a call list entry.
     *
     * @param callListEntryId call list entry id
     * @throws UciException (C) Internal error, entry does not exist.
     */
    void clearCallListEntryCalledBack(String callListEntryId) throws UciException;
}

package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.CallList;
import de.bravaria.integration.uci.java.v30.types.CallListEntry;
import de.bravaria.integration.uci.java.v30.values.CallListEntryDirection;
import de.bravaria.integration.uci.java.v30.values.CallListEntryProperties;
import de.bravaria.integration.uci.java.v30.values.CallListEntryResult;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;

import java.util.Date;
import java.util.List;

/**
 * This class allows reading and managing the call list of the current account.
 */
@UciService(value = "ucp.v30.requests.callList")
@RpcInterface(value = { "ucp.v30.requests.callList" })
@RpcValueTranslation(version = 30)
public interface UciCallListRequests {

    /**
     * This query is used to access the call list. If a parameter is set to null it will not be used for filtering or ordering.
     *
     * @param callsAfterDate from/after date filter
     * @param callsBeforeDate to/before date filter
     * @param direction the call direction which is one of the values provided for the calldirect parameter of the http request
     * @param result the call result which is one of the values provided for the callresult parameter of the http request
     * @param number call list entries must be related to the given number
     * @param relatedCallsGid call list entries must be related to the given call list entry group id
     * @param orderDirection ordering direction
     * @param entriesPerPage number of entries per page
     * @param currentPageNumber the current page number that is shown which is this request referring to
     * @return the queried call list
     * @throws UciException
     */
    public CallList getCallList(Date callsAfterDate, Date callsBeforeDate, CallListEntryDirection direction, CallListEntryResult result,
        String number, CallListEntryProperties relatedCallsGid, OrderDirection orderDirection, int entriesPerPage, int currentPageNumber) throws UciException;

    /**
     * Gets the call entries that represent the current redial list.
     * 
     * @return the queried redial list
     * @throws UciException
     */
    public List<CallListEntry> getRedialList()
        throws UciException;

    /**
     * Deletes an existing call list entry.
     * 
     * @param id the identifier of the call list entry which has to be deleted
     * @throws UciException
     */
    public void deleteCallListEntry(String id)
        throws UciException;

    /**
     * Deletes some existing call list entries.
     * 
     * @param ids the identifiers of the call list entries which has to be deleted
     * @throws UciException
     */
    public void deleteCallListEntries(List<String> ids)
        throws UciException;

    /**
     * This method can place an outgoing call to the contact associated to the referenced call list entry.
     * It will wait for the outgoing call to be placed and return its call ID.
     * The phone can be explicitly stated. The current default phone will be used if setting is not provided.
     *
     * @param callListEntryId The id of the call list entry to reach.
     * @param phoneId The optional id of the phone that should be used.
     * @param numberId The optional id of the number that should be used.
     * @return The id of the call that was placed.
     * @throws UciException
     */
    public String placeCallbackCallWithPhone(String callListEntryId, String phoneId, String numberId) throws UciException;

    /**
     * Sets the comment of a call list entry.
     * 
     * @param id the identifier of the call list entry for which the comment has to be set
     * @param comment the comment to set
     * @throws UciException
     */
    void setCallListEntryComment(String id, String comment) 
    	throws UciException;
    
    /**
     * Clears the comment of a call list entry.
     * 
     * @param id the identifier of the call list entry for which the comment has to be cleared
     * @throws UciException
     */
    void clearCallListEntryComment(String id)
    	throws UciException;
    
    /**
     * Sets the 'marked as called back' state of a call list entry. 
     * 
     * @param id the identifier of the call list entry for which the state has to be set
     * @param markAsCalledBack whether or not the call has to be set to 'marked as called back'
     * @throws UciException
     */
    void setCallListEntryCalledBack(String id, boolean markAsCalledBack) 
    	throws UciException;
    
    /**
     * Sets the 'marked as not called back' state of a call list entry. 
     * 
     * @param id the identifier of the call list entry for which the state has to be set
     * @throws UciException
     */
    void clearCallListEntryCalledBack(String id)
    	throws UciException;
}

package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.CallInfo;
import de.bravaria.integration.uci.java.v30.types.ContactInfo;
import de.bravaria.integration.uci.java.v30.types.FunctionKey;
import de.bravaria.integration.uci.java.v30.types.FunctionKeySearchResult;
import de.bravaria.integration.uci.java.v30.types.Image;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;

import java.util.List;

/**
 * This class provides functions needed for accessing the light manager function keys.
 */
@UciService(value = "ucp.v30.requests.functionKey")
@RpcInterface(value = {"ucp.v30.requests.functionKey"})
@RpcValueTranslation(version = 30)
public interface UciFunctionKeyRequests {

    /**
     * Gets the currently predefined functional keys.
     *
     * @return a list of all predefined functional keys
     * @throws UciException
     */
    List<FunctionKey> getFunctionKeys() throws UciException;

    /**
     * Gets all available function keys. The keys are returned as soon as the client can create the data records.
     * The term compilation of the registered and predefined keys has been completed. If the request for search
     * has not yet been terminated, the search file will only contain the available data records. The find
     * search service is explicitly terminated by FS_TERMINATED (via the event channel).
     *
     * @return a search result containing a file transfer(s) that provides the data records of the available light manager data sources
     * @throws UciException
     */
    FunctionKeySearchResult getAllFunctionKeys() throws UciException;

    /**
     * Runs a full text search in the user-defined and predefined resources. In the cloud phone files, the entry is provided
     * according to the size and page. There may be only as many entries on a page as the phone file. For non-matching findings,
     * the descriptor "0" is used instead of a phone file descriptor.
     * There is a secondary channel for the content ALLFILESREADY event response. The FILECOMPLETE events provide more details.
     *
     * @param searchString (Text) part of the name (surname/first name) for the search for names.
     * @param formatId ID of the phone for which the search is performed.
     * @return a search result containing a file transfer(s) that provides the data records of the available light manager data sources
     * @throws UciException
     */
    FunctionKeySearchResult searchFunctionKeys(String searchString, String formatId) throws UciException;

    /**
     * Searches a single UCI account by the given user JID.
     *
     * @param searchString the user JID to search for.
     * @param formatId ID of the phone for which the search is performed.
     * @return a search result with the matching function keys
     * @throws UciException
     */
    FunctionKeySearchResult searchFunctionKeysByJabberId(String searchString, String formatId) throws UciException;

    /**
     * Searches a single UCI account by the given user email. If there are multiple matching accounts, the first one is returned.
     *
     * @param searchString the user email to search for.
     * @param formatId ID of the phone for which the search is performed.
     * @return a search result with the matching function keys
     * @throws UciException
     */
    FunctionKeySearchResult searchFunctionKeysByEmail(String searchString, String formatId) throws UciException;

    /**
     * Searches a single UCI account by the given account id.
     *
     * @param searchString the account id to search for.
     * @param formatId ID of the phone for which the search is performed.
     * @return a search result with the matching function keys
     * @throws UciException
     */
    FunctionKeySearchResult searchFunctionKeysByAccountId(Integer searchString, String formatId) throws UciException;

    /**
     * Terminates an active find request.
     *
     * @param searchId search request id
     */
    void terminateSearchRequest(String searchId) throws UciException;

    /**
     * Press a specific function key.
     *
     * @param functionKey
     * @param arguments is a variable argument list,
     *                  which can contain String, int or ucp.ContactInfo objects
     * @throws UciException
     */
    void pressKey(String functionKey, Object... arguments)
        throws UciException;

    /**
     * Gets the redirect for a specific function key.
     *
     * @param functionKey
     * @return
     *   A list of currently active redirects for the given function key.
     *   This list will contain all redirects that are currently active for the
     *   phones that are registered to the given account.
     * @throws UciException
     */
    List<RedirectSetting> getRedirectSettingsForKey(String functionKey)
        throws UciException;

    /**
     * Gets the contact info for a specific function key.
     *
     * @param functionKey
     * @return
     *   Contact info if available, null otherwise
     * @throws UciException
     */
    ContactInfo getContactInfoForKey(String functionKey)
        throws UciException;

    /**
     * Gets the call info for a specific function key.
     *
     * @param functionKey
     * @return
     *   A list of calls that the managed user is currently involved with, for any permissions
     *   that have been granted on them.
     *   For each call matching the account id, the current call info will be returned.
     *   For each call matching the function device url (activate(), call()),
     *   another call matching the devie is added with respect to its activation status.
     *   LCD image hash references within the contacts might be used to fetch the corresponding
     *   image using <tt>api::IImageFetcher</tt>.
     * @throws UciException
     */
    List<CallInfo> getCallInfoForKey(String functionKey)
        throws UciException;

    /**
     * Gets the image for a specific function key.
     *
     * @param functionKey
     * @return
     *   Instance to a Image object which contains a file descriptor which references a temporary file for data transfer.
     *   To obtain the avatar image the file must be downloaded.
     * @throws UciException
     */
    Image getImageForKey(String functionKey)
        throws UciException;
}

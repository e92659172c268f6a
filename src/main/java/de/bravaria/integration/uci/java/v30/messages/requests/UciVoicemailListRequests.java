package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.Mailbox;
import de.bravaria.integration.uci.java.v30.types.VoicemailList;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryFolder;
import de.bravaria.integration.uci.java.v30.values.VoicemailListEntryProperties;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * This class allows reading and managing the voicemail list and the mailboxes of the current account.
 */
@UciService(value = "ucp.v30.requests.voicemailList")
@RpcInterface(value = {"ucp.v30.requests.voicemailList"})
@RpcValueTranslation(version = 30, automaticFileTransfer = true)
public interface UciVoicemailListRequests {

    /**
     * This query is used to access the voicemail list. If a filter or ordering parameter is set to null it will not be used.
     *
     * @param receivedBefore to/before date filter
     * @param receivedAfter from/after date filter
     * @param mailboxId mailbox filter or "" for all mailboxes
     * @param folder folder filter
     * @param orderProperty ordering property
     * @param orderDirection ordering direction
     * @param offset number of entries to skip
     * @param limit maximum number of entries
     * @return the queried voicemail list
     * @throws UciException
     */
    VoicemailList getVoicemailList(Date receivedBefore, Date receivedAfter, String mailboxId, VoicemailListEntryFolder folder,
        VoicemailListEntryProperties orderProperty, OrderDirection orderDirection, int offset, int limit) throws UciException;

    /**
     * Deletes a voicemail list entry.
     *
     * @param id the identifier of the voicemail list entry
     * @throws UciException
     */
    void deleteVoicemailListEntry(String id) throws UciException;

    /**
     * Deletes some voicemail list entries.
     *
     * @param ids the identifiers of the voicemail list entries
     * @throws UciException
     */
    void deleteVoicemailListEntries(List<String> ids) throws UciException;

    /**
     * Moves a voicemail list entry to another folder.
     *
     * @param id the identifier of the voicemail list entry
     * @param folder the destination folder
     * @throws UciException
     */
    void moveVoicemailListEntry(String id, VoicemailListEntryFolder folder) throws UciException;

    /**
     * Moves some voicemail list entries to another folder.
     *
     * @param ids the identifiers of the voicemail list entries
     * @param folder the destination folder
     * @throws UciException
     */
    void moveVoicemailListEntries(List<String> ids, VoicemailListEntryFolder folder) throws UciException;

    /**
     * Gets a URL the recording of a voicemail can be downloaded from.
     *
     * @param id the identifier of the voicemail list entry
     * @return the URL of the recording
     * @throws UciException
     */
    String getVoicemailFileUrl(String id) throws UciException;

    /**
     * Downloads the recording of a voicemail.
     *
     * @param id the identifier of the voicemail list entry
     * @return the downloaded recording
     * @throws UciException
     */
    File getVoicemailFile(String id) throws UciException;

    /**
     * Gets the mailboxes the current user can read.
     *
     * @return the mailboxes
     * @throws UciException
     */
    List<Mailbox> getMailboxes() throws UciException;

    /**
     * Calls a mailbox with a phone of the current user.
     *
     * @param mailboxId the id of the mailbox
     * @param phoneId the id of the phone that calls
     * @throws UciException
     */
    void callMailboxWithPhone(String mailboxId, String phoneId) throws UciException;

    /**
     * Calls a mailbox from a number.
     *
     * @param mailboxId the id of the mailbox
     * @param phoneNumber the number that calls
     * @throws UciException
     */
    void callMailboxWithNumber(String mailboxId, String phoneNumber) throws UciException;

    /**
     * Plays a voicemail on a call from a number.
     *
     * @param id the identifier of the voicemail list entry
     * @param phoneNumber the number that calls
     * @throws UciException
     */
    void callVoicemailWithNumber(String id, String phoneNumber) throws UciException;

    /**
     * Plays a voicemail on a call with a phone of the current user.
     *
     * @param id the identifier of the voicemail list entry
     * @param phoneId the id of the phone that calls
     * @throws UciException
     */
    void callVoicemailWithPhone(String id, String phoneId) throws UciException;
}

package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntry;
import de.bravaria.integration.uci.java.v30.types.VoicemailListEntryMovedData;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about the
 * voicemail list.
 */
@RpcInterface(value = {"ucp.v30.events.voicemailList"})
@UciService(value = "ucp.v30.events.voicemailList")
@RpcValueTranslation(version = 30)
public interface UciVoicemailListEvents {

    /**
     * This event is send if a new voicemail is added to the voicemail list.
     *
     * @param voicemailListEntry new voicemail list entry
     */
    @RpcAsynchronous
    void newVoicemailListEntry(VoicemailListEntry voicemailListEntry);

    /**
     * This event is send if one or more voicemail list entries are deleted.
     *
     * @param deletedEntryIds list of voicemail list entry ids
     */
    @RpcAsynchronous
    void deletedVoicemailListEntries(List<String> deletedEntryIds);

    /**
     * This event is send if one or more voicemail list entries are moved into/out of
     * the trash container. This is the case if a voicemail list entry is moved into
     * or out of the trash or if a parent container of a voicemail list is deleted or
     * moved out of the trash.
     *
     * @param movedEntries list of moved voicemail list entries/containers
     */
    @RpcAsynchronous
    void movedVoicemailListEntries(List<VoicemailListEntryMovedData> movedEntries);
}

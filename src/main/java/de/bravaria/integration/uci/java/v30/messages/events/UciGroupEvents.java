package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about the
 * groups of the own user.
 */
@UciService(value = "ucp.v30.events.group")
@RpcInterface(value = {"ucp.v30.events.group"})
@RpcValueTranslation(version = 30)
public interface UciGroupEvents {

    /**
     * This event is send if a group setting of the user changed.
     *
     * @param groupSettings all group settings of the user
     */
    @RpcAsynchronous
    void groupSettingsChanged(List<GroupSetting> groupSettings);
}

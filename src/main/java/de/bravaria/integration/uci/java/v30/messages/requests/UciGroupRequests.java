package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.GroupSetting;

import java.util.List;

/**
 * This class allows reading and changing the group settings of the current user.
 */
@UciService(value = "ucp.v30.requests.group")
@RpcInterface(value = {"ucp.v30.requests.group"})
@RpcValueTranslation(version = 30)
public interface UciGroupRequests {

    /**
     * Gets the settings of all groups of the current user.
     *
     * @return the group settings
     * @throws UciException
     */
    List<GroupSetting> getGroupSettings() throws UciException;

    /**
     * Saves the setting of one group.
     *
     * @param groupSetting the group setting
     * @throws UciException
     */
    void setGroupSetting(GroupSetting groupSetting) throws UciException;

    /**
     * Saves the settings of some groups.
     *
     * @param groupSettings the group settings
     * @throws UciException
     */
    void setGroupSettings(List<GroupSetting> groupSettings) throws UciException;
}

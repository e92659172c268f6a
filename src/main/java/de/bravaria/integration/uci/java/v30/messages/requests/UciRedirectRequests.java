package de.bravaria.integration.uci.java.v30.messages.requests;

import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.exceptions.UciException;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;
import de.bravaria.integration.uci.java.v30.values.OrderDirection;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingProperties;
import de.bravaria.integration.uci.java.v30.values.RedirectSettingType;

import java.util.List;

/**
 * This class allows reading and changing the redirect settings of the current user.
 */
@UciService(value = "ucp.v30.requests.redirect")
@RpcInterface(value = {"ucp.v30.requests.redirect"})
@RpcValueTranslation(version = 30)
public interface UciRedirectRequests {

    /**
     * Gets the redirect settings of the current user. If a filter or ordering parameter is set to null it will not be used.
     *
     * @param type redirect type filter
     * @param groupId group filter: a group id, "NON_GROUP" for redirects without group or "" for all redirects
     * @param orderProperty ordering property
     * @param orderDirection ordering direction
     * @return the redirect settings
     * @throws UciException
     */
    List<RedirectSetting> getRedirectSettings(RedirectSettingType type, String groupId, RedirectSettingProperties orderProperty,
        OrderDirection orderDirection) throws UciException;

    /**
     * Saves one redirect setting.
     *
     * @param redirectSetting the redirect setting
     * @throws UciException
     */
    void setRedirectSetting(RedirectSetting redirectSetting) throws UciException;

    /**
     * Saves some redirect settings.
     *
     * @param redirectSettings the redirect settings
     * @throws UciException
     */
    void setRedirectSettings(List<RedirectSetting> redirectSettings) throws UciException;
}

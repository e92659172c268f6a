package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.RedirectSetting;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about the
 * redirect settings of the own user.
 */
@UciService(value = "ucp.v30.events.redirect")
@RpcInterface(value = {"ucp.v30.events.redirect"})
@RpcValueTranslation(version = 30)
public interface UciRedirectEvents {

    /**
     * This event is send if redirect settings of the user changed.
     *
     * @param redirectSettings the changed redirect settings
     */
    @RpcAsynchronous
    void redirectSettingsChanged(List<RedirectSetting> redirectSettings);
}

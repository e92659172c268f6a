package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.UserState;

/**
 * This class provides events needed to be informed of own user state changes.
 */
@RpcInterface(value = {"ucp.v30.events.userState"})
@UciService(value = "ucp.v30.events.userState")
@RpcValueTranslation(version = 30)
public interface UciUserStateEvents {

    /**
     * Event which is send if the own user has changed its state. This occurs
     * for example if the do not disturb setting is switched or a forwarding
     * rule is activated or deactivated.
     *
     * @param userState new user state
     */
    @RpcAsynchronous
    void userStateChanged(UserState userState);

    /**
     * Event which is send if the current logged in account is removed from this
     * tenant.
     *
     * @param accountId account id which is removed
     */
    @RpcAsynchronous
    void accountRemoved(int accountId);
}

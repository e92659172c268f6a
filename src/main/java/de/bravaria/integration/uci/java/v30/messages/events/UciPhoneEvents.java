package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.SoftPhoneRegistrationInfo;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about the
 * phones of the own user.
 */
@UciService(value = "ucp.v30.events.phone")
@RpcInterface(value = {"ucp.v30.events.phone"})
@RpcValueTranslation(version = 30)
public interface UciPhoneEvents {

    /**
     * This event is send if a soft phone is registered for the user.
     *
     * @param softPhoneRegistrationInfo the registration of the soft phone
     */
    @RpcAsynchronous
    void newSoftPhoneRegisteredEvent(SoftPhoneRegistrationInfo softPhoneRegistrationInfo);

    /**
     * This event is send if the phones the user can use changed.
     *
     * @param phoneIds ids of all phones the user can use
     */
    @RpcAsynchronous
    void phonesChangedEvent(List<String> phoneIds);

    /**
     * This event is send if the primary phone of the user changed.
     *
     * @param phoneId id of the new primary phone
     */
    @RpcAsynchronous
    void primaryPhoneChangedEvent(String phoneId);
}

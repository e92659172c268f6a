package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.FmcPhone;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about the
 * FMC phones of the own user.
 */
@UciService(value = "ucp.v30.events.fmcPhone")
@RpcInterface(value = {"ucp.v30.events.fmcPhone"})
@RpcValueTranslation(version = 30)
public interface UciFmcPhoneEvents {

    /**
     * This event is send if an FMC phone of the user is created, changed or
     * deleted.
     *
     * @param fmcPhones all FMC phones of the user
     */
    @RpcAsynchronous
    void fmcPhonesChangedEvent(List<FmcPhone> fmcPhones);
}

package de.bravaria.integration.uci.java.v30.messages.events;

import de.bravaria.com.rpc.annotation.RpcAsynchronous;
import de.bravaria.com.rpc.annotation.RpcInterface;
import de.bravaria.com.rpc.annotation.RpcValueTranslation;
import de.bravaria.integration.uci.java.v30.UciService;
import de.bravaria.integration.uci.java.v30.types.FunctionKey;

import java.util.List;

/**
 * This class provides the event listeners necessary to be informed about the
 * function keys and function key searches.
 */
@UciService(value = "ucp.v30.events.functionKey")
@RpcInterface(value = {"ucp.v30.events.functionKey"})
@RpcValueTranslation(version = 30)
public interface UciFunctionKeyEvents {

    /**
     * This event is send if the state of a function key changed.
     *
     * @param functionKey the function key with its new state
     */
    @RpcAsynchronous
    void receiveFunctionKeyState(FunctionKey functionKey);

    /**
     * This event is send if the predefined function keys changed.
     *
     * @param functionKeys all predefined function keys
     */
    @RpcAsynchronous
    void functionKeysChanged(List<FunctionKey> functionKeys);

    /**
     * This event is send if a function key search is terminated, by the
     * server or on request.
     *
     * @param searchId id of the terminated search
     */
    @RpcAsynchronous
    void functionKeySearchTerminates(String searchId);
}

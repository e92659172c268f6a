/*
 * Describes one function key by id, name, type and state, with an optional UserState that the
 * class comment ties to busy lamp field keys. The RPC value translation builds it with the empty
 * constructor and fills each @RpcValue field. The accessors store and return values unchanged.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyState;
import de.bravaria.integration.uci.java.v30.values.FunctionKeyType;

import java.io.Serializable;

/**
 * A function key of the user. For a busy lamp field the user state of the watched user is
 * included.
 */
@RpcValueObject
public class FunctionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private String name;

    @RpcValue
    private FunctionKeyType type;

    @RpcValue
    private FunctionKeyState state;

    /**
     * Null unless set. Nothing here links it to the type field, so a reader must check for null
     * rather than rely on the key's type.
     */
    @RpcValue
    private UserState userState;

    /**
     * Empty constructor, used by the value translation.
     */
    public FunctionKey() {
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FunctionKeyType getType() {
        return this.type;
    }

    public void setType(FunctionKeyType type) {
        this.type = type;
    }

    public FunctionKeyState getState() {
        return this.state;
    }

    public void setState(FunctionKeyState state) {
        this.state = state;
    }

    public UserState getUserState() {
        return this.userState;
    }

    public void setUserState(UserState userState) {
        this.userState = userState;
    }
}

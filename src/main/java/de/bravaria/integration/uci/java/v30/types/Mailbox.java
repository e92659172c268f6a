/*
 * Identifies a voicemail box by id and name, filled through the empty constructor and setters. It
 * gives value equality on both fields, so mailboxes can be compared and used as keys in hash-based
 * collections.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * A voicemail box.
 */
@RpcValueObject
public class Mailbox implements Serializable {

    private static final long serialVersionUID = 1L;

    @RpcValue
    private String id;

    @RpcValue
    private String name;

    /**
     * Empty constructor, used by the value translation.
     */
    public Mailbox() {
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

    /**
     * Mailboxes are equal when id and name are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes instead of using instanceof keeps equality symmetric, since a subclass
        // instance never equals a plain Mailbox. Objects.equals lets a null field match a null
        // field.
        if (o == null || getClass() != o.getClass()) return false;
        Mailbox mailbox = (Mailbox) o;
        return Objects.equals(this.id, mailbox.id) && Objects.equals(this.name, mailbox.name);
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal mailboxes hash alike. If id or name
        // changes while a mailbox is a key in a HashMap, the map can no longer find it.
        return Objects.hash(this.id, this.name);
    }
}

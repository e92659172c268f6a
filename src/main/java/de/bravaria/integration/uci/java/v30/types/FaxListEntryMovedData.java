/*
 * Wraps the single fax list entry that was moved, as a serializable RPC value object whose only
 * field is sent from protocol version 30 on. Equality, hashing and the text form all delegate to
 * that entry, so two wrappers are equal exactly when their entries are equal or both are null.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

@RpcValueObject
public class FaxListEntryMovedData implements Serializable {

  private static final long serialVersionUID = 8658635469435845L;

  /**
   * The fax list entry that has been moved.
   */
  @RpcValue(minVersion = 30)
  private FaxListEntry faxListEntry;

  public FaxListEntry getFaxListEntry() {
    return faxListEntry;
  }

  public void setFaxListEntry(FaxListEntry faxListEntry) {
    this.faxListEntry = faxListEntry;
  }

  @Override
  public String toString() {
    return "FaxListEntryMovedData{" + "faxListEntry=" + faxListEntry + '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // The getClass check rejects subclasses.
    if (o == null || getClass() != o.getClass()) return false;

    FaxListEntryMovedData that = (FaxListEntryMovedData) o;

    return faxListEntry != null ? faxListEntry.equals(that.faxListEntry)
        : that.faxListEntry == null;
  }

  @Override
  public int hashCode() {
    return faxListEntry != null ? faxListEntry.hashCode() : 0;
  }
}

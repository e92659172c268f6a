/*
 * Describes one fax in a user's list as a serializable RPC value object, with plain accessors plus
 * two derived checks: isGroupFax reads groupId and isIncomingFax reads folder. The text fields
 * start as empty strings, while id, folder and receptionTime start as null. The setters accept
 * null, so equals, hashCode and toString handle null on every object field. All ten fields take
 * part in equality and hashing, so changing any of them changes how the entry behaves in
 * hash-based collections.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;
import de.bravaria.com.rpc.annotation.RpcValues;
import de.bravaria.integration.uci.java.v30.values.FaxListEntryFolder;

import java.io.Serializable;
import java.util.Date;

/**
 * Fax list entries can be placed in a user specific list, either in the inbox or sent folder. A
 * fax can be a group fax, many faxes have no associated group id.
 */
@RpcValueObject
public class FaxListEntry implements Serializable {

  /** SUID. */
  private static final long serialVersionUID = 1L;

  @RpcValue
  private String id;
  /**
   * Starts as an empty string rather than null, as do the later text fields.
   */
  @RpcValue
  private String calledNumber = "";
  @RpcValue
  private String callerNumber = "";
  @RpcValue
  private String callDescription = "";
  @RpcValue
  private FaxListEntryFolder folder;
  @RpcValue
  private Date receptionTime;

  /**
   * Carries two annotations: for version 22 and later the one with the explicit value isPartial,
   * and for version 21 and earlier one with no value set.
   */
  @RpcValues({
      @RpcValue(value = "isPartial", minVersion = 22), @RpcValue(maxVersion = 21)
  })
  private boolean partial;

  /** The group id is optional and refers to the general fax id, of a group fax (portion). */
  @RpcValue(minVersion = 22)
  private String groupId = "";

  @RpcValue
  private String callerJabberId = "";

  @RpcValue
  private String callPartnerAccountId = "";

  /**
   * @return the id
   */
  public String getId() {
    return this.id;
  }

  /**
   * @param id the id to set
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @return the calledNumber
   */
  public String getCalledNumber() {
    return this.calledNumber;
  }

  /**
   * @param calledNumber the calledNumber to set
   */
  public void setCalledNumber(String calledNumber) {
    this.calledNumber = calledNumber;
  }

  /**
   * @return the callerNumber
   */
  public String getCallerNumber() {
    return this.callerNumber;
  }

  /**
   * @param callerNumber the callerNumber to set
   */
  public void setCallerNumber(String callerNumber) {
    this.callerNumber = callerNumber;
  }

  /**
   * @return the callDescription
   */
  public String getCallDescription() {
    return this.callDescription;
  }

  /**
   * @param callDescription the callDescription to set
   */
  public void setCallDescription(String callDescription) {
    this.callDescription = callDescription;
  }

  /**
   * @return the folder
   */
  public FaxListEntryFolder getFolder() {
    return this.folder;
  }

  /**
   * @param folder the folder to set
   */
  public void setFolder(FaxListEntryFolder folder) {
    this.folder = folder;
  }

  public Date getReceptionTime() {
    return this.receptionTime;
  }

  public void setReceptionTime(Date receptionTime) {
    this.receptionTime = receptionTime;
  }

  public boolean isPartial() {
    return this.partial;
  }

  public void setPartial(boolean partial) {
    this.partial = partial;
  }

  public String getGroupId() {
    return this.groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * True only when groupId is neither null nor empty, so the initial "" means no group fax, while
   * a groupId such as "g1" makes it one.
   */
  public boolean isGroupFax() {
    return this.groupId != null && !"".equals(this.groupId);
  }

  /**
   * Every folder other than SENT counts as incoming, a null folder included, so an entry whose
   * folder was never set reports true.
   */
  public boolean isIncomingFax() {
    return this.folder != FaxListEntryFolder.SENT;
  }

  public String getCallerJabberId() {
    return this.callerJabberId;
  }

  public void setCallerJabberId(String callerJabberId) {
    this.callerJabberId = callerJabberId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Uses instanceof, so an instance of a subclass can compare equal to a FaxListEntry.
    if (!(o instanceof FaxListEntry)) return false;

    FaxListEntry that = (FaxListEntry) o;

    // The primitive partial is compared first, then each object field with a null-safe check in
    // which both null counts as equal and one null as unequal.
    if (this.partial != that.partial) return false;
    if (this.id != null ? !this.id.equals(that.id) : that.id != null) return false;
    if (this.calledNumber != null ? !this.calledNumber.equals(that.calledNumber)
        : that.calledNumber != null) return false;
    if (this.callerNumber != null ? !this.callerNumber.equals(that.callerNumber)
        : that.callerNumber != null) return false;
    if (this.callDescription != null ? !this.callDescription.equals(that.callDescription)
        : that.callDescription != null) return false;
    if (this.folder != that.folder) return false;
    if (this.receptionTime != null ? !this.receptionTime.equals(that.receptionTime)
        : that.receptionTime != null) return false;
    if (this.groupId != null ? !this.groupId.equals(that.groupId) : that.groupId != null)
      return false;
    if (this.callerJabberId != null ? !this.callerJabberId.equals(that.callerJabberId)
        : that.callerJabberId != null) return false;
    return this.callPartnerAccountId != null ? this.callPartnerAccountId
        .equals(that.callPartnerAccountId) : that.callPartnerAccountId == null;
  }

  @Override
  public int hashCode() {
    // Combines the same ten fields as equals with the multiply-by-31 scheme, so equal entries hash
    // alike; a null field adds 0 and partial adds 1 or 0, e.g. all fields null or false except
    // partial true gives 1 after the partial step, then 31, 961 and finally 29791.
    int result = this.id != null ? this.id.hashCode() : 0;
    result = 31 * result + (this.calledNumber != null ? this.calledNumber.hashCode() : 0);
    result = 31 * result + (this.callerNumber != null ? this.callerNumber.hashCode() : 0);
    result = 31 * result + (this.callDescription != null ? this.callDescription.hashCode() : 0);
    result = 31 * result + (this.folder != null ? this.folder.hashCode() : 0);
    result = 31 * result + (this.receptionTime != null ? this.receptionTime.hashCode() : 0);
    result = 31 * result + (this.partial ? 1 : 0);
    result = 31 * result + (this.groupId != null ? this.groupId.hashCode() : 0);
    result = 31 * result + (this.callerJabberId != null ? this.callerJabberId.hashCode() : 0);
    result =
        31 * result + (this.callPartnerAccountId != null ? this.callPartnerAccountId.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order, printing null fields as the text null.
    StringBuilder sb = new StringBuilder("FaxListEntry [");
    sb.append("id=").append(this.id);
    sb.append(", calledNumber=").append(this.calledNumber);
    sb.append(", callerNumber=").append(this.callerNumber);
    sb.append(", callDescription=").append(this.callDescription);
    sb.append(", folder=").append(this.folder);
    sb.append(", receptionTime=").append(this.receptionTime);
    sb.append(", partial=").append(this.partial);
    sb.append(", groupId=").append(this.groupId);
    sb.append(", callerJabberId=").append(this.callerJabberId);
    sb.append(", callPartnerAccountId=").append(this.callPartnerAccountId);
    sb.append(']');
    return sb.toString();
  }

  /**
   * callPartnerAccountId already takes part in equals, hashCode and toString above, even though
   * its accessors come last.
   */
  public String getCallPartnerAccountId() {
    return this.callPartnerAccountId;
  }

  public void setCallPartnerAccountId(String callPartnerAccountId) {
    this.callPartnerAccountId = callPartnerAccountId;
  }
}

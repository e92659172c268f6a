package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;
import java.util.Objects;

/**
 * A module instance, identified by its uuid, with a name and an activity state.
 */
@RpcValueObject
public class ModuleInstance implements Serializable {

  private static final long serialVersionUID = 1L;

  @RpcValue(minVersion = 30)
  private String instanceUUID;
  
  @RpcValue(minVersion = 30)
  private String instanceName;

  @RpcValue(minVersion = 30)
  private Boolean active;

  /**
   * Creates an instance with the given fields.
   * 
   * @param instanceUUID the uuid of the instance
   * @param instanceName the name of the instance
   * @param active if the instance is active or not
   */
  public ModuleInstance(String instanceUUID, String instanceName, Boolean active) {
    this.instanceUUID = instanceUUID;
    this.instanceName = instanceName;
    this.active = active;
  }

  /**
   * Creates an empty instance.
   */
  public ModuleInstance() {

  }

  /**
   * Gets the uuid.
   * 
   * @return the instance uuid
   */
  public String getInstanceUUID() {
    // instanceUUID has no setter. It is fixed by the three-argument constructor, or stays null
    // after the no-argument one.
    return instanceUUID;
  }

  /**
   * Gets the instance name.
   * 
   * @return the instance name
   */
  public String getInstanceName() {
    return instanceName;
  }

  public void setInstanceName(String instanceName) {
    this.instanceName = instanceName;
  }

  /**
   * Indicates whether the instance is active.
   * 
   * @return <code>true</code> if the instance is currently active, otherwise <code>false</code>.
   */
  public Boolean isActive() {
    // isActive and getActive return the same boxed field. Either one can return null, and unboxing
    // that null throws a NullPointerException.
    return this.active;
  }

  /**
   * Get the activity state of this ModuleInstance.
   * 
   * @return <code>true</code> if and only if this ModuleInstance is active, otherwise
   * <code>false</code>
   */
  public Boolean getActive() {
    return active;
  }

  /**
   * Define the activity-state of this ModuleInstance.
   */
  public void setActive(Boolean active) {
    this.active = active;
  }

  /**
   * Define the activity-state of this ModuleInstance.
   */
  public ModuleInstance active(boolean active) {
    // The parameter is a primitive, so this chained form can never set null. It returns this, so
    // new ModuleInstance().active(true) yields an active instance with null UUID and name.
    this.active = active;
    return this;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ModuleInstance{");
    sb.append("instanceUUID='").append(instanceUUID).append('\'');
    sb.append(", instanceName='").append(instanceName).append('\'');
    sb.append(", active=").append(active);
    sb.append('}');
    return sb.toString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ModuleInstance that = (ModuleInstance) o;
    // The name and the active state are compared as well as the UUID. Two instances with the same
    // UUID but different names are not equal.
    return Objects.equals(instanceUUID, that.instanceUUID) && Objects.equals(instanceName,
        that.instanceName) && Objects.equals(active, that.active);
  }

  @Override
  public int hashCode() {
    return Objects.hash(instanceUUID, instanceName, active);
  }
}

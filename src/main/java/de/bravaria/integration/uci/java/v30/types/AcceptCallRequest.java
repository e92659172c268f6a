/*
 * Carries the call id and context that identify which incoming call to accept, as a serializable
 * value object whose two fields are both marked for RPC transfer.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

/**
 * Holds the necessary information for accepting an incoming call.
 */
@RpcValueObject
public class AcceptCallRequest implements Serializable {

  private static final long serialVersionUID = -7740128657367458236L;

  @RpcValue
  protected String uciCallId;

  @RpcValue
  protected String context;

  public AcceptCallRequest() {}

  /**
   * The first argument, named linkId, is stored as uciCallId, and setUciCallId below does the
   * same.
   */
  public AcceptCallRequest(String linkId, String context) {
    this.uciCallId = linkId;
    this.context = context;
  }

  public String getContext() {
    return this.context;
  }

  public void setContext(String context) {
    this.context = context;
  }

  public String getUciCallId() {
    return this.uciCallId;
  }

  public void setUciCallId(String linkId) {
    this.uciCallId = linkId;
  }
}

/*
 * Pairs a push service string with a push token as a serializable RPC value object, and both
 * fields are sent from protocol version 30 on. The no-argument constructor leaves both null, the
 * two-argument one sets them together, and the setters change them one at a time. Equality and
 * hashing use both fields null-safely, so a setting built empty equals another empty one.
 */
package de.bravaria.integration.uci.java.v30.types;

import de.bravaria.com.rpc.annotation.RpcValue;
import de.bravaria.com.rpc.annotation.RpcValueObject;

import java.io.Serializable;

@RpcValueObject
public class PushNotificationSetting implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  @RpcValue(minVersion = 30)
  private String pushService;
  
  @RpcValue(minVersion = 30)
  private String pushToken;
  
  public PushNotificationSetting() {
    // default c'tor.
  }
  
  public PushNotificationSetting(final String pushService, final String pushToken) {
    this.pushService = pushService;
    this.pushToken = pushToken;
  }

  public String getPushService() {
    return pushService;
  }

  public void setPushService(String pushService) {
    this.pushService = pushService;
  }

  public String getPushToken() {
    return pushToken;
  }

  public void setPushToken(String pushToken) {
    this.pushToken = pushToken;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PushNotificationSetting that = (PushNotificationSetting) o;

    if (pushService != null ? !pushService.equals(that.pushService) : that.pushService != null)
      return false;
    return pushToken != null ? pushToken.equals(that.pushToken) : that.pushToken == null;
  }

  @Override
  public int hashCode() {
    // The hash starts from pushService and folds in pushToken by multiplying by 31, e.g. both null
    // gives 0, and a null service with a token gives exactly the token's hash.
    int result = pushService != null ? pushService.hashCode() : 0;
    result = 31 * result + (pushToken != null ? pushToken.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("PushNotificationSetting{");
    sb.append("pushService='").append(pushService).append('\'');
    sb.append(", pushToken='").append(pushToken).append('\'');
    sb.append('}');
    return sb.toString();
  }
}

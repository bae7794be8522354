/*
 * Result of a login: auth key, storage capacity, expiration and cmid strings.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class LoginResult extends BaseResult {

  public String authKey;
  public String storageCapacity;
  public String expiration;
  public String cmid;
}

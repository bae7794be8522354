/*
 * Result carrying a device id next to the inherited status.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class SetDeviceInfoResult extends BaseResult {

  public String deviceId;

}

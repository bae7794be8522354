/*
 * Result carrying a device name next to the inherited status.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class GetDeviceNameResult extends BaseResult {

  public String deviceName;

}

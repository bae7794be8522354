/*
 * Result holding one device id and a list of DeviceInfo entries, which stays null if never set.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.internal.api.data.DeviceInfo;

public class CheckDeviceResult extends BaseResult {

  public String deviceId;
  public List<DeviceInfo> device;

}

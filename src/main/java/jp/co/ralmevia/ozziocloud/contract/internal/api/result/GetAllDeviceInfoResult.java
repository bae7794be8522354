/*
 * Result listing devices with license data; isEmpty treats a null list the same as an empty one,
 * so callers need no separate null check.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.internal.api.data.DeviceInfoEx;

/**
 * GetAllDeviceInfoResult.<br>
 * ・アカウント登録端末情報取得結果データ定義.
 * 
 */
public class GetAllDeviceInfoResult extends BaseResult {

  public List<DeviceInfoEx> device;

  public boolean isEmpty() {
    return ((null == device) || device.isEmpty());
  }
}

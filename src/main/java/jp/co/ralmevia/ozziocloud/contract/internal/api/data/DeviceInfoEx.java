/*
 * Adds license and release-setting integers to the device fields, with constants for their known
 * values; the int default of 0 equals LICENSE_MAIN and DEVICE_RELEASE_REGISTERED.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.data;

/**
 * DeviceInfoEx.
 * 
 * <p>
 * 端末情報(拡張)を表すエンティティ定義。
 * 
 */
public class DeviceInfoEx extends DeviceInfo {

  /** ライセンス定義(主ライセンス) */
  public static final int LICENSE_MAIN = 0;
  /** ライセンス定義(サブ(従)ライセンス) */
  public static final int LICENSE_SUB = 1;

  /** 端末使用権限解除設定: 登録 */
  public static final int DEVICE_RELEASE_REGISTERED = 0;
  /** 端末使用権限解除設定: 未登録 */
  public static final int DEVICE_RELEASE_UNREGISTERED = 1;

  public int license;
  public int deviceRelease;
}

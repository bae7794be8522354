/*
 * Plain holder for one device's id, name, OS and version; the no-argument constructor leaves all
 * four null.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.data;

/**
 * DeviceInfo.
 * 
 * <p>
 * 端末情報を表すエンティティ定義。
 * 
 */
public class DeviceInfo {

  public String deviceId;
  public String deviceName;
  public String os;
  public String version;

  public DeviceInfo() {
  }

  public DeviceInfo(String deviceId, String deviceName, String os, String version) {
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.os = os;
    this.version = version;
  }
}

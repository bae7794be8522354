/*
 * Serializable holder of a device's identity and platform as four public mutable fields, returned
 * by CloudCommunicator.listDeviceInfo and attached to each SettingsFolder.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import java.io.Serializable;

public class SettingsDeviceInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * anonymous device id
	 */
	public String deviceId;

	/**
	 * human-readable device name
	 */
	public String deviceName;

	/**
	 * platform such as Android, iOS
	 */
	public String platformName;

	/**
	 * version string
	 */
	public String platformVersion;

	/**
	 * The no-argument constructor leaves every field null, so an instance can be created first and
	 * filled field by field afterwards.
	 */
	public SettingsDeviceInfo() {
		super();
	}

	public SettingsDeviceInfo(String deviceId, String deviceName,
			String platformName, String platformVersion) {
		super();
		this.deviceId = deviceId;
		this.deviceName = deviceName;
		this.platformName = platformName;
		this.platformVersion = platformVersion;
	}
}

/*
 * Describes a device by its identifier, physical address, platform name and platform version, all
 * in public fields.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

public class DeviceProperty {

	/**
	 * platformName is expected to hold one of these single-letter codes, but nothing in this class
	 * checks that it does.
	 */
	public static final String PLATFORM_NAME_ANDROID = "a";
	public static final String PLATFORM_NAME_IOS = "i";
	public static final String PLATFORM_NAME_MAC = "m";
	public static final String PLATFORM_NAME_WINDOWS = "w";

	public DeviceIdentifier deviceId;
	public String physicalAddress;
	public String platformName;
	public String platformVersion;

	public DeviceProperty() {
	}

	public DeviceProperty(DeviceIdentifier deviceId, String physicalAddress, String platformName, String platformVersion) {
		this.deviceId = deviceId;
		this.physicalAddress = physicalAddress;
		this.platformName = platformName;
		this.platformVersion = platformVersion;
	}
}

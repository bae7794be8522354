/*
 * Pairs a device id with its display name; the no-arg constructor leaves both null.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

public class DeviceIdentifier {

	public String id;
	public String displayName;

	public DeviceIdentifier() {
	}

	public DeviceIdentifier(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}
}

/*
 * Pairs a device identifier with a registration flag that hasAlreadyRegistered returns unchanged.
 */
package jp.co.ralmevia.ozziocloud.contract.data;

public class ContractDeviceInfo {

	public DeviceIdentifier deviceId;
	public boolean registered;

	public boolean hasAlreadyRegistered() {
		return registered;
	}
}

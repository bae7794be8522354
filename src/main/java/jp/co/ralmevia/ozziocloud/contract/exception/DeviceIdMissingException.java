/*
 * Pairs a message with the DeviceIdentifier the failing operation concerned; getDeviceId returns
 * that same object, which is null if the constructor received null.
 */
package jp.co.ralmevia.ozziocloud.contract.exception;

import jp.co.ralmevia.ozziocloud.contract.data.DeviceIdentifier;

/**
 * デバイスIDエラー
 */
public class DeviceIdMissingException extends ContractClientException {
    private static final long serialVersionUID = 1L;

    /**
     * 未定のデバイス
     */
    private final DeviceIdentifier mDeviceId;

    public DeviceIdMissingException(DeviceIdentifier deviceId, String message) {
        super(message);
        mDeviceId = deviceId;
    }

    public DeviceIdentifier getDeviceId() {
        return mDeviceId;
    }

}

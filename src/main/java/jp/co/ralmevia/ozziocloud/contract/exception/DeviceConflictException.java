/*
 * Carries, alongside its message, the device ID string passed at construction, so a catcher can
 * read through getDeviceId which ID the failing operation concerned.
 */
package jp.co.ralmevia.ozziocloud.contract.exception;

/**
 * デバイス名の重複のエラー
 */
public class DeviceConflictException extends ContractClientException {
    private static final long serialVersionUID = 1L;

    /**
     * デバイスとして登録できないデバイスID。
     */
    private final String mDeviceId;

    public DeviceConflictException(String deviceId, String message) {
        super(message);
        mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}

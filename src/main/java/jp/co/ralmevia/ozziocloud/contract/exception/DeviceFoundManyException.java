/*
 * Holds the DeviceProperty list handed to its constructor, with no message or cause, so a catcher
 * can offer those candidates through getDevices. The list reference is stored as given, not
 * copied.
 */
package jp.co.ralmevia.ozziocloud.contract.exception;

import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.data.DeviceProperty;

/**
 * デバイスが複数見つかったエラー
 */
public class DeviceFoundManyException extends ContractClientException {
    private static final long serialVersionUID = 1L;

    /**
     * 複数のデバイス情報
     */
    private final List<DeviceProperty> mDevices;

    public DeviceFoundManyException(List<DeviceProperty> devices) {
        mDevices = devices;
    }

    public List<DeviceProperty> getDevices() {
        return mDevices;
    }

}

/*
 * Fixed answer for devices whose encryption state is not queried: getEncryptionStatus always
 * returns UNSUPPORTED after a debug log, without touching any platform service.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageEncryptionSettingUnsupportedImpl implements StorageEncryptionSetting  {
	private static final String TAG = StorageEncryptionSettingUnsupportedImpl.class.getName();

	public StorageEncryptionSettingUnsupportedImpl() {
	}

	@Override
	public EncryptionStatus getEncryptionStatus() {
		SdkLog.d(TAG, "storage encryption status unsupported.");
		return StorageEncryptionSetting.EncryptionStatus.UNSUPPORTED;
	}

}

/*
 * Picks the StorageEncryptionSetting implementation for the running device. Below API level 8 it
 * refuses with UnavailableException. Otherwise the exact model string decides between
 * StorageEncryptionSettingUnsupportedImpl, which always reports UNSUPPORTED, and
 * StorageEncryptionSettingImpl, which queries the device policy service and can itself throw
 * UnavailableException while being constructed. The stored Context is used for that service
 * lookup.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.encryption;

import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class StorageEncryptionSettingFactory {
	private static final String TAG = StorageEncryptionSettingFactory.class.getName();

	/**
	 * Read once when the class initializes, and every create call uses this value.
	 */
	private static final int mApiVersion = android.os.Build.VERSION.SDK_INT;

	private Context mContext;

	public StorageEncryptionSettingFactory(Context context) {
		// Rejecting null here keeps StorageEncryptionSettingImpl from ever receiving a null
		// Context from this factory.
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		mContext = context;
	}

	public StorageEncryptionSetting create() {
		SdkLog.i(TAG, "ENTER create");

		// Example: at API level 7 the message reads "... supported since API level 8. (Current API
		// Level=7)".
		if (mApiVersion < Build.VERSION_CODES.FROYO /* 8 */) {
			String message = String.format(
				"DevicePolicyManager is supported since API level %d. (Current API Level=%d)",
				Build.VERSION_CODES.FROYO, 
				mApiVersion
			);
			throw new UnavailableException(message);
		} else {
			String modelId = android.os.Build.MODEL;

			// SH-02E is decided by API level alone, ahead of the lists below: at level 15 it gets
			// the unsupported implementation, and at 16 or above the reflective one.
			if (modelId.equals("SH-02E")) {
				// SH-02EはAPIレベル16未満では未サポートとする
				if (mApiVersion < Build.VERSION_CODES.JELLY_BEAN /* 16 */) {
					return new StorageEncryptionSettingUnsupportedImpl();
				} else {
					return new StorageEncryptionSettingImpl(mContext);
				}
			}
			// 暗号化状態の取得を未サポートとする機種
			else if (modelId.equals("F-09D") || 
					 modelId.equals("F-02E") || modelId.equals("F-03E") || modelId.equals("F-04E") || 
					 modelId.equals("F-05E") ||
					 modelId.equals("L-05D") || modelId.equals("L-01D") || modelId.equals("L-06D")   ||
					 modelId.equals("L-01E") ||
					 modelId.equals("N-02E")   ||
					 modelId.equals("SH-01D") || modelId.equals("SH-06D") || modelId.equals("SH-01E")  ||
					 modelId.equals("ISW11F") || modelId.equals("ISW13F") || 
					 modelId.equals("FJL21")  ||
					 modelId.equals("ISW13HT") ||
					 modelId.equals("KYL21") || modelId.equals("KYY22") ||
					 modelId.equals("IS11LG")  ||
					 modelId.equals("LGL21")  ||
					 modelId.equals("CAL21")  ||
					 modelId.equals("PTL21")  ||
					 modelId.equals("SHL21") || modelId.equals("SHT21")  ) 
			{
				return new StorageEncryptionSettingUnsupportedImpl();
			}
 			else if (modelId.equals("101F") || modelId.equals("201F") ||
					 modelId.equals("SBM102SH") || modelId.equals("SBM104SH")  || modelId.equals("SBM106SH") || 
					 modelId.equals("SBM107SH") || modelId.equals("SBM200SH") ||
					 modelId.equals("GS03") ) 
			{
				// 暗号化状態の取得を未サポートとする機種
				return new StorageEncryptionSettingUnsupportedImpl();
			}
			else {
				// Any model not matched above, including a listed model spelled in different case,
				// gets the reflective implementation.
				return new StorageEncryptionSettingImpl(mContext);
			}
		}

	}
}

/*
 * Chooses which NetworkLocationSetting implementation a caller gets, based on the running API
 * level, using a Context checked at construction. On API 14 (Ice Cream Sandwich) and later it
 * returns the subclass whose enable and disable throw UnsupportedOperationException. Earlier
 * levels get the reflection-based implementation.
 */
package jp.co.telvezo.android.sdk.base.function.network.location;

import android.content.Context;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Creates Network location Configurator.
 */
public class NetworkLocationSettingFactory {

	private static final String LOG_TAG = NetworkLocationSettingFactory.class.getName();

	private Context mContext = null;

	public NetworkLocationSettingFactory(Context context) {
		SdkLog.i(LOG_TAG, "ENTER NetworkLocationSettingFactory");
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		mContext = context;
	}

	/**
	 * Creates the Network location Configurator for the running API level.
	 * 
	 * @return NetworkLocationSetting
	 */
	public NetworkLocationSetting create() {
		SdkLog.i(LOG_TAG, "ENTER create");

		NetworkLocationSetting locationSetting = null;
		// Example: a device at API 10 takes the else branch, while API 14 or above takes this one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			locationSetting = new NetworkLocationSettingImplIcsAndOver(mContext);
		} else {
			locationSetting = new NetworkLocationSettingImpl(mContext);
		}

		return locationSetting;
	}

}

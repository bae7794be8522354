/*
 * Stores a static Wi-Fi IPv4 configuration in Android's Settings.System table, through a
 * ContentResolver supplied at construction. write turns each address of a StaticIpAddrInfo into
 * its text form and passes it, with the flag set, to one shared writer. clear passes that same
 * writer a cleared flag and empty strings. The writer stores six values in a fixed order and stops
 * at the first one the system refuses.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Writer of Static IP address settings.
 */
public class SystemStaticIpAddrInfoWriter {
	private static final String TAG = SystemStaticIpAddrInfoWriter.class.getName();

	/**
	 * Target of every settings write; set once by the constructor and never null afterwards.
	 */
	private ContentResolver mResolver;

	/**
	 * constructor.
	 * 
	 * @param resolver
	 *            ContentResolver
	 */
	public SystemStaticIpAddrInfoWriter(ContentResolver resolver) {
		// Rejecting null here lets every later method use mResolver without checking it.
		if (resolver == null) {
			throw new IllegalArgumentException("ContentResolver is null");
		}
		mResolver = resolver;
	}

	/**
	 * write Static IP address settings.
	 * 
	 * @param info
	 *            the information of Static IP address settings to need set.
	 */
	public void write(StaticIpAddrInfo info) {
		SdkLog.i(TAG, "ENTER write");
		// Null input fails before anything is written, so the stored settings stay as they were.
		if (info == null) {
			throw new IllegalArgumentException("StaticIpAddrInfo is null");
		}
		setStaticIpInfo(info);
	}

	/**
	 * clear Static IP address settings.
	 * 
	 * @throws OperationException
	 */
	public void clear() {
		SdkLog.i(TAG, "ENTER clear");
		// Passes mResolver as an explicit argument, because the shared writer uses only the
		// resolver it is given.
		unsetStaticIpInfo(mResolver);
	}

	/**
	 * set static IP setting.
	 * 
	 * @param info
	 *            StaticIpAddrInfo
	 */
	private void setStaticIpInfo(StaticIpAddrInfo info) {
		setStaticIpSetting(mResolver,
				true,
				info.getIpAddress().getHostAddress(),
				info.getDefaultGateway().getHostAddress(),
				info.getNetMask().getHostAddress(),
				info.getPrimaryDns().getHostAddress(),
				info.getSecondaryDns().getHostAddress());
	}

	/**
	 * unset static IP information.
	 */
	private void unsetStaticIpInfo(ContentResolver resolver) {
		// Clearing writes flag 0 and an empty string to all five address keys rather than removing
		// the keys.
		setStaticIpSetting(resolver,
				false,
				"",
				"",
				"",
				"",
				"");
	}

	/**
	 * Writes the static IP values to the system settings.
	 * 
	 * @throws OperationException
	 *             when a setting could not be written.
	 */
	private void setStaticIpSetting(ContentResolver resolver,
			boolean enable,
			String ipAddress,
			String gatewayAddress,
			String netmask,
			String dns1,
			String dns2) throws OperationException {

		// The use-static-IP flag is written first, as 1 or 0. Each put returns false when the
		// store refuses it, which is logged and thrown as OperationException. Earlier writes are
		// not rolled back, so a failure at the netmask leaves the flag, address and gateway
		// already updated.
		if (!Settings.System.putInt(resolver,
				android.provider.Settings.System.WIFI_USE_STATIC_IP,
				(enable ? 1 : 0))) {
			String errMsg = "!Settings.System.putInt(mResolver, "
					+ "Settings.System.WIFI_USE_STATIC_IP," + (enable ? "1" : "0")
					+ ") returned false";
			SdkLog.e(TAG, errMsg);
			throw new OperationException(errMsg);
		}

		if (!Settings.System.putString(resolver,
				android.provider.Settings.System.WIFI_STATIC_IP,
				ipAddress)) {
			String errMsg = "Settings.System.putString(mResolver, "
					+ "Settings.System.WIFI_STATIC_IP, " + ipAddress
					+ ") returned false";
			SdkLog.e(TAG, errMsg);
			throw new OperationException(errMsg);
		}

		if (!Settings.System.putString(resolver,
				android.provider.Settings.System.WIFI_STATIC_GATEWAY,
				gatewayAddress)) {
			String errMsg = "Settings.System.putString(mResolver, "
					+ "Settings.System.WIFI_STATIC_GATEWAY, " + gatewayAddress
					+ ") returned false";
			SdkLog.e(TAG, errMsg);
			throw new OperationException(errMsg);
		}

		if (!Settings.System.putString(resolver,
				android.provider.Settings.System.WIFI_STATIC_NETMASK,
				netmask)) {
			String errMsg = "Settings.System.putString(mResolver, "
					+ "Settings.System.WIFI_STATIC_NETMASK , " + netmask
					+ ") returned false";
			SdkLog.e(TAG, errMsg);
			throw new OperationException(errMsg);
		}

		if (!Settings.System.putString(resolver,
				android.provider.Settings.System.WIFI_STATIC_DNS1,
				dns1)) {
			String errMsg = "Settings.System.putString(mResolver, "
					+ "Settings.System.WIFI_STATIC_DNS1 , " + dns1
					+ ") returned false";
			SdkLog.e(TAG, errMsg);
			throw new OperationException(errMsg);
		}

		// DNS2 is the last value, so returning normally means all six keys were written.
		if (!Settings.System.putString(resolver,
				android.provider.Settings.System.WIFI_STATIC_DNS2,
				dns2)) {
			String errMsg = "Settings.System.putString(mResolver, "
					+ "Settings.System.WIFI_STATIC_DNS2 , " + dns2
					+ ") returned false";
			SdkLog.e(TAG, errMsg);
			throw new OperationException(errMsg);
		}
	}

}

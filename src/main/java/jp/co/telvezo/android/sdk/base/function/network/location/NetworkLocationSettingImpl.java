/*
 * Reads and toggles whether Android's network location provider is enabled. The constructor
 * fetches the LocationManager once and fails with UnavailableException if none is returned.
 * isEnabled queries it and maps security and argument errors to OperationException. enable and
 * disable both route to one reflective call of Settings.Secure.setLocationProviderEnabled for the
 * network provider. That call turns reflection failures into OperationException and a failure
 * raised inside the invoked method into SystemUnsignedException.
 */
package jp.co.telvezo.android.sdk.base.function.network.location;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.location.LocationProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Network location Configurator.
 */
class NetworkLocationSettingImpl implements NetworkLocationSetting {

	private static final String LOG_TAG = NetworkLocationSettingImpl.class.getName();

	private Context mContext;
	/**
	 * Used only by isEnabled, and non-null after construction.
	 */
	private LocationManager mLocationManager;

	public NetworkLocationSettingImpl(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager == null) {
			throw new UnavailableException("failed getSystemService("
					+ "Context.LOCATION_SERVICE" + ").");
		}
	}

	/**
	 * Check whether Network location accuracy enabled or not.
	 * 
	 * @throws OperationException
	 *             cannot check whether Network location accuracy enabled
	 *             or not.
	 */
	public boolean isEnabled() throws OperationException {
		try {
			// Looking the provider up first separates a device with no network provider, reported
			// as UnavailableException, from one whose provider exists but is disabled.
			LocationProvider lp = mLocationManager
					.getProvider(LocationManager.NETWORK_PROVIDER);
			if (lp == null) {
				throw new UnavailableException("「LocationManager.NETWORK_PROVIDER」 is not exist.");
			}
			return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			throw new OperationException("isEnabled failed.(SecurityException)");
		} catch (IllegalArgumentException e) {
			throw new OperationException("isEnabled failed.(IllegalArgumentException)");
		}
	}

	/**
	 * Enable the Network location
	 * accuracy.
	 * 
	 * @throws SystemUnsignedException
	 * @throws OperationException
	 *            : cannot enable the Network location
	 *            accuracy.
	 */
	@SuppressWarnings("deprecation" )
	public void enable() throws SystemUnsignedException {
		// Passes true while disable passes false, so both share one code path and one error
		// mapping.
		loadSetLocationProviderEnabled(true);
	}

	/**
	 * Disable the Network location
	 * accuracy.
	 * 
	 * @throws SystemUnsignedException
	 * @throws OperationException
	 *            : cannot disable the Network location
	 *            accuracy.
	 */
	@SuppressWarnings("deprecation")
	public void disable() throws SystemUnsignedException {
		loadSetLocationProviderEnabled(false);
	}

	/**
	 * Enable/Disable Network Location Accuracy with reflection.
	 * 
	 * @param flg
	 * @throws OperationException
	 * @throws SystemUnsignedException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void loadSetLocationProviderEnabled(boolean flg)
			throws OperationException, SystemUnsignedException {
		// The class is resolved by name through the system class loader, and the method by its
		// exact parameter list (ContentResolver, String, boolean). A change to either name or
		// signature surfaces as ClassNotFoundException or NoSuchMethodException.
		ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();

		Class clsSecure;
		try {
			clsSecure = systemClassLoader.loadClass("android.provider.Settings$Secure");
			// A Settings.Secure instance is created only to serve as the receiver passed to
			// invoke.
			Object objSecure = clsSecure.newInstance();
			Method method = clsSecure.getMethod("setLocationProviderEnabled",
					new Class[] { ContentResolver.class, String.class, boolean.class });
			// flg is autoboxed into the argument array, and the resolver is taken from mContext at
			// call time.
			method.invoke(objSecure,
					new Object[] { mContext.getContentResolver(),
							LocationManager.NETWORK_PROVIDER, flg });
		} catch (ClassNotFoundException e) {
			SdkLog.e(LOG_TAG, "got ClassNotFoundException");
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(LOG_TAG, "got IllegalAccessException");
			throw new OperationException(e);
		} catch (InstantiationException e) {
			SdkLog.e(LOG_TAG, "got InstantiationException");
			throw new OperationException(e);
		} catch (SecurityException e) {
			SdkLog.e(LOG_TAG, "got SecurityException");
			throw new OperationException(e);
		} catch (NoSuchMethodException e) {
			SdkLog.e(LOG_TAG, "got NoSuchMethodException");
			throw new OperationException(e);
		} catch (IllegalArgumentException e) {
			SdkLog.e(LOG_TAG, "got IllegalArgumentException");
			throw new OperationException(e);
		} catch (InvocationTargetException e) {
			// Only an exception thrown by setLocationProviderEnabled itself, wrapped by invoke,
			// becomes SystemUnsignedException. Every other failure above becomes an
			// OperationException with the cause attached.
			SdkLog.e(LOG_TAG, "got InvocationTargetException");
			throw new SystemUnsignedException(e);
		}
	}
}

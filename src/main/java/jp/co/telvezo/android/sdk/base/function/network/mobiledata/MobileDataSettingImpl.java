/*
 * Reads and switches the mobile data setting stored in Settings.Secure. The constructor resolves
 * the setting's key name by reflection once and keeps it. isEnabled, enable and disable all read
 * or write that key through the same ContentResolver. enable writes 1 and disable writes 0, and
 * only a stored 1 reads as enabled.
 */
package jp.co.telvezo.android.sdk.base.function.network.mobiledata;

import android.content.ContentResolver;
import android.provider.Settings;

import java.lang.reflect.Field;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class MobileDataSettingImpl implements MobileDataSetting {

	/**
	 * Values written to the setting; getState treats only ON as enabled.
	 */
	private static final int OFF = 0;
	private static final int ON = 1;

    private static final String LOG_TAG = MobileDataSettingImpl.class.getName();

    private ContentResolver mContentResolver = null;
    /**
     * Key name read from Settings.Secure.MOBILE_DATA; it is set by the constructor, and any lookup
     * failure aborts construction with OperationException.
     */
    private String mMobileDataValue = null;

    public MobileDataSettingImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
        
    	try {
			ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
			@SuppressWarnings("rawtypes")
			Class cls = systemClassLoader.loadClass("android.provider.Settings$Secure");
			// The field is looked up by reflection as a public member, so a missing class, missing
			// field or access failure each end in OperationException and no instance is created.
			Field f = cls.getField("MOBILE_DATA");
            // Field.get ignores its argument for a static field, so the loader passed here does
            // not affect the value read.
            mMobileDataValue = (String) f.get(systemClassLoader);
		} catch (ClassNotFoundException e) {
			SdkLog.e(LOG_TAG, "got ClassNotFoundException");
			throw new OperationException(e);
		} catch (NoSuchFieldException e) {
			SdkLog.e(LOG_TAG, "got NoSuchFieldException");
			throw new OperationException(e);
		} catch (IllegalAccessException e) {
			SdkLog.e(LOG_TAG, "got IllegalAccessException");
			throw new OperationException(e);
		}
    }

    /**
      * Retrieve the availability of the mobile data network.
      *
      * @return {@code true} if mobile data network is enabled, otherwise
      * {@code false}.
      */
    public boolean isEnabled() {
    	return getState();
    }

    /**
      * Enable mobile data network.
      * If not permited, SystemUnsignedException will be thrown.
      * 
      * @throws {@link jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException} 
      * cannot set enabled because of security reason.
      */
    public void enable() throws SystemUnsignedException {
    	try{
            // putInt returning false means the store refused the write, which becomes
            // OperationException. A SecurityException from missing permission becomes
            // SystemUnsignedException.
            if (!Settings.Secure.putInt(mContentResolver, mMobileDataValue, ON)) {
                SdkLog.e(LOG_TAG, "enable failed.");
                throw new OperationException("enable failed.");
            }
    	} catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "SystemUnsignedException");
            throw new SystemUnsignedException(e);
        }
    }

    /**
      * Disable mobile data network.
      * If not permited, SystemUnsignedException will be thrown.
      * 
      * @throws SystemUnsignedException 
      * cannot set disabled because of security reason.
      */
    public void disable() throws SystemUnsignedException {
    	try{
            // Same handling as enable, with OFF written instead of ON.
            if (!Settings.Secure.putInt(mContentResolver, mMobileDataValue, OFF)) {
                SdkLog.e(LOG_TAG, "disable failed.");
                throw new OperationException("disable failed.");
            }
    	} catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "SystemUnsignedException");
            throw new SystemUnsignedException(e);
        }
    }

    private boolean getState() {
    	int state;
    	try {
    		// getInt without a default throws SettingNotFoundException when the key has never been
    		// stored, which surfaces as OperationException. Any value other than 1 reads as
    		// disabled, so 0 or 2 both give false.
    		state = Settings.Secure.getInt(mContentResolver, mMobileDataValue);
    		return (state == ON);
    	} catch (Settings.SettingNotFoundException e) {
    		SdkLog.e(LOG_TAG, "isEnabled failed.");
    		throw new OperationException("isEnabled failed.");
    	}
    }

}

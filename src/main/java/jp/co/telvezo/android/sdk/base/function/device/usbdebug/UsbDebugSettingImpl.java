/*
 * Reads and writes the secure ADB_ENABLED setting through a ContentResolver. The setter checks the
 * current state first and writes only when it differs.
 */
package jp.co.telvezo.android.sdk.base.function.device.usbdebug;

import android.content.ContentResolver;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class UsbDebugSettingImpl implements UsbDebugSetting {

    private static final String LOG_TAG =
        "UsbDebugControlSetting";

    private ContentResolver mCr;


    public UsbDebugSettingImpl(ContentResolver cr) {

        SdkLog.i(LOG_TAG, "ENTER UsbDebugControlImpl");
        mCr = cr;
    }

    public boolean isUsbDebugEnabled() throws UnsupportedOperationException {

        SdkLog.i(LOG_TAG, "ENTER getUsbDebugSetting");

        boolean enabled = true;

        // A missing setting yields the default 0 and so reads as disabled.
        int result = Settings.Secure.getInt(mCr,
                                            Settings.Secure.ADB_ENABLED, 0);

        switch (result) {
        case 0:
            enabled = false;
            break;
        case 1:
            enabled = true;
            break;
        // Values other than 0 and 1 are not mapped and raise UnsupportedOperationException.
        default:
            throw new UnsupportedOperationException();
        }

        return enabled;
    }

    public boolean setUsbDebugEnable(boolean setValue)
	throws SystemUnsignedException {

        SdkLog.i(LOG_TAG, "ENTER setUsbDebugSetting");

        boolean changed = true;

        boolean status;
        // This read sits outside the try block, so its UnsupportedOperationException reaches the
        // caller unchanged.
        status = isUsbDebugEnabled();

        SdkLog.d(LOG_TAG, "setUsbDebugEnable setValue = "
                + setValue + ", status = " + status);

        try {
            // True when setValue and status differ. For example, setValue true with status false
            // writes 1 and returns true, while equal values skip the write and return false.
            if ((setValue && !status) || (!setValue && status)) {
                Settings.Secure.putInt(mCr,
                                Settings.Secure.ADB_ENABLED,
                                (setValue)?1:0);
            } else {
                changed = false;
                SdkLog.w(LOG_TAG, "set : UsbDebug setting is already "
                        + status + ". Finish runnning.");
            }
        } catch (SecurityException e) {
            // A SecurityException from the write is rethrown as the checked
            // SystemUnsignedException that the interface declares.
            throw new SystemUnsignedException();
        }

        return changed;
    }

}

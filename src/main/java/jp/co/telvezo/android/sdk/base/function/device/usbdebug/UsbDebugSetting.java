/*
 * Declares reading the USB debugging state and switching it, where switching may fail with
 * SystemUnsignedException.
 */
package jp.co.telvezo.android.sdk.base.function.device.usbdebug;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

public interface UsbDebugSetting {

    public boolean isUsbDebugEnabled();
    public boolean setUsbDebugEnable(boolean setValue)
	throws SystemUnsignedException;

}

/*
 * Creates USB debug setting objects around the ContentResolver given at construction. Each create
 * call returns a new UsbDebugSettingImpl that shares that resolver.
 */
package jp.co.telvezo.android.sdk.base.function.device.usbdebug;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class UsbDebugSettingFactory {

    private static final String LOG_TAG =
        UsbDebugSettingFactory.class.getName();

    private ContentResolver mCr;

    public UsbDebugSettingFactory(ContentResolver cr) {
        mCr = cr;
    }

    public UsbDebugSetting create() {

        SdkLog.i(LOG_TAG, "ENTER create");

        UsbDebugSetting usbDebugSetting =
            new UsbDebugSettingImpl(mCr);

        return usbDebugSetting;
    }

}

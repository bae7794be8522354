/*
 * Hands out storage readers; each create call builds a fresh StorageInfoImpl, which measures every
 * area once in its constructor, so call again for current figures.
 */
package jp.co.telvezo.android.sdk.base.function.device.storageinfo;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class StorageInfoFactory {

    private static final String LOG_TAG =
        StorageInfoFactory.class.getName();

    public StorageInfoBase create() {
        SdkLog.i(LOG_TAG, "ENTER create");
        StorageInfoBase storageInfoBase =
            new StorageInfoImpl();

        return storageInfoBase;
    }

}

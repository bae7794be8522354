/*
 * Always reports the same fixed external storage path, /mnt/external_sd, with no model or
 * API-level check. fetchAll wraps that single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplIconia implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplIconia.class.getName();

    private static final String ICONIA_TAB_SDCARD_PATH = "/mnt/external_sd";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplIconia() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplIconia");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        // Each call builds a new StoragePath, so repeated calls return distinct objects with equal
        // contents.
        return new StoragePath(StorageType.EXTERNAL, ICONIA_TAB_SDCARD_PATH);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // The list has exactly one element, and Arrays.asList makes it fixed-size.
        return Arrays.asList(this.fetch());
    }

}

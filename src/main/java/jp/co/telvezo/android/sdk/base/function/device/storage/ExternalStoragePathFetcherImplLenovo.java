/*
 * Always returns the fixed path /mnt/sdcard/external_sd as external storage, whatever the model or
 * API level. fetchAll gives that single entry as a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplLenovo implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplLenovo.class.getName();

    private static final String LENOVO_PATH = "/mnt/sdcard/external_sd";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplLenovo() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplLenovo");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        // Uses the two-argument constructor, so no flags are set explicitly, and the path is never
        // null.
        return new StoragePath(StorageType.EXTERNAL, LENOVO_PATH);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // The list is fixed-size with one element, so adding to it throws
        // UnsupportedOperationException.
        return Arrays.asList(this.fetch());
    }

}

/*
 * Reads the external storage path from SECONDARY_STORAGE with no model check and wraps it with the
 * two-argument StoragePath constructor. fetchAll returns that result as a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplPantech implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplPantech.class.getName();

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplPantech() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplLenovo");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        // The variable is read on every call. An unset variable gives a null path, which is passed
        // through unchanged.
        return new StoragePath(StorageType.EXTERNAL, System.getenv(ENV_SECONDARY_STORAGE));
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size one-element list.
        return Arrays.asList(this.fetch());
    }

}

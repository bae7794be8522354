/*
 * Takes the external storage path from the EXTERNAL_ADD_STORAGE environment variable, with no
 * model check, and wraps it in a StoragePath. fetchAll returns that single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplLg implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplLg.class.getName();

    private static final String ENV_EXTERNAL_ADD_STORAGE = "EXTERNAL_ADD_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplLg() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplLg");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        // The variable is read on each call, not cached. If it is unset, getenv returns null and
        // that null is passed through as the path.
        return new StoragePath(StorageType.EXTERNAL, System.getenv(ENV_EXTERNAL_ADD_STORAGE));
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size one-element list.
        return Arrays.asList(this.fetch());
    }

}

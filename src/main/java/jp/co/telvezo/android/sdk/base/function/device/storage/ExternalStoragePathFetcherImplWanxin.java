/*
 * Reads the external storage path from the SECOND_VOLUME_STORAGE environment variable, with no
 * model check, and wraps it in a two-argument StoragePath. fetchAll returns that result as a
 * one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplWanxin implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplWanxin.class.getName();

    private static final String ENV_SECOND_VOLUME_STORAGE = "SECOND_VOLUME_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplWanxin() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplWanxin");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        // The variable is read on every call. If it is unset, getenv returns null and that null is
        // used as the path.
        return new StoragePath(StorageType.EXTERNAL, System.getenv(ENV_SECOND_VOLUME_STORAGE));
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size one-element list.
        return Arrays.asList(this.fetch());
    }

}

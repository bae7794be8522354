/*
 * Reads the internal storage root from the EXTERNAL_STORAGE environment variable with no model
 * check. It returns that value as an INTERNAL StoragePath with both extra flags false. fetch and
 * fetchAll both delegate to the static helper, so fetchAll logs only its own entry message, not
 * fetch's.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのルートパスを返却する.
 * (このクラスはクライアントが操作するべきではない)
 */
class InternalStoragePathFetcherImplRegzaTablet
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplRegzaTablet.class.getName();

    /**
     * 内部ストレージのパスを取得する環境変数名.
     */
    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplRegzaTablet() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplRegzaTablet");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        return getInternalStoragePath();
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // The list is fixed-size and holds one freshly built StoragePath.
        return Arrays.asList(getInternalStoragePath());
    }


    /**
     * Builds a new StoragePath on each call without logging; if the variable is unset the path is
     * null.
     */
    private static final StoragePath getInternalStoragePath() {
        StoragePath path = null;
        path = new StoragePath(StoragePath.StorageType.INTERNAL,
                System.getenv(ENV_EXTERNAL_STORAGE), false, false);

        return path;
    }
}

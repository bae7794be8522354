/*
 * Reads the storage root from the EXTERNAL_STORAGE environment variable with no model check, tags
 * it EXTERNAL with both extra flags false, and lets fetchAll wrap one fetch result in a fixed-size
 * list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのルートパスを返却する.
 * (このクラスはクライアントが操作するべきではない)
 */
class InternalStoragePathFetcherImplLg
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplLg.class.getName();

    /**
     * LG製のデバイスの内部ストレージのパスは環境変数から取得する.
     */
    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplLg() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplLg");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        // Returns null when the variable is unset, and that null is passed straight into
        // StoragePath.
        String internalPath = System.getenv(ENV_EXTERNAL_STORAGE);
        StoragePath path = new StoragePath(StoragePath.StorageType.EXTERNAL, internalPath, false, false);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // A new StoragePath per call, so the environment is re-read each time.
        return Arrays.asList(fetch());
    }
}

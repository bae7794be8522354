/*
 * Returns the internal storage root from Environment.getExternalStorageDirectory as an INTERNAL
 * StoragePath, passing false for both extra flags; fetchAll puts that single result into a
 * fixed-size list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのルートパスを返却する.
 * (このクラスはクライアントが操作するべきではない)
 */
class InternalStoragePathFetcherImplCasio
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplCasio.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplCasio() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplCasio");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        String internalPath = Environment.getExternalStorageDirectory().getPath();
        // Same construction as the Asus fetcher; sibling fetchers that omit the two flags use the
        // two-argument constructor instead.
        StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath, false, false);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // A new StoragePath is made per call, after both entry log lines.
        return Arrays.asList(fetch());
    }
}

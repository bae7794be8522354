/*
 * Returns the internal storage root reported by Environment.getExternalStorageDirectory as an
 * INTERNAL StoragePath built without the extra flags; fetchAll wraps one fetch result in a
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
class InternalStoragePathFetcherImplHtc
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplHtc.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplHtc() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplHtc");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String internalPath = Environment.getExternalStorageDirectory().getPath();
        // Two-argument constructor, as in the BizPad and Dell fetchers, rather than the form that
        // passes false, false.
        StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Each call builds a fresh path, and the returned list cannot be resized.
        return Arrays.asList(fetch());
    }
}

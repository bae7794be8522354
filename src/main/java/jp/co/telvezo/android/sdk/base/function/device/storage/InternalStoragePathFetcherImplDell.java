/*
 * Returns the internal storage root reported by Environment.getExternalStorageDirectory as an
 * INTERNAL StoragePath built with the two-argument constructor; fetchAll wraps one fetch result in
 * a fixed-size list.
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
class InternalStoragePathFetcherImplDell
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplDell.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplDell() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplDell");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String internalPath = Environment.getExternalStorageDirectory().getPath();
        // No flags are passed here, unlike the fetchers that call the four-argument constructor
        // with false, false.
        StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // The list cannot grow or shrink, and fetch logs its own entry line after this one.
        return Arrays.asList(fetch());
    }

}

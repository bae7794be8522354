/*
 * Returns the internal storage root reported by Environment.getExternalStorageDirectory as an
 * INTERNAL StoragePath using the two-argument constructor; fetchAll wraps one fetch result in a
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
class InternalStoragePathFetcherImplMedias implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplMedias.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplMedias() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplMedias");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String internalPath = Environment.getExternalStorageDirectory().getPath();
        // No extra flags are passed, matching the Sharp, Motorola, Sony tablet and Wanxin
        // fetchers.
        final StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Logs fetchAll, then fetch logs again; the list is fixed-size.
        return Arrays.asList(fetch());
    }

}

/*
 * Returns the internal storage root reported by Environment.getExternalStorageDirectory as an
 * INTERNAL StoragePath; fetchAll wraps one fetch result in a fixed-size list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのルートパスを返却する.
 *
 * (このクラスはクライアントが操作するべきではない)
 *
 */
class InternalStoragePathFetcherImplBizPad
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplBizPad.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplBizPad() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFethcerImplBizPad");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String internalPath = Environment.getExternalStorageDirectory().getPath();
        // The two-argument constructor leaves out the extra flags, unlike the Asus and Casio
        // fetchers, which pass false for both.
        StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Each call builds a new StoragePath, and fetch logs its own entry message after this one.
        return Arrays.asList(fetch());
    }

}

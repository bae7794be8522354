/*
 * Returns the internal storage root reported by Environment.getExternalStorageDirectory, tagged
 * INTERNAL and built with both extra StoragePath flags set to false; fetchAll wraps one fetch
 * result in a fixed-size list.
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
class InternalStoragePathFetcherImplAsus
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplAsus.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplAsus() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplAsus");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String internalPath = Environment.getExternalStorageDirectory().getPath();
        // Uses the four-argument constructor with false, false, unlike the two-argument form
        // several sibling fetchers use.
        StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath, false, false);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        return Arrays.asList(fetch());
    }

}

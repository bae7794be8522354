/*
 * Returns the internal storage root from Environment.getExternalStorageDirectory as an INTERNAL
 * StoragePath via the two-argument constructor; fetchAll places one fetch result into a fixed-size
 * list.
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
class InternalStoragePathFetcherImplSonyTablet
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplSonyTablet.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplSonyTablet() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplSonyTablet");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String internalPath = Environment.getExternalStorageDirectory().getPath();
        // The extra StoragePath flags are not passed, unlike the fetchers that call the
        // four-argument form.
        final StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Each call makes a new StoragePath, and the list cannot be resized.
        return Arrays.asList(fetch());
    }
}

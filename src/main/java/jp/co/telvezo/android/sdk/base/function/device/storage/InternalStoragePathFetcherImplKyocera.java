/*
 * Returns the internal storage root from Environment.getExternalStorageDirectory as an INTERNAL
 * StoragePath with both extra flags false, and fetchAll wraps that single result in a fixed-size
 * list; unlike the other implementations shown, the class is public.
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
public class InternalStoragePathFetcherImplKyocera
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG =  InternalStoragePathFetcherImplKyocera.class.getName();

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplKyocera() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplKyocera");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String internalPath = Environment.getExternalStorageDirectory().getPath();
        final StoragePath path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath, false, false);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // fetch runs after the fetchAll log line, so one fetchAll call writes both entry messages.
        return Arrays.asList(fetch());
    }

}

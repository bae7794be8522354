/*
 * Chooses the internal storage root by model. Only "P-03E" reads it from the EXTERNAL_STORAGE
 * environment variable, passing false for both extra StoragePath flags. Every other model uses
 * Environment.getExternalStorageDirectory with the two-argument constructor. fetchAll returns a
 * fixed-size list holding one fetch result.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;
import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのルートパスを返却する.
 * (このクラスはクライアントが操作するべきではない)
 */
class InternalStoragePathFetcherImplPanasonic
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplPanasonic.class.getName();

    /**
     * P-03E では環境変数から"EXTERNAL_STORAGE"
     * の値をゲットする
     */
    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplPanasonic() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplPanasonic");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String model = Build.MODEL;

        StoragePath path = null;
        // Exact match on Build.MODEL: a device reporting "P-03E" takes the environment branch, and
        // anything else falls to the directory call below.
        if (model.equals("P-03E")) {

            // このデバイスは環境変数からゲットする。
            String internalPath = System.getenv(ENV_EXTERNAL_STORAGE);
            // A null from System.getenv, when the variable is unset, is stored unchanged as the
            // path.
            path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath, false, false);

        } else {
            String internalPath = Environment.getExternalStorageDirectory().getPath();
            path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath);
        }

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        return Arrays.asList(fetch());
    }

}

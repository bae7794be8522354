/*
 * Chooses the internal storage root by model. SC-04E and SCH-I959 read the EXTERNAL_STORAGE
 * environment variable and pass false for both extra StoragePath flags. All other models use
 * Environment.getExternalStorageDirectory with the two-argument constructor. fetchAll wraps one
 * fetch result in a fixed-size list.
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
class InternalStoragePathFetcherImplGalaxy
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplGalaxy.class.getName();

    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplGalaxy() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplGalaxy");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String model = Build.MODEL;

        StoragePath path = null;
        if (model.equals("SC-04E")
                || model.equals("SCH-I959")) {
            // これらの機種は環境変数からパスを取得する
            final String internalPath = System.getenv(ENV_EXTERNAL_STORAGE);
            // A missing EXTERNAL_STORAGE variable yields null from System.getenv, and that null
            // becomes the stored path.
            path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath, false, false);

        } else {
            // Other models, unrecognised ones included, use the platform's reported primary
            // storage directory.
            final String internalPath = Environment.getExternalStorageDirectory().getPath();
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

/*
 * Returns the internal storage root. The model "MediaPad T1 8.0" reads it from the
 * EXTERNAL_STORAGE environment variable with both extra StoragePath flags false. Any other model
 * gets "/mnt/sdcard" via the two-argument constructor. fetchAll puts one fetch result into a
 * fixed-size list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 内部ストレージのルートパスを返却する.
 * (このクラスはクライアントが操作するべきではない)
 */
class InternalStoragePathFetcherImplHuawei
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplHuawei.class.getName();

    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * MediaPad T1 8.0 以外の端末の内部ストレージパス.
     */
    private static final String INTERNAL_STORAGE_PATH = "/mnt/sdcard";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplHuawei() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplHuawei");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        StoragePath path = null;

        final String model = Build.MODEL;
        // Build.MODEL must equal the whole string exactly, spaces and case included, for the
        // environment branch to apply.
        if (model.equals("MediaPad T1 8.0")) {
            // System.getenv returns null when the variable is unset, so the stored path may be
            // null here.
            path = new StoragePath(StoragePath.StorageType.INTERNAL,
                    System.getenv(ENV_EXTERNAL_STORAGE), false, false);
        } else {
            path = new StoragePath(StoragePath.StorageType.INTERNAL,
                    INTERNAL_STORAGE_PATH);
        }

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        return Arrays.asList(fetch());
    }
}

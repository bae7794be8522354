/*
 * Chooses the internal storage root by device model. F-02E, F-06E and 202F read it from the
 * EXTERNAL_STORAGE environment variable with both extra StoragePath flags false. Every other model
 * gets the fixed path "/mnt/sdcard" through the two-argument constructor. fetchAll returns a
 * one-element list holding a fresh fetch result.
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
class InternalStoragePathFetcherImplFujitsu
        implements InternalStoragePathFetcher {

    private static final String LOG_TAG = InternalStoragePathFetcherImplFujitsu.class.getName();

    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    /**
     * F-02E, F-06E, 202F 以外の端末の内部ストレージパス.
     */
    private static final String INTERNAL_STORAGE_PATH = "/mnt/sdcard";

    /**
     * コンストラクタ.
     */
    public InternalStoragePathFetcherImplFujitsu() {
        SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplFujitsu");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String model = Build.MODEL;

        StoragePath path = null;
        // Exact, case-sensitive comparison against Build.MODEL; for example "F-02E" takes this
        // branch, while "f-02e" falls to the fixed path.
        if (model.equals("F-02E")
                || model.equals("F-06E")
                || model.equals("202F")
                ) {

            // これらの機種は環境変数からパスを取得する
            final String internalPath = System.getenv(ENV_EXTERNAL_STORAGE);
            // If EXTERNAL_STORAGE is unset, System.getenv returns null and the StoragePath is
            // built with a null path.
            path = new StoragePath(StoragePath.StorageType.INTERNAL, internalPath, false, false);

        } else {
            path = new StoragePath(StoragePath.StorageType.INTERNAL, INTERNAL_STORAGE_PATH);
        }

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        return Arrays.asList(fetch());
    }
}

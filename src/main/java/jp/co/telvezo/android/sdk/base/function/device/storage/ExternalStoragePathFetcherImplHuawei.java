/*
 * Chooses one external storage path by exact Build.MODEL match in three cases. The first model
 * reads SECONDARY_STORAGE and uses the four-argument StoragePath constructor with both flags
 * false. A second model gets /mnt/sdcard/ext_sd. Every other model falls back to /mnt/ext_sdcard.
 * fetchAll returns the same result as a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplHuawei implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplHuawei.class.getName();

    private static final String HUAWEI_PATH_A01HW = "/mnt/sdcard/ext_sd";

    private static final String HUAWEI_PATH_GS03 = "/mnt/ext_sdcard";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplHuawei() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplHuawei");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String MODEL = Build.MODEL;
        StoragePath ret = null;

        if (MODEL.equals("MediaPad T1 8.0")) {
            // A null from getenv, when the variable is unset, passes straight through as the path.
            // This is the only branch here that passes the two explicit false flags.
            ret = new StoragePath(StorageType.EXTERNAL, System.getenv(ENV_SECONDARY_STORAGE), false, false);
        } else if (MODEL.equals("A01HW")) {
            ret = new StoragePath(StorageType.EXTERNAL, HUAWEI_PATH_A01HW);
        } else {
            // Any unmatched model lands here, so fetch never throws for an unknown device.
            ret = new StoragePath(StorageType.EXTERNAL, HUAWEI_PATH_GS03);
        }
        return ret;
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // A fixed-size list holding exactly the one fetch result.
        return Arrays.asList(this.fetch());
    }

}

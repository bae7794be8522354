/*
 * Resolves one external storage path from Build.MODEL. One exact model string takes the path from
 * the SECONDARY_STORAGE environment variable, and every other model gets the fixed
 * /mnt/sdcard/ext_sd path. fetchAll wraps the fetch result in a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplHtc implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplHtc.class.getName();

    private static final String HTC_SDCARD_PATH = "/mnt/sdcard/ext_sd";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplHtc() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplHtc");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String MODEL = Build.MODEL;
        String path = null;
        // The match is exact and case-sensitive, so any other model string, even a close variant,
        // falls through to the fixed path.
        if (MODEL.equals("HTC One_M8")) {
            // System.getenv returns null when the variable is unset, so the returned StoragePath
            // can carry a null path.
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else {
            path = HTC_SDCARD_PATH;
        }
        return new StoragePath(StorageType.EXTERNAL, path);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Arrays.asList gives a fixed-size list with exactly one entry, so callers cannot add or
        // remove entries.
        return Arrays.asList(this.fetch());
    }

}

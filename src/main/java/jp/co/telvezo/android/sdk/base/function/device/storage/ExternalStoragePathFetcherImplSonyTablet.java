/*
 * Picks between two fixed paths by model. One exact model string gets /mnt/sdcard2, and every
 * other model gets /mnt/sdcard. No environment variable is read, so the returned path is never
 * null. fetchAll wraps the single result in a list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplSonyTablet implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplSonyTablet.class.getName();

    private static final String SONY_TABLET_P_PATH = "/mnt/sdcard";

    private static final String SONY_TABLET_S_PATH = "/mnt/sdcard2";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplSonyTablet() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplSonyTablet");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String MODEL = Build.MODEL;
        String path = null;

        // The comparison is exact and case-sensitive. Any other model, including an unknown one,
        // takes the /mnt/sdcard branch.
        if (MODEL.equals("Sony Tablet S")) {
            path = SONY_TABLET_S_PATH;
        } else {
            path = SONY_TABLET_P_PATH;
        }
        return new StoragePath(StorageType.EXTERNAL, path);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size list with one entry.
        return Arrays.asList(this.fetch());
    }

}

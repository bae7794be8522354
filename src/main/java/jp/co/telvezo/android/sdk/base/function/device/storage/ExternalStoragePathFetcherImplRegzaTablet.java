/*
 * Resolves the external storage path through a private static helper, which both fetch and
 * fetchAll call directly. One exact model reads EXTERNAL_STORAGE2 using the four-argument
 * constructor with both flags false. Every other model gets the fixed path /mnt/sdcard2.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplRegzaTablet implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplRegzaTablet.class.getName();

    private static final String REGZA_TABLET_SADARD_PATH = "/mnt/sdcard2";

    private static final String ENV_EXTERNAL_STORAGE2 = "EXTERNAL_STORAGE2";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplRegzaTablet() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplRegzaTablet");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        return getExternalStoragePath();
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Calls the helper directly instead of fetch, so only the fetchAll entry message is
        // logged. The list is fixed-size with one element.
        return Arrays.asList(getExternalStoragePath());
    }

    /**
     * Comparing the literal first means a null Build.MODEL takes the fallback branch instead of
     * throwing NullPointerException.
     */
    private static final StoragePath getExternalStoragePath() {

        final String MODEL = Build.MODEL;

        StoragePath ret = null;
        if ("AT703".equals(MODEL)) {
            // getenv returns null when EXTERNAL_STORAGE2 is unset, and that null becomes the path.
            ret = new StoragePath(StorageType.EXTERNAL, System.getenv(ENV_EXTERNAL_STORAGE2), false, false);
        } else {
            ret = new StoragePath(StorageType.EXTERNAL, REGZA_TABLET_SADARD_PATH);
        }
        return ret;
    }

}

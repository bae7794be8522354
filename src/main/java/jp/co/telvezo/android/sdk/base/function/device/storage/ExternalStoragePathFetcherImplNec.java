/*
 * Picks the external storage path from Build.MODEL. Two exact model strings read SECONDARY_STORAGE
 * from the environment, and every other model gets the fixed path /mnt/ext_sdcard. The result is
 * wrapped with the two-argument StoragePath constructor, and fetchAll returns it as a one-element
 * list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplNec implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplNec.class.getName();

    private static final String LIFETOUCH_PATH = "/mnt/ext_sdcard";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplNec() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplNEC");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String MODEL = Build.MODEL;
        String path = null;

        // Either exact, case-sensitive match takes the environment branch. A null from getenv,
        // when the variable is unset, becomes the path.
        if ((MODEL.equals("NEC-STR")) || (MODEL.equals("LaVieTab PC-TE510S1"))) {
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else {
            // This is the default for all other models, so fetch never throws on an unknown model.
            path = LIFETOUCH_PATH;
        }

        return new StoragePath(StorageType.EXTERNAL, path);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size one-element list.
        return Arrays.asList(this.fetch());
    }

}

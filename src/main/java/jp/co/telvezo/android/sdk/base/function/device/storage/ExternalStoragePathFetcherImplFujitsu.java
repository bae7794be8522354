/*
 * Fujitsu fetcher that chooses the external path by exact Build.MODEL string: some models read an
 * environment variable, and every other model gets a fixed path. fetch() builds one EXTERNAL
 * StoragePath, and fetchAll() returns it alone.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplFujitsu implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplFujitsu.class.getName();

    // F-02E, F-06E, FJT21, 202F
    private static final String ENV_EXTERNAL_SD_STORAGE = "EXTERNAL_SD_STORAGE";

    // FARTM9334P1
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    // default
    private static final String FUJITSU_PATH = "/mnt/sdcard/external_sd";

    public ExternalStoragePathFetcherImplFujitsu() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplFujitsu");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        StoragePath storagePath;
        String model = Build.MODEL;

        // F-02E and the three models in the next branch read the same variable; the only
        // difference is which StoragePath constructor is used.
        if (model.equals("F-02E")) {
            storagePath = new StoragePath(StoragePath.StorageType.EXTERNAL, System.getenv(ENV_EXTERNAL_SD_STORAGE));

        // F-06E, FJT21, 202F
        } else if (model.equals("F-06E")
                    || model.equals("FJT21")
                    || model.equals("202F")) {
            // Same variable as F-02E, but here the four-argument constructor gets two false flags,
            // which the other branches never pass.
            storagePath = new StoragePath(StoragePath.StorageType.EXTERNAL, System.getenv(ENV_EXTERNAL_SD_STORAGE), false, false);

        } else if (model.equals("FARTM9334P1")) {
            // getenv results are not checked, so an unset variable gives a StoragePath whose path
            // is null.
            storagePath = new StoragePath(StoragePath.StorageType.EXTERNAL, System.getenv(ENV_SECONDARY_STORAGE));

        } else {
            // Any model not named above gets this fixed path.
            storagePath = new StoragePath(StoragePath.StorageType.EXTERNAL, FUJITSU_PATH);
        }

        return storagePath;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        return Arrays.asList(this.fetch());
    }
}

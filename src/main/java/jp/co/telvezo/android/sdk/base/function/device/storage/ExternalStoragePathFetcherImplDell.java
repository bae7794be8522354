/*
 * Dell fetcher that picks between two fixed paths by Build.MODEL: GS01 gets /mnt/sdcard/sdcard2,
 * and any other model gets /mnt/sdcard/external_sd.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplDell implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplDell.class.getName();

    private static final String STREAK_PRO_101DL = "/mnt/sdcard/external_sd";
    private static final String STREAK_PRO_GS01 = "/mnt/sdcard/sdcard2";

    public ExternalStoragePathFetcherImplDell() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplDell");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String model = Build.MODEL;

        String externalPath;
        // Compared with the literal GS01 rather than a ModelName constant. The comparison is
        // exact, so any other model string takes the else branch.
        if (model.equals("GS01")) {
            externalPath = STREAK_PRO_GS01;
        } else {
            externalPath = STREAK_PRO_101DL;
        }

        return new StoragePath(StoragePath.StorageType.EXTERNAL, externalPath);
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // Built from fetch(), so this list re-reads Build.MODEL and holds the same single path.
        return Arrays.asList(this.fetch());
    }

}

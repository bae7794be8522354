package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplSharp implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplSharp.class.getName();

    private static final String SHARP_MOBILE_ICS_SDCARD_PATH = "/mnt/sdcard/external_sd";

    private static final String SHARP_MOBILE_SDCARD_PATH = "/mnt/sdcard2";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplSharp() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplSharp");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String MODEL = Build.MODEL;
        final int apiLevel = Build.VERSION.SDK_INT;
        String path = null;

        // These six models always use the fixed ICS-era path, whatever the API level.
        if ((MODEL.equals("SH-09D")) || (MODEL.equals("SH-01E")) || (MODEL.equals("ISW16SH")) || (MODEL.equals("SHL21"))
                || (MODEL.equals("SHT21")) || (MODEL.equals("SBM106SH"))) {
            path = SHARP_MOBILE_ICS_SDCARD_PATH;
        } else if (MODEL.equals("SH-02E")) {
            // For SH-02E, API level 16 or above reads SECONDARY_STORAGE, and any lower level keeps
            // the fixed ICS-era path.
            if (apiLevel >= 16) {
                path = System.getenv(ENV_SECONDARY_STORAGE);
            } else {
                path = SHARP_MOBILE_ICS_SDCARD_PATH;
            }
        } else if ((MODEL.equals("SH-06E")) || (MODEL.equals("SH-07E")) || (MODEL.equals("SHL24"))
                || (MODEL.equals("SHT22")) || (MODEL.equals("SBM206SH"))) {
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else {
            // Any unlisted Sharp model gets /mnt/sdcard2.
            path = SHARP_MOBILE_SDCARD_PATH;
        }
        return new StoragePath(StorageType.EXTERNAL, path);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // The list always has exactly one element.
        return Arrays.asList(this.fetch());
    }

}

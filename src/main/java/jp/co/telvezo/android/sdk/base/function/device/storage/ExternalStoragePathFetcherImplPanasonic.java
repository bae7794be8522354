/*
 * Chooses an external storage path by exact Build.MODEL match across five cases. Three models each
 * get their own fixed path. Two models share the SECONDARY_STORAGE environment value, built with
 * the four-argument constructor and both flags false. All remaining models fall back to
 * /mnt/external_sdcard. fetchAll returns the chosen path as a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplPanasonic implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplPanasonic.class.getName();

    private static final String PANASONIC_MOBILE_SDCARD_PATH = "/mnt/sdcard/usbStorage";

    private static final String PANASONIC_ELUGA_PATH = "/mnt/sdcard/external_sd";

    private static final String PANASONIC_ELUGA_P02E_PATH = "/storage/sdcard0/external_sd";

    private static final String PANASONIC_PAD_SDCARD_PATH = "/mnt/external_sdcard";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplPanasonic() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplPanasonic");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String MODEL = Build.MODEL;
        StoragePath ret = null;
        // Branches are tested in order and the first match wins. The model strings are all
        // distinct, so reordering the branches would not change any result.
        if (MODEL.equals("P-04D")) {
            ret = new StoragePath(StorageType.EXTERNAL, PANASONIC_MOBILE_SDCARD_PATH);
        } else if (MODEL.equals("P-08D")) {
            ret = new StoragePath(StorageType.EXTERNAL, PANASONIC_ELUGA_PATH);
        } else if (MODEL.equals("P-02E")) {
            ret = new StoragePath(StorageType.EXTERNAL, PANASONIC_ELUGA_P02E_PATH);
        } else if (MODEL.equals("P-03E") || MODEL.equals("FZ-X1")) {
            // Either model takes this branch. When SECONDARY_STORAGE is unset, getenv returns null
            // and the path is null.
            ret = new StoragePath(StorageType.EXTERNAL, System.getenv(ENV_SECONDARY_STORAGE), false, false);
        } else {
            // Any unmatched model lands here, so fetch always returns a non-null StoragePath and
            // never throws.
            ret = new StoragePath(StorageType.EXTERNAL, PANASONIC_PAD_SDCARD_PATH);
        }
        return ret;
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size list holding the single result.
        return Arrays.asList(this.fetch());
    }

}

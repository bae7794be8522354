/*
 * Picks the external storage root for the running device by matching Build.MODEL against fixed
 * model strings. Depending on the model, the result is a hard-coded path or the SECONDARY_STORAGE
 * environment variable. fetch makes the choice and wraps it as an EXTERNAL StoragePath, and
 * fetchAll wraps one fetch result in a list. Nothing is cached, so each call re-reads the model,
 * API level and environment.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplXperia  implements ExternalStoragePathFetcher {

    private static final String LOG_TAG =  ExternalStoragePathFetcherImplXperia.class.getName();

    /**
     * Read for SOL21 on API 16 and above and for the listed model group; when the variable is
     * unset, System.getenv returns null and that null becomes the path.
     */
    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    private static final String XPERIA_ICS_PATH = "/mnt/extSdCard";

    private static final String XPERIA_ACRO_HD_SDCARD_PATH_AU = "/mnt/ext_card";
    private static final String XPERIA_ACRO_HD_SDCARD_PATH_DOCOMO = "/mnt/sdcard/external_sd";

    /**
     * コンストラクタ.
     */
    public ExternalStoragePathFetcherImplXperia() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplXperia");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        final String model = Build.MODEL;
        final int apiLevel = Build.VERSION.SDK_INT;

        String externalPath = null;
        if (model.equals("IS12S")) {
            externalPath = XPERIA_ACRO_HD_SDCARD_PATH_AU;

        } else if (model.equals("SO-01E")) {

            externalPath = XPERIA_ICS_PATH;

        } else if (model.equals("SOL21")) {
            // XPERIA UL SOL21
            if (apiLevel >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                externalPath = System.getenv(ENV_SECONDARY_STORAGE);
            } else {
                externalPath = XPERIA_ACRO_HD_SDCARD_PATH_AU;
            }
        } else if (model.equals("SO-02E")
            || model.equals("SO-03E")
            || model.equals("SO-04E")
            || model.equals("SO-02F")
            || model.equals("SO-03F")
            || model.equals("SO-04F")
            || model.equals("SOL22")
            || model.equals("SOL23")
            || model.equals("SOL24")
            || model.equals("SOT21")
            || model.equals("SOL25")) {

            // これらの機種は環境変数から外部ストレージのパスを取得する
            externalPath = System.getenv(ENV_SECONDARY_STORAGE);
        } else {

            // Every model not named above, unknown ones included, ends here.
            externalPath = XPERIA_ACRO_HD_SDCARD_PATH_DOCOMO;
        }

        final StoragePath path = new StoragePath(StoragePath.StorageType.EXTERNAL, externalPath);

        return path;
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Arrays.asList gives a fixed-size one-element list, so callers cannot add or remove
        // entries.
        return Arrays.asList(fetch());
    }
}

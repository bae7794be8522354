/*
 * Galaxy fetcher that resolves the external SD path from the API level first and then from the
 * exact Build.MODEL, using either a fixed path constant or an environment variable. fetch()
 * returns one EXTERNAL StoragePath, and fetchAll() wraps that single result.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.common.ModelName;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplGalaxy implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplGalaxy.class.getName();

    /**
     * Galaxy Note
     */
    private static final String GALAXY_NOTE_PATH = "/mnt/sdcard/external_sd";

    /**
     * Galaxy S3
     */
    private static final String GALAXY_S_III_PATH = "/mnt/extSdCard";

    /**
     * Galaxy Tab 7.0 Plus
     */
    private static final String GALAXY_TAB_7_0_PLUS_PATH = "/mnt/sdcard/extStorages/SdCard";

    /**
     * Galaxy Note II
     */
    private static final String GALAXY_NOTE_II_PATH = "/storage/extSdCard";

    /**
     * Environment variable names used by fetch(). Each is looked up on every call, and a null from
     * an unset variable goes into StoragePath unchecked.
     */
    private static final String ENV_EXTERNAL_STORAGE2 = "EXTERNAL_STORAGE2";

    private static final String ENV_EXTERNAL_STORAGE_DOCOMO = "EXTERNAL_STORAGE_DOCOMO";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

    public ExternalStoragePathFetcherImplGalaxy() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplGalaxy");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        String externalPath;
        String model = Build.MODEL;
        // API レベル10は機種によらず環境変数から取得する
        if (getApiLevel() == ApiVersion.API_VERSION_GB_MR1) {
            externalPath = System.getenv(ENV_EXTERNAL_STORAGE2);

        } else if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_TAB_7_0_PLUS_SC02D)) {
            externalPath = GALAXY_TAB_7_0_PLUS_PATH;

        } else if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_NOTE_SC05D) || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_II_SC02C)) {
            // DOCOMO_SAMSUNG_GALAXY_S_II_SC02C shares the Galaxy Note path.
            externalPath = GALAXY_NOTE_PATH;

        } else if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_II_LTE_SC03D)) {
            // The only model that reads EXTERNAL_STORAGE2 when the API-level case does not apply.
            externalPath = System.getenv(ENV_EXTERNAL_STORAGE2);

        } else if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_III_SC06D) || model.equals(ModelName.AU_SAMSUNG_GALAXY_S_III_PROGRE_SCL21)) {
            externalPath = GALAXY_S_III_PATH;

        } else if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_NOTE_II_SC02E)
                        || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_III_ALPHA_SC03E)
                        || model.equals(ModelName.NA_SAMSUNG_GALAXY_S_III_GT_I9300)) {
            // The Note II path also serves the S III alpha and NA_SAMSUNG_GALAXY_S_III_GT_I9300,
            // whereas the two S III models in the branch above get /mnt/extSdCard.
            externalPath = GALAXY_NOTE_II_PATH;

        } else if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S4_SC04E)) {
            // Only DOCOMO_SAMSUNG_GALAXY_S4_SC04E reads EXTERNAL_STORAGE_DOCOMO; the other S4
            // models in the next branch read SECONDARY_STORAGE.
            externalPath = System.getenv(ENV_EXTERNAL_STORAGE_DOCOMO);

        } else if (model.equals(ModelName.CT_SAMSUNG_GALAXY_S4_SCH_I959)
                        || model.equals(ModelName.NA_SAMSUNG_GALAXY_S4_GT_I9505)
                        || model.equals(ModelName.NA_SAMSUNG_GALAXY_S5_SM_G900F)
                        || model.equals(ModelName.NA_SAMSUNG_GALAXY_NOTE_3_SM_N9005)) {
            externalPath = System.getenv(ENV_SECONDARY_STORAGE);

        } else {
            // Fallback for the Galaxy models the factory routes here without a case of their own,
            // namely the SC02B, SC01C and SMT_I9100 constants, at any level other than GB_MR1.
            externalPath = System.getenv(ENV_EXTERNAL_STORAGE);
        }

        return new StoragePath(StoragePath.StorageType.EXTERNAL, externalPath);
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        return Arrays.asList(this.fetch());
    }

    /**
     * Reads Build.VERSION.SDK_INT on each call; fetch() makes its first decision from this value.
     */
    private int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}

/*
 * Maps Build.MODEL, and for one model also the API level, to an external storage path. Four model
 * constants are recognised: two read environment variables, one gets a fixed path, and the last
 * chooses between EXTERNAL_ALT_STORAGE and a fixed path by API level. Any unmatched model or
 * unsupported level throws AssertException instead of falling back to a default. fetchAll just
 * wraps fetch, so it throws in the same cases.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.common.ModelName;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.exception.AssertException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/* package */class ExternalStoragePathFetcherImplMotorola implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplMotorola.class.getName();

    private static final String MOTOROLA_RAZR_IS12M_PATH = "/mnt/sdcard-ext";

    private static final String MOTOROLA_XOOM_HCB_MR2_PATH = "/mnt/external1";

    private static final String ENV_EXTERNAL_ALT_STORAGE = "EXTERNAL_ALT_STORAGE";

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplMotorola() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplMotorola()");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        final String MODEL = Build.MODEL;
        // Every non-throwing branch assigns path. Branches that read the environment can still
        // leave it null when the variable is unset.
        String path = null;

        if (MODEL.equals(ModelName.AU_MOTOROLA_PHOTON_ISW11M)) {
            path = System.getenv(ENV_EXTERNAL_ALT_STORAGE);
        } else if (MODEL.equals(ModelName.AU_MOTOROLA_RAZR_IS12M)) {
            path = MOTOROLA_RAZR_IS12M_PATH;
        } else if (MODEL.equals(ModelName.SB_MOTOROLA_RAZR_M_201M)) {
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else if (MODEL.equals(ModelName.AU_MOTOROLA_XOOM_MZ604)) {
            // There are three outcomes: exactly API_VERSION_HCB_MR1 reads EXTERNAL_ALT_STORAGE,
            // API_VERSION_HCB_MR2 or higher uses /mnt/external1, and any other level throws.
            // getApiLevel is read separately for each test.
            if (this.getApiLevel() == ApiVersion.API_VERSION_HCB_MR1) {
                path = System.getenv(ENV_EXTERNAL_ALT_STORAGE);
            } else if (this.getApiLevel() >= ApiVersion.API_VERSION_HCB_MR2) {
                path = MOTOROLA_XOOM_HCB_MR2_PATH;
            } else {
                throw new AssertException();
            }
        } else {
            // A model not listed above reaches here, and there is no fallback path.
            throw new AssertException();
        }
        return new StoragePath(StorageType.EXTERNAL, path);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Propagates AssertException from fetch; when fetch succeeds, the list has exactly one
        // entry.
        return Arrays.asList(this.fetch());
    }

    /**
     * Returns Build.VERSION.SDK_INT, the running platform's API level, each time it is called.
     */
    private int getApiLevel() {

        return Build.VERSION.SDK_INT;
    }

}

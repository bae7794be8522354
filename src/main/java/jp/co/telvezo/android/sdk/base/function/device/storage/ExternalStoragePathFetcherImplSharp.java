/*
 * Maps Build.MODEL and the API level to an external storage path in four tiers. A six-model group
 * gets /mnt/sdcard/external_sd. One model chooses between that same path and SECONDARY_STORAGE by
 * API level. A five-model group reads SECONDARY_STORAGE. Every other model falls back to
 * /mnt/sdcard2. The result uses the two-argument StoragePath constructor, and fetchAll returns it
 * as a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.common.ModelName;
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
        // The API level is read once up front, but only the single-model branch below uses it.
        final int apiLevel = Build.VERSION.SDK_INT;
        String path = null;

        // These are exact comparisons against ModelName constants. Any model in this group gets
        // the fixed path regardless of API level.
        if ((MODEL.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH09D)) || (MODEL.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_SI_SH01E)) || (MODEL.equals(ModelName.AU_SHARP_AQUOS_PHONE_SERIE_ISW16SH)) || (MODEL.equals(ModelName.AU_SHARP_AQUOS_PHONE_SERIE_SHL21))
                || (MODEL.equals(ModelName.AU_SHARP_AQUOS_PAD_SHT21)) || (MODEL.equals(ModelName.SB_SHARP_AQUOS_PHONE_XX_SBM106SH))) {
            path = SHARP_MOBILE_ICS_SDCARD_PATH;
        } else if (MODEL.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH02E)) {
            // At or above API_VERSION_JB the path comes from the environment. Below it, the model
            // gets the same fixed path as the first group.
            if (apiLevel >= ApiVersion.API_VERSION_JB) {
                path = System.getenv(ENV_SECONDARY_STORAGE);
            } else {
                path = SHARP_MOBILE_ICS_SDCARD_PATH;
            }
        } else if ((MODEL.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH06E)) || (MODEL.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_SI_SH07E)) || (MODEL.equals(ModelName.AU_SHARP_AQUOS_PHONE_SERIE_MINI_SHL24))
                || (MODEL.equals(ModelName.AU_SHARP_AQUOS_PAD_SHT22)) || (MODEL.equals(ModelName.SB_SHARP_AQUOS_PHONE_XX_SBM206SH))) {
            // For this group, an unset SECONDARY_STORAGE makes getenv return null, so the path is
            // null.
            path = System.getenv(ENV_SECONDARY_STORAGE);
        } else {
            // This is the default for all unlisted models, so fetch never throws.
            path = SHARP_MOBILE_SDCARD_PATH;
        }
        return new StoragePath(StorageType.EXTERNAL, path);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size list holding exactly the fetch result.
        return Arrays.asList(this.fetch());
    }

}

/*
 * Reports the external storage path read from the SECONDARY_STORAGE environment variable, with no
 * model check. It uses the four-argument StoragePath constructor with both flags false, and
 * fetchAll returns that result as a one-element list.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath.StorageType;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class ExternalStoragePathFetcherImplKyocera implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplXperia.class.getName();

    private static final String ENV_SECONDARY_STORAGE = "SECONDARY_STORAGE";

    /**
     * コンストラクタ
     * 
     */
    public ExternalStoragePathFetcherImplKyocera() {

        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplKyocera");
    }

    @Override
    public StoragePath fetch() {

        SdkLog.i(LOG_TAG, "ENTER fetch");

        // The variable is read on every call. If it is unset, getenv returns null and that null
        // becomes the path.
        return new StoragePath(StorageType.EXTERNAL, System.getenv(ENV_SECONDARY_STORAGE), false, false);
    }

    @Override
    public List<StoragePath> fetchAll() {

        SdkLog.i(LOG_TAG, "ENTER fetchAll");

        // Fixed-size list holding the single fetch result.
        return Arrays.asList(this.fetch());
    }

}

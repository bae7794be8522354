/*
 * Casio fetcher that reads two environment variables: MICROSD_STORAGE for the main external path
 * and SDHC_STORAGE for a second one. fetch() returns only the microSD entry, while fetchAll()
 * lists both.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplCasio implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplCasio.class.getName();

    private static final String ENV_MICROSD_STORAGE = "MICROSD_STORAGE";

    private static final String ENV_SDHC_STORAGE = "SDHC_STORAGE";

    public ExternalStoragePathFetcherImplCasio() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplCasio");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        return getMicroSdPath();
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // The order is fixed, microSD then SDHC, so index 0 always matches what fetch() returns.
        return Arrays.asList(
                getMicroSdPath(),
                getSdhcPath());
    }

    private StoragePath getMicroSdPath() {
        // getenv returns null for an unset variable, and the value goes into StoragePath
        // unchecked. The same holds for the SDHC lookup below.
        String externalPath = System.getenv(ENV_MICROSD_STORAGE);
        return new StoragePath(StoragePath.StorageType.EXTERNAL, externalPath);
    }

    private StoragePath getSdhcPath() {
        String externalPath = System.getenv(ENV_SDHC_STORAGE);
        return new StoragePath(StoragePath.StorageType.EXTERNAL, externalPath);
    }
}

/*
 * Generic fetcher that the factory uses for unlisted models; it reads the SD card path from
 * environment variables. fetch() wraps the chosen path in an EXTERNAL StoragePath, and fetchAll()
 * returns that single entry.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImpl implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImpl.class.getName();

    public ExternalStoragePathFetcherImpl() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImpl");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        return new StoragePath(StoragePath.StorageType.EXTERNAL, getSdCardPath());
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // Arrays.asList gives a fixed-size list with one element, so callers cannot add to it.
        return Arrays.asList(this.fetch());
    }

    private String getSdCardPath() {

        // Lookup order is EXTERNAL_ALT_STORAGE, then EXTERNAL_STORAGE2, then EXTERNAL_STORAGE; an
        // unset or empty variable moves the lookup on to the next one.
        String pathStr = System.getenv("EXTERNAL_ALT_STORAGE");
        if (pathStr != null && !pathStr.equals("")) {
            return pathStr;
        }

        pathStr = System.getenv("EXTERNAL_STORAGE2");
        if (pathStr != null && !pathStr.equals("")) {
            return pathStr;
        }

        // The last variable is returned without a check, so the result may be null or empty when
        // it is unset.
        pathStr = System.getenv("EXTERNAL_STORAGE");

        return pathStr;
    }
}

/*
 * Folio fetcher that returns the fixed path /storage/sdcard-disk0 as an EXTERNAL StoragePath and
 * does not check that the path exists.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplFolio implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplFolio.class.getName();

    private static final String FOLIO_SDCARD_PATH = "/storage/sdcard-disk0";

    public ExternalStoragePathFetcherImplFolio() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplFolio");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        return new StoragePath(StoragePath.StorageType.EXTERNAL, FOLIO_SDCARD_PATH);
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // Built from fetch(), so both methods report the same single path.
        return Arrays.asList(this.fetch());
    }
}

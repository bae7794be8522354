/*
 * ASUS fetcher that returns the fixed path /Removable/MicroSD as an EXTERNAL StoragePath and does
 * not check that the path exists.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplAsus implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplAsus.class.getName();

    private static final String ASUS_SDCARD_PATH = "/Removable/MicroSD";

    public ExternalStoragePathFetcherImplAsus() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplAsus");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        return new StoragePath(StoragePath.StorageType.EXTERNAL, ASUS_SDCARD_PATH);
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // A one-element list built from fetch(), so both methods report the same path.
        return Arrays.asList(this.fetch());
    }
}

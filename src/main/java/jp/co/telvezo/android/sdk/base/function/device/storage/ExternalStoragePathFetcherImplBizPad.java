/*
 * BizPad fetcher that returns the fixed path /mnt/ext_sdcard as an EXTERNAL StoragePath and does
 * not check that the path exists.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class ExternalStoragePathFetcherImplBizPad implements ExternalStoragePathFetcher {

    private static final String LOG_TAG = ExternalStoragePathFetcherImplBizPad.class.getName();

    private static final String BIZ_PAD_PATH = "/mnt/ext_sdcard";

    public ExternalStoragePathFetcherImplBizPad() {
        SdkLog.i(LOG_TAG, "ENTER ExternalStoragePathFetcherImplBizPad");
    }

    @Override
    public StoragePath fetch() {
        SdkLog.i(LOG_TAG, "ENTER fetch");
        return new StoragePath(StoragePath.StorageType.EXTERNAL, BIZ_PAD_PATH);
    }

    @Override
    public List<StoragePath> fetchAll() {
        SdkLog.i(LOG_TAG, "ENTER fetchAll");
        // A one-element list built from fetch(), so both methods report the same path.
        return Arrays.asList(this.fetch());
    }
}

/*
 * Supplies the internal storage location as a single INTERNAL StoragePath. For the three model
 * strings checked in fetch, the path comes from the EXTERNAL_STORAGE environment variable and is
 * marked as neither unmountable nor formattable. Every other model gets the primary external
 * storage directory with both operations allowed.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;
import android.os.Environment;

import java.util.Arrays;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Xperiaの内部ストレージパスを取得するクラス
 */
class InternalStoragePathFetcherImplXperia implements InternalStoragePathFetcher {
	private final static String LOG_TAG = InternalStoragePathFetcherImplXperia.class.getName();
	private static final String ENV_EXTERNAL_STORAGE = "EXTERNAL_STORAGE";

	public InternalStoragePathFetcherImplXperia() {
		SdkLog.i(LOG_TAG, "ENTER InternalStoragePathFetcherImplXperia");
	}

	@Override
	public StoragePath fetch() {
		SdkLog.i(LOG_TAG, "ENTER fetch");
		StoragePath ext = null;
		String model = Build.MODEL;
        // Model matching is exact and case-sensitive. System.getenv returns null when the variable
        // is unset, so the stored path can then be null.
        if (model.equals("SO-02E") || model.equals("SO-03E") || model.equals("SO-04E")){
			// SO-02E, SO-03E, SO-04Eは環境変数EXTERNAL_STORAGEのパスを返し、アンマウント・フォーマットは不可とする
			ext = new StoragePath(StoragePath.StorageType.INTERNAL, System.getenv(ENV_EXTERNAL_STORAGE), false, false);
		}else{
			ext = new StoragePath(StoragePath.StorageType.INTERNAL, Environment.getExternalStorageDirectory()
					.getPath());
		}

		return ext;
	}

	@Override
	public List<StoragePath> fetchAll() {
		SdkLog.i(LOG_TAG, "ENTER fetchAll");
		StoragePath ext = fetch();

		// Calls fetch afresh on every call and wraps its one result in a fixed-size list that
		// callers cannot grow or shrink.
		return Arrays.asList(ext);
	}
}

/*
 * Checks a Context once at construction and keeps it. Each create call then builds a new
 * ProcessInfoReaderImpl around that same Context, so callers depend only on the ProcessInfoReader
 * interface.
 */
package jp.co.telvezo.android.sdk.base.function.system.process;

import android.content.Context;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class ProcessInfoReaderFactory {
	/** ログ用タグ */
	final private static String TAG = ProcessInfoReaderFactory.class.getName();
	/** コンテキスト */
	private Context mContext = null;

	/**
	 * @brief コンストラクタ。
	 * @throws IllegalArgumentException null ならエラー
	 * @param context
	 *            コンテキスト
	 */
	public ProcessInfoReaderFactory(Context context) throws IllegalArgumentException {
		SdkLog.i(TAG, "ENTER ProcessInfoReaderFactory");
		// Rejecting null here means create never passes a null Context to the reader, whose
		// constructor calls getSystemService on it.
		if (context == null) {
			throw new IllegalArgumentException("引数：Contextがnullです。");
		}
		mContext = context;
	}

	/**
	 * @brief インスタンス生成。
	 * @return プロセス情報インターフェース
	 */
	public ProcessInfoReader create() {
		SdkLog.i(TAG, "ENTER ProcessInfoReader");
		return new ProcessInfoReaderImpl(mContext);
	}
}

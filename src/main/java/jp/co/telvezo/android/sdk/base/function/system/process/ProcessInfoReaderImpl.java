package jp.co.telvezo.android.sdk.base.function.system.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Reads the running processes through the ActivityManager found when it is built.
 */
class ProcessInfoReaderImpl implements ProcessInfoReader {
	/** ログ用タグ */
	final private static String TAG = ProcessInfoReaderImpl.class.getName();
	/** アクティビティマネージャ */
	private ActivityManager mActivityManager = null;

	/**
	 * @brief コンストラクタ。
	 * プロセス情報を読み出すためのアクティビティマネージャをつくる
	 * @param context コンテキスト
	 */
	public ProcessInfoReaderImpl(Context context) {
		SdkLog.i(TAG, "ENTER ProcessInfoReaderImpl");
		// The ActivityManager is fetched once, and every later read goes through it.
		mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/***
	 * @brief
	 * プロセス情報一覧取得。
	 * RunningProcessInfoをProcessInfoのリストに変換し返却する
	 * @return プロセス情報一覧
	 */
	@Override
	public List<ProcessInfo> getProcessInfoList() {
		SdkLog.i(TAG, "ENTER getProcessInfoList");
		// A new list on each call; the result is a snapshot and is not kept here.
		List<ProcessInfo> processInfoList = new ArrayList<ProcessInfo>();
		//　get raw data sets of current running processes from activity manager
		final List<ActivityManager.RunningAppProcessInfo> mProcessList
						= mActivityManager.getRunningAppProcesses();
		ProcessInfo processInfo = null;
		// 　mProcessListを一件ずつprocessInfoに渡してからListに追加
		// convert data
		for (ActivityManager.RunningAppProcessInfo appProcess : mProcessList) {
			processInfo = new ProcessInfo(appProcess);
			// stock to list
			processInfoList.add(processInfo);
		}
		//　processInfoリスト返却
		return processInfoList;
	}
}

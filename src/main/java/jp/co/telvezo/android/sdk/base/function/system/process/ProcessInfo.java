/*
 * Holds a snapshot of one running app process as reported by ActivityManager. The constructor
 * copies each field of a RunningAppProcessInfo once, and the getters return those values as
 * stored, logging an entry message on every call. Nothing refreshes the fields after construction,
 * so an instance does not follow later changes to the process. The constructor is package-private,
 * so instances are built inside this package, as ProcessInfoReaderImpl does for each entry of the
 * running-process list.
 */
package jp.co.telvezo.android.sdk.base.function.system.process;

import android.app.ActivityManager;
import android.content.ComponentName;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class ProcessInfo {
	/** ログ用タグ */
	private static final String TAG = ProcessInfo.class.getName();

	/** プロセスの重要度 */
	private int mImportance;
	/** プロセスの重要度の理由コード */
	private int mImportanceReasonCode;
	/** プロセスの重要度の理由コンポーネント */
	private ComponentName mImportanceReasonComponent;
	/** 上記以外のプロセスIDの重要度の理由は何か */
	private int mImportanceReasonPid;
	/** サービスが直近で使用される順番に対する値 */
	private int mLru;
	/** プロセスID */
	private int mPid;
	/** パッケージリスト */
	private String[] mPkgList;
	/** プロセス名 */
	private String mProcessName;
	/** ユーザーID */
	private int mUid;

	/**
	 * @brief Constructor.
	 * プロセス情報クラスコンストラクタ。
	 * mImportance:プロセスの重要度
	 * mImportanceReasonCode:プロセスの重要度の理由コード
	 * mImportanceReasonComponent:プロセスの重要度の理由コンポーネント
	 * mImportanceReasonPid;プロセスIDの重要度の理由
	 * mLru:サービスが直近使用される順番への値
	 * mPid:プロセスID
	 * mPkgList;パッケージリスト
	 * mProcessName:プロセス名
	 * mUid:ユーザーID
	 * @param _appProcess アプリケーションプロセス情報
	 */
	ProcessInfo(ActivityManager.RunningAppProcessInfo _appProcess) {
		// The log line runs before the argument is read, so a null _appProcess still logs entry
		// and then fails with NullPointerException at the first field read below.
		SdkLog.i(TAG, "ENTER ProcessInfo");
		mImportance = _appProcess.importance;
		mImportanceReasonCode = _appProcess.importanceReasonCode;
		mImportanceReasonComponent = _appProcess.importanceReasonComponent;
		mImportanceReasonPid = _appProcess.importanceReasonPid;
		mLru = _appProcess.lru;
		mPid = _appProcess.pid;
		// Stores the same array reference the platform object holds, not a copy, so changes made
		// through the array returned by getPkgList are seen by every later call.
		mPkgList = _appProcess.pkgList;
		mProcessName = _appProcess.processName;
		mUid = _appProcess.uid;
	}

	/**
	 * 重要度の取得
	 *
	 * @return 重要度
	 */
	public int getImportance() {
		SdkLog.i(TAG, "ENTER getImportance");
		return mImportance;
	}

	/**
	 * 重要度の理由コードの取得
	 *
	 * @return 重要度の理由コード
	 */
	public int getImportanceReasonCode() {
		SdkLog.i(TAG, "ENTER getImportanceReasonCode");
		return mImportanceReasonCode;
	}

	/**
	 * 重要度の理由コンポーネントの取得
	 *
	 * @return 重要度の理由コンポーネント
	 */
	public ComponentName getImportanceReasonComponent() {
		SdkLog.i(TAG, "ENTER getImportanceReasonComponent");
		// Returned as stored, with no null check or default.
		return mImportanceReasonComponent;
	}

	/**
	 * 重要度の理由を含むプロセスのID
	 *
	 * @return プロセスのID
	 */
	public int getImportanceReasonPid() {
		SdkLog.i(TAG, "ENTER getImportanceReasonPid");
		return mImportanceReasonPid;
	}

	/**
	 * サービスが直近で使用される順番に対する値
	 *
	 * @return サービスが直近で使用される順番に対する値
	 */
	public int getLru() {
		SdkLog.i(TAG, "ENTER getLru");
		return mLru;
	}

	/**
	 * PIDの取得
	 *
	 * @return PID
	 */
	public int getPid() {
		SdkLog.i(TAG, "ENTER getPid");
		return mPid;
	}

	/**
	 * パッケージリストの取得
	 *
	 * @return パッケージリスト
	 */
	public String[] getPkgList() {
		SdkLog.i(TAG, "ENTER getPkgList");
		// Hands out the stored array itself, so a caller that writes into it changes this
		// snapshot.
		return mPkgList;
	}

	/**
	 * 処理名の取得
	 *
	 * @return 処理名
	 */
	public String getProcessName() {
		SdkLog.i(TAG, "ENTER getProcessName");
		return mProcessName;
	}

	/**
	 * ユーザIDの取得
	 *
	 * @return ユーザID
	 */
	public int getUid() {
		SdkLog.i(TAG, "ENTER getUid");
		return mUid;
	}
}

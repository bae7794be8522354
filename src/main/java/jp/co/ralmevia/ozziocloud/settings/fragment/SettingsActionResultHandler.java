/*
 * Turns a SettingsActionResult into a bottom sheet for a named settings task. A successful result
 * with items gets a result sheet, other results get an error sheet, and two failure codes only
 * dismiss. The context, task-name resource, SheetHelper and dismiss listener are fixed at
 * construction, and handleResult is the single entry point. Every path that shows a sheet passes
 * the same listener, so the caller decides what happens when the sheet closes.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.text.TextUtils;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;

class SettingsActionResultHandler {

	private final Context mContext;

	private final int mTaskNameId;

	private final SheetHelper mSheetHelper;

	private final SheetHelper.OnDismissSheetListener mOnDismissSheetListener;

	public SettingsActionResultHandler(Context context, int taskNameId,
			SheetHelper sheetHelper, SheetHelper.OnDismissSheetListener onDismissSheetListener) {
		mContext = context;
		mTaskNameId = taskNameId;
		mSheetHelper = sheetHelper;
		mOnDismissSheetListener = onDismissSheetListener;
	}

	private SheetHelper getSheetHelper() {
		return mSheetHelper;
	}

	private String getString(int resId) {
		return mContext.getString(resId);
	}

	private String getString(int resId, Object... args) {
		return mContext.getString(resId, args);
	}

	public void handleResult(SettingsActionResult result) {
		SheetHelper.OnDismissSheetListener onDismissSheetListener = mOnDismissSheetListener;
		// Resolved once because both the done and failed titles embed the task name.
		String taskName = getString(mTaskNameId);

		// SettingsActionResultを元にメッセージを組み立てる
		if (result.isSuccess()) {
			if (! result.hasItems()) {
				// 成功だが項目が無い場合は致命的エラーとして表示
				getSheetHelper().showError(
						getString(R.string.settings_task_failed_title, taskName),
						getString(R.string.error_fatal),
						getString(R.string.error_other_code),
						onDismissSheetListener);
			} else {
				getSheetHelper().showSettingsResult(
						getString(R.string.settings_task_done_title, taskName),
						result,
						onDismissSheetListener);
			}
		} else {
			int failedBy = result.getFailedBy();
			String message;
			switch (failedBy) {
				// Both cases share one silent exit: the listener is invoked directly, no sheet is
				// shown, and the return skips the error log below.
				case SettingsActionResult.FAILED_BY_NOT_ACCESSABLE:
				case SettingsActionResult.FAILED_BY_CONTRACT_FATAL:
					// エラー表示せずにシートを閉じる
					onDismissSheetListener.onDissmissSheet();
					return;
				// Unknown failures get the generic failed message for this task, combined with the
				// other-error code by ErrorUtil.
				case SettingsActionResult.FAILED_BY_UNKNOWN:
					message = getString(R.string.settings_task_failed_message, taskName);
					message = ErrorUtil.buildMessage(message, getString(R.string.error_other_code));
					break;
				default:
					// Every other failure code takes its display text from SettingsActionResult;
					// the emptiness check below covers the case where that text is empty.
					message = SettingsActionResult.getDisplayFailedBy(mContext, failedBy);
			}
			// Logged with an empty message, so only the cause carries detail.
			Log.e(getClass(), "", result.getCause());
			// With an empty message, no sheet is shown and the dismiss listener is not called on
			// this path.
			if (!TextUtils.isEmpty(message)) {
				getSheetHelper().showError(
						getString(R.string.settings_task_failed_title, taskName),
						message,
						onDismissSheetListener);
			}
		}

	}
}

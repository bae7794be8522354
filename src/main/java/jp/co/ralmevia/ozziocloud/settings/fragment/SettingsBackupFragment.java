/*
 * Runs a one-shot settings backup behind a confirmation sheet. On confirmation it checks
 * connectivity, the contract permission and the user's enabled categories. It then executes an
 * AsyncTask that backs those categories up while a progress sheet counts them off. A refused start
 * or a declined prompt finishes the host activity. The result goes through
 * SettingsActionResultHandler, whose dismiss listener also finishes the activity. If there is no
 * activity, or display throws when the task ends, the result is kept in settingsActionResult with
 * dismissFlag set and shown again in onResume.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.util.Arrays;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.core.util.ArrayUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.service.PeriodicalTaskService;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ProgressSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class SettingsBackupFragment extends SheetOwnerFragment {

	/**
	 * While this task is RUNNING, onActivityCreated does not show the confirmation sheet again.
	 */
	private SettingsBackupTask mSettingsBackupTask;

	/**
	 * Created in startSettingsBackup on the calling thread; updateMessage posts through it so the
	 * progress text is always set on that thread.
	 */
	private Handler mHandler;

	/**
	 * Null whenever no progress sheet is showing, which dismissProgress and updateMessage both
	 * rely on.
	 */
	private SheetFragment mProgress;

	/**
	 * Set when the result could not be shown at task end; onResume consumes it once and clears it.
	 */
	private boolean dismissFlag = false;

	/**
	 * Last backup result, kept for the deferred display in onResume.
	 */
	public SettingsActionResult settingsActionResult;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mSettingsBackupTask == null || mSettingsBackupTask.getStatus() != AsyncTask.Status.RUNNING) {
			String title = getString(R.string.settings_backup_confirmation_title);
			String message = getString(R.string.settings_backup_confirmation_message);
			getSheetHelper().showConfirm(title, message, new OnSheetItemSelectListener() {
				@Override
				public void onSheetItemSelect(int which, Bundle args) {
					// Any choice other than index 0, or a start that was refused, ends the
					// activity; after a successful start the activity stays open for the progress
					// and result sheets.
					if (which != 0 || !startSettingsBackup()) {
						getActivity().finish();
					}
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Deferred path from onPostExecute; the handling below matches the normal path there.
		if (dismissFlag) {
			dismissProgress();
			dismissFlag = false;
			SheetHelper.OnDismissSheetListener onDismissSheetListener = new SheetHelper.OnDismissSheetListener() {
				@Override
				public void onDissmissSheet() {
					getActivity().finish();
				}
			};
			SettingsActionResultHandler resultHandler = new SettingsActionResultHandler(getActivity(), R.string.settings_task_name_backup, getSheetHelper(), onDismissSheetListener);
			resultHandler.handleResult(settingsActionResult);
		}
	}

	@Override
	public void onDestroy() {
		// Removes any progress sheet before teardown; the running task itself is not cancelled
		// here.
		dismissProgress();
		super.onDestroy();
	}

	/**
	 * Returns false without starting anything when offline, when the contract disables setting
	 * sync, or when no available category is enabled, and the confirmation callback then finishes
	 * the activity.
	 */
	boolean startSettingsBackup() {
		// オンライン確認
		if (!new CloudOnlineVerifier(getActivity()).verifyOnline()) {
			return false;
		}
		// 権限チェック
		ContractPermission contractPermission = Universe.getInstance().getCloudClient().getContractHandle().getContractPermission();
		ContractPermissionHelper contractPermissionHelper = new ContractPermissionHelper(contractPermission);
		if (contractPermissionHelper.isDisabledSettingSync()) {
			return false;
		}
		// Only these contract-allowed categories are handed to the preference helper, which
		// returns the user's enabled subcategories among them.
		SettingsCategory[] availableCategories = contractPermissionHelper.getAvailableSettingsCategories();
		Log.d(getClass(), "" + Arrays.toString(availableCategories));

		// 有効なバックアップカテゴリを取り出す
		UserPreferenceHelper preferenceHelper = new UserPreferenceHelper(getActivity());
		UserPreferenceHelper.SettingSyncPrefs settingSyncPrefs = preferenceHelper.forSettingSync();
		SettingsSubCategory[] enabledSettingsCategory = settingSyncPrefs.collectEnabledCategories(availableCategories);
		// An empty selection shows a toast and reports failure instead of running an empty backup.
		if (ArrayUtil.isEmpty(enabledSettingsCategory)) {
			// 有効なものが無い
			Toast.makeText(getActivity(), "バックアップ対象を1つ以上有効にしてください", Toast.LENGTH_LONG).show();
			return false;
		}

		// バックアップタスクの開始
		mHandler = new Handler();
		mProgress = getSheetHelper().showProgress("設定バックアップ中です...");
		mSettingsBackupTask = new SettingsBackupTask();
		mSettingsBackupTask.execute(enabledSettingsCategory);

		return true;
	}

	/**
	 * Clearing the field makes repeated calls from onResume, onPostExecute and onDestroy harmless
	 * and stops further updateMessage posts.
	 */
	void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	void updateMessage(final String message) {
		if (mProgress != null) {
			// Captured in a final local so a later dismissProgress that nulls mProgress does not
			// affect an update that is already queued.
			final SheetFragment progress = mProgress;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ProgressSheetFragment.setMessage(progress, message);
				}
			});
		}
	}

	/**
	 * Backs up the given subcategories off the UI thread and acts as the progress listener that
	 * numbers each one as it begins.
	 */
	private class SettingsBackupTask extends AsyncTask<SettingsSubCategory, Void, SettingsActionResult>
			implements BackupSettingsHandle.OnBackupProgressListener {

		private int mSubCategoryCount;
		private int mDoneCount;

		@Override
		protected SettingsActionResult doInBackground(SettingsSubCategory... params) {
			// Resets the periodic setting-sync timer through PeriodicalTaskService before the
			// manual backup starts.
			PeriodicalTaskService.resetSettingSyncTimer(getActivity());

			// The total is the number of subcategories passed in; the done count starts at zero
			// and rises in onBackupBegin.
			mSubCategoryCount = params.length;
			mDoneCount = 0;
			return Universe.getInstance().getCloudClient().getBackupSettingsHandle().backupSettings(this, true, params);
		}

		@Override
		protected void onPostExecute(SettingsActionResult result) {
			if (getActivity() == null) {
				// 表示できなかった場合は onResume で結果を表示する
				settingsActionResult = result;
				dismissFlag = true;
				return;
			}
			// A finishing activity gets no result sheet, and nothing is deferred for it.
			if (getActivity().isFinishing()) {
				return;
			}
			// Stored before display so the catch path can still replay the result in onResume.
			settingsActionResult = result;
			try {
				dismissProgress();
				SheetHelper.OnDismissSheetListener onDismissSheetListener = new SheetHelper.OnDismissSheetListener() {
					@Override
					public void onDissmissSheet() {
						getActivity().finish();
					}
				};
				SettingsActionResultHandler resultHandler = new SettingsActionResultHandler(getActivity(), R.string.settings_task_name_backup, getSheetHelper(), onDismissSheetListener);
				resultHandler.handleResult(result);
			} catch (Exception e) {
				// 表示できなかった場合は onResume で結果を表示する
				dismissFlag = true;
			}
		}

		@Override
		public void onBackupBegin(SettingsSubCategory subCategory) {
			// Incremented before formatting, so with three subcategories the messages count 1 of
			// 3, 2 of 3, then 3 of 3.
			mDoneCount++;
			String message = getString(R.string.settings_task_progress_message,
					subCategory.getDisplayName(), getString(R.string.settings_task_name_backup), mDoneCount, mSubCategoryCount);
			updateMessage(message);
		}
	}
}

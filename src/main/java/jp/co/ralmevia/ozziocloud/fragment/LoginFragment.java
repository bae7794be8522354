/*
 * Runs the sign-in screen. It fills the form from stored credentials, checks the input, and runs
 * authentication in AsyncTask background threads whose listener callbacks save account and device
 * data, create cloud folders, set up preferences and decide how the activity finishes. A
 * ConditionVariable is opened in onResume and closed in onPause, and progress and sheet display
 * wait on it, so background steps pause until the fragment is resumed. Failures travel as
 * LoginFailureException and are mapped to string resource ids for an error sheet. Steps that need
 * a user choice end the task without completing; the sheet listener then resumes login with the
 * saved status bundle or finishes the activity.
 */
package jp.co.ralmevia.ozziocloud.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.ActionDispatchActivity;
import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.repository.ContractRepository;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.DeviceProperty;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;
import jp.co.ralmevia.ozziocloud.helper.UpdateCheckHttp;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ConfirmationSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.DeviceSelectFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.OkSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.FormUtil;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

/**
 * Both background tasks and the UI thread touch this fragment's fields, so the task guards use
 * synchronized (this), and sheet display waits on mSync.
 */
public class LoginFragment extends SheetOwnerFragment {

	/**
	 * Checked before login and before a password reset request; when it reports offline, neither
	 * request is sent.
	 */
	private CloudOnlineVerifier mCloudOnlineVerifier;
	/**
	 * The one progress sheet on screen, or null. showProgress reuses it, so a caller wanting new
	 * text must dismiss it first.
	 */
	private SheetFragment mProgress;
	private LoginTask mLoginTask;
	private ResumeLoginTask mResumeLoginTask;
	/**
	 * Open while the fragment is resumed and closed while paused. It starts open so the first
	 * progress sheet in onActivityCreated does not wait. block() holds a caller until onResume,
	 * onDestroy or onLoginCompleted opens it.
	 */
	ConditionVariable mSync;
	private WaitIdleTask mWaitIdleTask;
	/**
	 * Holds one action deferred until the next onResume, which runs it once and clears it. A later
	 * deferral overwrites an earlier one that has not run yet.
	 */
	private Runnable mPendingOnResume;

	private EditText mEmailView;
	private EditText mPasswordView;
	private CheckBox mSavePasswordView;

	private static final String ARG_AUTO_LOGIN_ALLOWED = "autoLogin";
	/**
	 * Result code used when the user accepts settings restoration. It differs from RESULT_OK, so
	 * the caller can tell a plain login from one that asks for a restore.
	 */
	public static final int RESULT_RESTORATION = Activity.RESULT_FIRST_USER;
	/**
	 * String resource id saved by keepErrorMessage. 0 means none was saved, and onTaskFinished
	 * then uses the generic login-failed message.
	 */
	private int mErrorMessageOfLoginFailed;
	/**
	 * String resource id for the error code shown in the error sheet. 0, which keepErrorMessage
	 * also sets for not-idle failures, makes onTaskFinished use error_other_code.
	 */
	private int mErrorCodeOfLoginFailed;

	UserPreferenceHelper.AuthPrefs mAuthPrefs;
	private SheetHelper mSheetHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final FragmentActivity activity = getActivity();
		mSheetHelper = new SheetHelper(activity, this);
		// Holds the save-password preference that fills the checkbox and is written on each
		// toggle.
		mAuthPrefs = new UserPreferenceHelper(activity).forAuth();
		mCloudOnlineVerifier = new CloudOnlineVerifier(activity);
		mSync = new ConditionVariable(true);

		try {
			// Logs the installed version name; a package lookup failure is only logged and does
			// not stop creation.
			Log.i(getClass(), "App Version:" + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(getClass(), "", e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setTitle("ozzio cloud ログイン");
		final View rootView = inflater.inflate(R.layout.fragment_login, container, false);
		mEmailView = (EditText) rootView.findViewById(R.id.email);
		mPasswordView = (EditText) rootView.findViewById(R.id.password);
		mSavePasswordView = (CheckBox) rootView.findViewById(R.id.save_password);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The form is wired up only when login is possible; otherwise a background wait runs first
		// and calls onLoginAvailable when it ends.
		if (OzzioCloudApplication.isLoginAvailable(getActivity().getApplication())) {
			onLoginAvailable();
		} else {
			startWaitIdleTask();
		}
	}

	/**
	 * Fills and wires the form from the contract repository and may start login at once. A stored
	 * email turns auto-login on and makes the email field read-only. A stored non-empty password
	 * starts login unless arguments set autoLogin to false. Missing arguments or a missing key
	 * count as allowed.
	 */
	void onLoginAvailable() {
		final ContractRepository contractRepo = getContractRepository();
		final String email = contractRepo.getString("email");
		final String password = contractRepo.getString("password");
		mEmailView.setText(email);
		final boolean isEmailReadonly = !TextUtils.isEmpty(email);
		//自動ログイン判定
		Universe.getInstance().getCloudClient().getContractHandle().setAutoLoginEnabled(isEmailReadonly);
		if (isEmailReadonly) {
			//自動ログイン
			FormUtil.setReadonly(mEmailView, isEmailReadonly);
		}
		mPasswordView.setText(password);
		mSavePasswordView.setChecked(mAuthPrefs.shouldSavePassword());
		mSavePasswordView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Writes the preference on each toggle, so the choice is kept even if login is
				// never attempted.
				mAuthPrefs.putSavePasswordEnabled(isChecked);
			}
		});

		final View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_login:
					onLogin();
					break;
				case R.id.login_password_forgotten:
					onRequestNewPassword();
					break;
				default:break;
				}
			}
		};
		getView().findViewById(R.id.btn_login).setOnClickListener(onClickListener);
		getView().findViewById(R.id.login_password_forgotten).setOnClickListener(onClickListener);

		// With an empty stored password nothing starts by itself, and the user must press the
		// login button.
		if (!TextUtils.isEmpty(password)) {
			Bundle args = getArguments();
			if (args == null || args.getBoolean(ARG_AUTO_LOGIN_ALLOWED, true)) {
				onLogin();
			}
		}
	}

	/**
	 * Login tasks are interrupted only while RUNNING, and the idle wait is cancelled without
	 * interruption whenever it has not finished. Opening mSync last releases any background thread
	 * blocked in block(), so it does not wait forever for a resume that will not come.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mLoginTask != null && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			mLoginTask.cancel(true);
		}
		if (mResumeLoginTask != null && mResumeLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
			mResumeLoginTask.cancel(true);
		}
		if (mWaitIdleTask != null && mWaitIdleTask.getStatus() != AsyncTask.Status.FINISHED) {
			mWaitIdleTask.cancel(false);
		}
		mLoginTask = null;
		mResumeLoginTask = null;
		mSync.open();
	}

	/**
	 * Opens the password-reset flow for the address typed in the field; an empty field shows a
	 * toast instead.
	 */
	void onRequestNewPassword() {
		//通信状態の取得
		if (mCloudOnlineVerifier.verifyOnline()) {
			final String email = mEmailView.getText().toString();
			if (TextUtils.isEmpty(email)) {
				Toast.makeText(getActivity(), "メールアドレスが空です", Toast.LENGTH_LONG).show();
			} else {
				startActivity(ActionDispatchActivity.createIntentForRequestNewPassword(getActivity(), email));
			}
		}
	}

	/**
	 * When offline, the update check runs instead of a login attempt; when online, startLoginTask
	 * validates and starts the task.
	 */
	void onLogin() {
		//通信状態の取得
		if (!mCloudOnlineVerifier.verifyOnline()){
			//アプリのバージョン確認
			UpdateCheckHttp appdateCheck = new UpdateCheckHttp(getActivity().getApplicationContext());
			appdateCheck.CheckUpdateApp();
		} else {
			startLoginTask();
		}
	}

	/**
	 * Starts the idle wait unless one is already RUNNING, and shows a waiting progress sheet while
	 * it runs.
	 */
	private synchronized void startWaitIdleTask() {
		if (mWaitIdleTask == null || mWaitIdleTask.getStatus() != AsyncTask.Status.RUNNING) {
			showProgress("ログイン可能になるまでお待ちください");
			mWaitIdleTask = new WaitIdleTask();
			mWaitIdleTask.execute();
		}
	}

	/**
	 * Called on the UI thread from the tasks' onPostExecute. A null result with completed false
	 * starts nothing: a sheet shown during the task, such as restore, import or device choice,
	 * carries the flow forward.
	 */
	void onTaskFinished(Throwable result, boolean completed) {
		// called when a login step has finished, with the error if it failed
		dismissProgress(false);
		final Activity activity = getActivity();
		if (result != null) {
			Log.e(getClass(), "", result);

			// Falls back to the generic message when keepErrorMessage saved nothing, for example
			// when an exception other than LoginFailureException ended the task.
			final int messageId = (mErrorMessageOfLoginFailed == 0) ? R.string.error_login_failed_message :
				mErrorMessageOfLoginFailed;
			final int errorCodeId = (mErrorCodeOfLoginFailed == 0) ? R.string.error_other_code : mErrorCodeOfLoginFailed;
			
			final int finalMessageId = messageId;
			showErrorWaitForResume(
					R.string.error_login_failed_title,
					messageId,
					errorCodeId,
					new SheetHelper.OnDismissSheetListener() {
				@Override
				public void onDissmissSheet() {
					// Finishes the activity after the sheet closes only for the auth-conflicted
					// message, and only while the fragment is still attached and not being
					// removed.
					final boolean alreadyReleased = 
							(finalMessageId == R.string.error_login_auth_conflicted_message) &&
							!isDetached() && !isRemoving();
					if (alreadyReleased) {
						FragmentActivity activity = getActivity();
						if (!activity.isFinishing()) {
							activity.finish();
						}
					}
				}
			});
		} else if (completed) {
			onLoginCompleted(activity, Activity.RESULT_OK);
		}
	}

	void onTaskFinishedWithRestoration() {
		onLoginCompleted(getActivity(), RESULT_RESTORATION);
	}

	/**
	 * Starts the daily periodic task, then the settings sync task. The sync task gets true only
	 * for RESULT_OK and false for RESULT_RESTORATION. It then sets the result, finishes, and opens
	 * mSync so no thread stays blocked.
	 */
	public void onLoginCompleted(Activity activity, int resultCode) {
		activity.startService(PeriodicalTaskIntent.createForDaily(activity));
		activity.startService(
				PeriodicalTaskIntent.createForSettingSync(activity,
						resultCode == Activity.RESULT_OK));
		activity.setResult(resultCode);
		activity.finish();
		mSync.open();
	}

	/**
	 * Meant for background threads: block() pauses the calling task thread while the fragment is
	 * paused and shows the sheet after the next onResume.
	 */
	void showSheetWaitForResume(
			Class<? extends SheetFragment> fragmentClass, Bundle args, String tag,
			OnSheetItemSelectListener listener) {
		// wait until the fragment has resumed before showing the sheet
		mSync.block();
		showSheet(fragmentClass, args, tag, listener);
	}

	//Error表示のみ
	void showErrorWaitForResume(
			int titleId, int messageId, int errorCode, final SheetHelper.OnDismissSheetListener listener) {
		// On the main thread, blocking on mSync while paused would stall the UI, so the strings
		// are resolved now and the sheet is queued in mPendingOnResume instead.
		if (Looper.myLooper() == Looper.getMainLooper() && !isResumed()) {
			final String title = getString(titleId);
			final String message = getString(messageId);
			final String code = getString(errorCode);
			mPendingOnResume = new Runnable() {
				@Override
				public void run() {
					mSheetHelper.showError(title, message, code, listener);
				}
			};
			return;
		}
		// On a background thread, or on the main thread while resumed, this waits until mSync is
		// open and then shows the error at once.
		mSync.block();
		mSheetHelper.showError(getString(titleId), getString(messageId), getString(errorCode), listener);
	}

	/**
	 * Waits for the resumed state, then shows a progress sheet only if none is on screen, so the
	 * text of an existing one is not replaced.
	 */
	void showProgress(String string) {
		mSync.block();
		if (mProgress == null) {
			mProgress = mSheetHelper.showProgress(string);
		}
	}

	/**
	 * waitFor true makes a background caller wait for the resumed state first. The sheet is
	 * dismissed only while the activity is alive and the fragment is resumed. The reference is
	 * cleared in every case so the next showProgress makes a new sheet.
	 */
	void dismissProgress(boolean waitFor) {
		if (waitFor) {
			mSync.block();
		}
		if (mProgress != null) {
			if (!getActivity().isFinishing() && isResumed()) {
				mProgress.dismiss();
			}
			mProgress = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closing the gate makes background progress and sheet display wait until the fragment is
		// visible again.
		mSync.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mSync is reopened and the deferred action is run only when the permission check passes;
		// otherwise the activity is finished.
		if(PermissionUtil.checkPermission(getActivity())){
			mSync.open();
			if (mPendingOnResume != null) {
				// The field is cleared before run() because the action may defer itself again, as
				// WaitIdleTask.onPostExecute does when still not resumed.
				final Runnable pending = mPendingOnResume;
				mPendingOnResume = null;
				pending.run();
			}
		}else{
			//十分な許可を得ていない場合は、Appを起動させない
			getActivity().finish();
		}
	}

	String getEmailText() {
		return mEmailView.getText().toString();
	}

	String getPasswordText() {
		return mPasswordView.getText().toString();
	}

	boolean isSavePasswordChecked() {
		return mSavePasswordView.isChecked();
	}

	/**
	 * Does nothing while a login task is RUNNING. Otherwise it validates the fields: errors go to
	 * the error view, joined with newlines, plus a long toast. Valid input hides the error view
	 * and starts LoginTask.
	 */
	void startLoginTask() {
		synchronized (this) {
			if (mLoginTask != null && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			}
		}
		final ContractHandle contractHandle = Universe.getInstance().getCloudClient().getContractHandle();
		final ValidateResult validateResult = contractHandle.validateForAuth(getEmailText(), getPasswordText());
		if (!validateResult.isValid()) {
			final List<String> messages = validateResult.getMessages(getActivity());
			FormUtil.setText(getView(), R.id.error, TextUtils.join("\n", messages));
			FormUtil.setVisibility(getView(), R.id.error, View.VISIBLE);
			mSheetHelper.showToast(getString(R.string.error_login_failed_message), Toast.LENGTH_LONG);
		} else {
			FormUtil.setVisibility(getView(), R.id.error, View.GONE);
			// LoginTask's constructor reads the form, so it must be built here on the UI thread,
			// not in doInBackground.
			synchronized (this) {
				showProgress("ログインしています");
				mLoginTask = new LoginTask();
				mLoginTask.execute();
			}
		}
	}

	/**
	 * Runs on the task thread before the exception is returned. Cloud failures are mapped from the
	 * status bundle's step and reason. Storage setup failure has fixed resources. Not-idle and
	 * unknown codes get the generic message and code 0.
	 */
	void keepErrorMessage(LoginFailureException e) {
		switch (e.getErrorCode()) {
		case LoginFailureException.CLOUD_ACCESS_FAILED:
			mErrorMessageOfLoginFailed = getErrorMessage(e.getFailedStatus());
			mErrorCodeOfLoginFailed = getErrorCode(e.getFailedStatus());
			break;
		case LoginFailureException.STORAGE_INITIALIZATION_FAILED:
			mErrorMessageOfLoginFailed = R.string.error_login_storage_failed_message;
			mErrorCodeOfLoginFailed = R.string.error_storage_initialization_failed_code;
			break;
		case LoginFailureException.STATE_NOT_IDLE:
		default:
			mErrorMessageOfLoginFailed = R.string.error_login_failed_message;
			mErrorCodeOfLoginFailed = 0;//未定義種別コード
			break;
		}
	}

	/**
	 * Picks the message by the step the login had reached. A missing step key reads as -1 and
	 * falls to the generic message. STEP_UNDEFINED means contract auth itself failed, so the
	 * reason decides. For example, STEP_CONTRACT_AUTH_DONE yields the device-registration message.
	 */
	private static int getErrorMessage(Bundle failedStatus) {
		final int reason = failedStatus.getInt(ContractHandle.Status.EXTRA_REASON);
		int resId;
		switch (failedStatus.getInt(ContractHandle.Status.EXTRA_STEP, -1)) {
		case ContractHandle.Status.STEP_UNDEFINED:
			resId = getContractAuthFailedMessage(reason);
			break;
		case ContractHandle.Status.STEP_CONTRACT_AUTH_DONE:
			resId = R.string.error_login_device_registration_failed_message;
			break;
		case ContractHandle.Status.STEP_DEVICE_REGISTRATION_DONE:
			resId = R.string.error_login_storage_failed_message;
			break;
		default:
			resId = R.string.error_login_failed_message;
			break;
		}
		return resId;
	}

	/**
	 * Same step dispatch as getErrorMessage but for the error-code resource. The default 0 is
	 * turned into error_other_code by onTaskFinished.
	 */
	private static int getErrorCode(Bundle failedStatus) {
		final int reason = failedStatus.getInt(ContractHandle.Status.EXTRA_REASON);
		int resId;
		switch (failedStatus.getInt(ContractHandle.Status.EXTRA_STEP, -1)) {
		case ContractHandle.Status.STEP_UNDEFINED:
			resId = getContractAuthFailedCode(reason);
			break;
		case ContractHandle.Status.STEP_CONTRACT_AUTH_DONE:
			//機器登録エラー
			resId = R.string.error_device_registration_failed_code;
			break;
		case ContractHandle.Status.STEP_DEVICE_REGISTRATION_DONE:
			resId = R.string.error_login_storage_failed_code;
			break;
		default:
			resId = 0;//未定義種別コード
			break;
		}
		return resId;
	}

	/**
	 * Invalid account and wrong password share one message, so the user is not told which of the
	 * two was wrong. Unknown reasons get the generic message.
	 */
	private static int getContractAuthFailedMessage(int reason){
		int resId = 0;
		switch (reason) {
		case ContractHandle.ContractAuthStatus.REASON_INVALID_ACCOUNT:
		case ContractHandle.ContractAuthStatus.REASON_WRONG_PASSWORD:
			//メールアドレス・パスワード不一致
			resId = R.string.error_login_invalid_account_message;
			break;
		case ContractHandle.ContractAuthStatus.REASON_AUTH_CONFLICTED:
			resId = R.string.error_login_auth_conflicted_message;
			break;
		case ContractHandle.ContractAuthStatus.REASON_CONTRACT_MISSING:
			//契約情報なし
			resId = R.string.error_login_contract_missing_message;
			break;
		case ContractHandle.Status.REASON_UNAVAILABLE_ACCESS_SERVER:
			//ユーザサイトに接続不良
			resId = R.string.error_login_usersite_failed_message;
			break;
		default:
			resId = R.string.error_login_failed_message;
			break;
		}
		return resId;
	}

	/**
	 * Matches getContractAuthFailedMessage case for case. Its default is
	 * error_usersite_failed_code, not 0, so any unknown contract-auth reason still shows a
	 * specific code.
	 */
	private static int getContractAuthFailedCode(int reason){
		int resId = 0;
		switch (reason) {
		case ContractHandle.ContractAuthStatus.REASON_INVALID_ACCOUNT:
		case ContractHandle.ContractAuthStatus.REASON_WRONG_PASSWORD:
			//メールアドレス・パスワード不一致
			resId = R.string.error_invalid_account_code;
			break;
		case ContractHandle.ContractAuthStatus.REASON_AUTH_CONFLICTED:
			resId = R.string.error_auth_conflicted_code;
			break;
		case ContractHandle.ContractAuthStatus.REASON_CONTRACT_MISSING:
			//契約情報なし
			resId = R.string.error_contract_missing_code;
			break;
		case ContractHandle.Status.REASON_UNAVAILABLE_ACCESS_SERVER:
			//ユーザサイトに接続不良
			resId = R.string.error_login_usersite_failed_code;
			break;
		default:
			resId = R.string.error_usersite_failed_code;
			break;
		}
		return resId;
	}

	/**
	 * Deletes the stored email and turns auto-login off, so the next start does not lock the field
	 * or log in by itself. It then makes the field editable. It touches a view, so it must run on
	 * the UI thread.
	 */
	void onReleaseEmailReadonly() {
		final ContractRepository.Editor editor = getContractRepository().edit();
		editor.remove("email");
		editor.commit();
		Universe.getInstance().getCloudClient().getContractHandle().setAutoLoginEnabled(false);
		FormUtil.setReadonly(mEmailView, false);
	}

	/**
	 * Runs on the task thread from onAuthComplete, and only until the repository records a
	 * completed first auth. It returns true when login can finish now. It returns false when a
	 * sheet was shown whose listener marks auth completed and finishes the activity.
	 */
	boolean initializeClient(CloudClient cloudClient) {
		final ContractRepository contractRepo = getContractRepository();
		final boolean hasAuthCompleted = contractRepo.hasEverAuthCompleted();
		if (!hasAuthCompleted) {

			//フォルダがあるかを見て、ない場合は新しく作成
			dismissProgress(true);
			showProgress("クラウドストレージを準備しています");

			initializeCategoryFolders(cloudClient);

			final ContractPermission permission = cloudClient.getContractHandle().getContractPermission();
			final ContractPermissionHelper helper = new ContractPermissionHelper(permission);
			// With setting sync disabled, there is nothing to restore or import, so first-time
			// setup ends here.
			if (helper.isDisabledSettingSync()) {
				contractRepo.setAuthCompleted(true);
			} else {
				final SettingsRestoreStatus status = querySettingsRestoreStatus();
				// With no restorable entries, the user only gets import guidance if importable
				// data exists. Either way, login then finishes with RESULT_OK.
				if (!status.hasEntryList()) {
					// settingsリストに復元可能データがない場合

					dismissProgress(true);
					if (existsImportableSettings()) {// インポート対象データがあるか調べる
						showSheetWaitForResume(
								OkSheetFragment.class,
								OkSheetFragment.createArgs(
										getActivity(),
										R.string.login_import_guidance_title,
										R.string.login_import_guidance_message),
								"guidance", new OnSheetItemSelectListener() {
									@Override
									public void onSheetItemSelect(
											int resultCode, Bundle resultData) {
										contractRepo.setAuthCompleted(true);
										onTaskFinished(null, true);
									}
								});
						return false;
					} else {
						contractRepo.setAuthCompleted(true);
					}
				} else {
					// With restorable entries, cancel finishes with RESULT_OK and accept finishes
					// with RESULT_RESTORATION. Both mark auth completed first, so this prompt does
					// not come back on the next login.
					showSheetWaitForResume(
							ConfirmationSheetFragment.class,
							ConfirmationSheetFragment.createArgs(
									getActivity(),
									R.string.login_restoration_confirmation_title,
									R.string.login_restoration_confirmation_message),
							"confirm", new OnSheetItemSelectListener() {
								@Override
								public void onSheetItemSelect(int resultCode, Bundle resultData) {
									switch (resultCode) {
									case ConfirmationSheetFragment.RESULT_CANCEL:
										contractRepo.setAuthCompleted(true);
										onTaskFinished(null, true);
										break;
									case ConfirmationSheetFragment.RESULT_OK:
										contractRepo.setAuthCompleted(true);
										onTaskFinishedWithRestoration();
										break;
									default:
										Log.e(
												LoginFragment.class,
												"Unknown ResultCode: " + resultCode);
										break;
									}
								}
							});
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks each importable subcategory in order and returns true at the first non-empty list.
	 * The first failed query shows a toast on the UI thread and returns false, so a failure counts
	 * as nothing to import.
	 */
	private boolean existsImportableSettings() {
		final BackupSettingsHandle backupSettingsHandle =
				Universe.getInstance().getCloudClient().getBackupSettingsHandle();
		for (final SettingsCategory sc : SettingsCategory.listImportables()) {
			for (final SettingsSubCategory cat : sc.getImportableSubCategories()) {
				final SettingsListResult<SettingsImportEntry> result = 
						backupSettingsHandle.listImportableSettings(cat);
				if (!result.isSuccess()) {
					Log.w(getClass(), result.getErrorLog(getActivity()), result.getCause());
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoginFragment.this.getSheetHelper()
								.showToast(
									result.getErrorMessage(LoginFragment.this.getActivity()),
									Toast.LENGTH_LONG);
						}
					});
					return false;
				}
				if (!result.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A failed query is only logged and toasted; the status is still built from the result's list,
	 * which hasEntryList treats as empty when null.
	 */
	private SettingsRestoreStatus querySettingsRestoreStatus() {
		final BackupSettingsHandle backupSettingsHandle =
				Universe.getInstance().getCloudClient().getBackupSettingsHandle();
		final SettingsListResult<SettingsRestoreEntry> result =
				backupSettingsHandle.listRestorableSettings();
		if (!result.isSuccess()) {
			Log.w(getClass(), result.getErrorLog(getActivity()), result.getCause());
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LoginFragment.this.getSheetHelper()
						.showToast(
							result.getErrorMessage(LoginFragment.this.getActivity()),
							Toast.LENGTH_LONG);
				}
			});
		}
		final ContractRepository contractRepo = getContractRepository();
		return new SettingsRestoreStatus(
				result.getList(),
				contractRepo.getString("deviceName"));
	}

	private static class SettingsRestoreStatus {
		private final List<SettingsRestoreEntry> mEntryList;

		public SettingsRestoreStatus(List<SettingsRestoreEntry> entryList, String deviceName) {
			mEntryList = entryList;
		}

		/**
		 * False for a null or empty list, which sends initializeClient to the import check instead
		 * of the restore prompt.
		 */
		public boolean hasEntryList() {
			return (mEntryList != null && !mEntryList.isEmpty());
		}
	}

	/**
	 * Lists the cloud root once, then creates each copy-destination category folder whose path
	 * name is not there. Names are compared exactly. A null or failed mkdir result stops setup
	 * with STORAGE_INITIALIZATION_FAILED, which the task maps to the storage error message and
	 * code.
	 */
	private void initializeCategoryFolders(CloudClient cloudClient) {
		final CloudFilesHandle cloudFilesHandle = cloudClient.getCloudFilesHandle();
		final List<FileInfo> cloudRootFiles = cloudFilesHandle.listFiles();
		final ArrayList<String> cloudRootFileNames = new ArrayList<String>(cloudRootFiles.size());
		for (FileInfo fileInfo : cloudRootFiles) {
			cloudRootFileNames.add(fileInfo.name);
		}

		for (CloudFolder.MainCategory category : CloudFolder.MainCategory.valuesForCopyDestiny()) {
			if (!cloudRootFileNames.contains(category.getPathName())) {
				CloudFilesResult result =
						cloudFilesHandle.mkdir(CloudFolder.getAbsolutePath(category));
				if (result == null || !result.isSuccess()) {
					throw new LoginFailureException(LoginFailureException.STORAGE_INITIALIZATION_FAILED);
				}
			}
		}
	}

	/**
	 * Adds the chosen device id to the failed-registration status before resuming. A null address
	 * leaves any address the bundle already holds; the new-device choice passes an empty id and
	 * null.
	 */
	void resumeLogin(Bundle status, String deviceId, String physicalAddress) {
		status.putString(ContractHandle.DeviceRegistrationStatus.EXTRA_DEVICE_ID, deviceId);
		if (physicalAddress != null) {
			status.putString(ContractHandle.DeviceRegistrationStatus.EXTRA_PHYSICAL_ADDRESS, physicalAddress);
		}
		resumeLogin(status);
	}

	/**
	 * Replaces the progress text and starts a ResumeLoginTask that continues auth from the saved
	 * status bundle.
	 */
	private void resumeLogin(Bundle status) {
		dismissProgress(true);
		showProgress("ログインを再開しています");
		mResumeLoginTask = new ResumeLoginTask(status);
		mResumeLoginTask.execute();

	}

	/**
	 * Asks whether to overwrite the conflicting registration. OK resumes with the same id and
	 * address; cancel leaves login stopped, and the form stays available.
	 */
	private void onDeviceConflict(final String deviceId, final String physicalAddress, final Bundle status) {
		showSheetWaitForResume(
				ConfirmationSheetFragment.class
				, ConfirmationSheetFragment.createArgs(getActivity(),
						R.string.login_overwrite_confirmation_title,
						R.string.login_overwrite_confirmation_message),
						"confirm",
						new OnSheetItemSelectListener() {
							@Override
							public void onSheetItemSelect(int resultCode, Bundle resultData) {
								switch (resultCode) {
								case ConfirmationSheetFragment.RESULT_CANCEL:
									break;
								case ConfirmationSheetFragment.RESULT_OK:
									//上書き
									resumeLogin(status, deviceId, physicalAddress);
									break;
								default:
									Log.e(LoginFragment.class, "Unknown ResultCode: " + resultCode);
									break;
								}
							}
						});
	}

	/**
	 * The selected index comes from the sheet's result data and indexes the same list the sheet
	 * was given. Choosing a new device resumes with an empty id.
	 */
	private void onDeviceFoundMany(final List<DeviceProperty> devices, final Bundle status) {
		showSheetWaitForResume(
				DeviceSelectFragment.class
				, DeviceSelectFragment.createArgs(devices)
				, "deviceSelect"
				, new OnSheetItemSelectListener() {
					@Override
					public void onSheetItemSelect(int resultCode, Bundle resultData) {
						switch (resultCode) {
						case DeviceSelectFragment.RESULT_OK:
							int deviceIndex = resultData.getInt(DeviceSelectFragment.KEY_DATA_DEVICE_INDEX);
							DeviceProperty deviceProperty = devices.get(deviceIndex);
							resumeLogin(status,
									deviceProperty.deviceId.id,
									deviceProperty.physicalAddress);
							break;
						case DeviceSelectFragment.RESULT_NEW_DEVICE:
							resumeLogin(status, "", null);
							break;
						case DeviceSelectFragment.RESULT_CANCEL:
							break;
						default:
							Log.w(LoginFragment.class, "Unknown Result: " + resultCode);
							break;
						}
					}
				});
	}

	/**
	 * Runs the full auth on a background thread. The listener's callbacks do the per-step work,
	 * and its completed flag tells onTaskFinished whether to finish the activity.
	 */
	private class LoginTask extends AsyncTask<Void, Void, Throwable> {
		private final String mEmail;
		private final String mPassword;
		private final RespondAuthListener mRespondAuthListener;

		/**
		 * Captures the form values and the save-password choice on the UI thread, because
		 * doInBackground must not read views.
		 */
		public LoginTask() {
			mEmail = getEmailText();
			mPassword = getPasswordText();
			mRespondAuthListener = new RespondAuthListener(isSavePasswordChecked());
		}

		@Override
		protected Throwable doInBackground(Void... arg0) {
			try {
				final CloudClient cloudClient = Universe.getInstance().getCloudClient();
				// The listener callbacks here may block on mSync or throw LoginFailureException;
				// such an exception reaching this method is caught below.
				cloudClient.getContractHandle().requestAuth(
						mEmail, mPassword, mRespondAuthListener);
				//サーバーからTrashBoxの日数を取得
				TrashcanHandle trashcanHandler = cloudClient.getTrashcanHandle();
				ContractHandle contractHandle = cloudClient.getContractHandle();
				// Old trash is removed using the retention days in the account info, only after
				// requestAuth returns without throwing.
				trashcanHandler.deleteOldGarbage(contractHandle.getAccountInfo().trashBoxDay);
			} catch (LoginFailureException e) {
				//エラーメッセージの保存
				keepErrorMessage(e);
				// Each failure path disposes the auth state and returns the exception instead of
				// throwing, so onPostExecute can show the error.
				Universe.getInstance().getCloudClient().getContractHandle().disposeAuth();
				return e;
			} catch (Throwable e) {
				Universe.getInstance().getCloudClient().getContractHandle().disposeAuth();
				return e;
			}
			
			//最新バージョン取得
			UpdateCheckHttp appdateCheck = new UpdateCheckHttp(getActivity().getApplicationContext());
			appdateCheck.CheckUpdateApp();
			
			return null;
		}

		@Override
		protected void onPostExecute(Throwable result) {
			onTaskFinished(result, mRespondAuthListener.isCompleted());
		}
	}

	/**
	 * Continues an interrupted auth from a device-registration status bundle, after the user chose
	 * a device or confirmed overwrite.
	 */
	private class ResumeLoginTask extends AsyncTask<Void, Void, Throwable> {
		private final Bundle mSavedStatus;
		private final RespondAuthListener mRespondAuthListener;

		public ResumeLoginTask(Bundle savedStatus) {
			// Copies the bundle so later changes to the caller's status do not reach the task.
			mSavedStatus = new Bundle(savedStatus);
			// Built with false, so this listener never saves a password.
			mRespondAuthListener = new RespondAuthListener(false);
		}

		@Override
		protected Throwable doInBackground(Void... params) {
			try {
				final CloudClient cloudClient = Universe.getInstance().getCloudClient();
				cloudClient.getContractHandle().resumeAuth(mSavedStatus, mRespondAuthListener);
			} catch (LoginFailureException e) {
				//エラーメッセージの保存
				keepErrorMessage(e);
				Universe.getInstance().getCloudClient().getContractHandle().disposeAuth();
				return e;
			} catch (Throwable e) {
				Universe.getInstance().getCloudClient().getContractHandle().disposeAuth();
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Throwable result) {
			onTaskFinished(result, mRespondAuthListener.isCompleted());

		}
	}

	/**
	 * Receives each auth step's callback on the task thread. Failures are turned into
	 * LoginFailureException, success data is saved, and mCompleted is set at the end.
	 */
	protected class RespondAuthListener implements ContractHandle.OnRespondAuthListener {

		/**
		 * Stays false unless onAuthComplete runs and initializeClient returns true, so any failure
		 * or sheet handoff leaves it false.
		 */
		private boolean mCompleted;
		private final boolean mShoudSavePassword;

		public RespondAuthListener(boolean shouldSavePassword) {
			mShoudSavePassword = shouldSavePassword;
		}

		public boolean isCompleted() {
			return mCompleted;
		}

		@Override
		public void onContractAuthFailed(Bundle failedStatus, Throwable throwable) {
			final int reason = failedStatus.getInt(ContractHandle.Status.EXTRA_REASON);
			Log.e(getClass(), "onContractAuthFailed: " + reason);
			// Only an unknown account unlocks the email field; a wrong password keeps it
			// read-only.
			if (reason == ContractHandle.ContractAuthStatus.REASON_INVALID_ACCOUNT) {
				// release readonly state of email view
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onReleaseEmailReadonly();
					}
				});
			}
			if (throwable != null) {
				throw new LoginFailureException(throwable, failedStatus);
			} else {
				throw new LoginFailureException(failedStatus);
			}
		}

		/**
		 * Stores email and cmid from the auth result. The password is written only when the
		 * checkbox was ticked as the task was built.
		 */
		@Override
		public void onContractAuthSucceeded(Bundle succeededStatus) {
			final ContractRepository contractRepo = getContractRepository();
			final ContractRepository.Editor editor = contractRepo.edit();
			editor.putString("email", succeededStatus.getString(ContractHandle.ContractAuthStatus.EXTRA_EMAIL));
			editor.putString("cmid", succeededStatus.getString(ContractHandle.ContractAuthStatus.EXTRA_CMID));
			if (mShoudSavePassword) {
				editor.putString(
						"password", succeededStatus.getString(ContractHandle.ContractAuthStatus.EXTRA_PASSWORD));
			}
			editor.commit();
		}

		/**
		 * Device conflict and device selection show a sheet and return without throwing, so the
		 * task can end with no error and not completed. Every other reason throws.
		 */
		@Override
		public void onDeviceRegistrationFailed(Bundle failedStatus, Throwable throwable) {
			//アプリのバージョン確認
			UpdateCheckHttp appdateCheck = new UpdateCheckHttp(getActivity().getApplicationContext());
			appdateCheck.CheckUpdateApp();
			final int reason = failedStatus.getInt(ContractHandle.Status.EXTRA_REASON);
			switch (reason) {
			case ContractHandle.DeviceRegistrationStatus.REASON_DEVICE_CONFLICT:
				onDeviceConflict(
					failedStatus.getString(ContractHandle.DeviceRegistrationStatus.EXTRA_DEVICE_ID),
					failedStatus.getString(ContractHandle.DeviceRegistrationStatus.EXTRA_PHYSICAL_ADDRESS),
					failedStatus);
				break;
			case ContractHandle.DeviceRegistrationStatus.REASON_DEVICE_SELECT:
				// The candidates arrive as a JSON string; the anonymous TypeReference keeps the
				// element type so the list holds DeviceProperty objects.
				List<DeviceProperty> deviceCandidates = JSON.decode(
						failedStatus.getString(ContractHandle.DeviceRegistrationStatus.EXTRA_DEVICE_CANDIDATES),
						new TypeReference<List<DeviceProperty>>() {} // to generic type info
					);
				onDeviceFoundMany(deviceCandidates, failedStatus);
				break;
			default:
				Log.e(getClass(), "onDeviceRegistrationFailed: " + reason);
				if (throwable != null) {
					throw new LoginFailureException(throwable, failedStatus);
				} else {
					throw new LoginFailureException(failedStatus);
				}
			}
		}

		@Override
		public void onDeviceRegistrationSucceeded(Bundle succeededStatus) {
			final String deviceId = succeededStatus.getString(ContractHandle.DeviceRegistrationStatus.EXTRA_DEVICE_ID);
			final String deviceName = succeededStatus.getString(ContractHandle.DeviceRegistrationStatus.EXTRA_DEVICE_NAME);
			final String physicalAddress = succeededStatus.getString(ContractHandle.DeviceRegistrationStatus.EXTRA_PHYSICAL_ADDRESS);
			saveDeviceInformation(deviceId, deviceName, physicalAddress);
		}

		@Override
		public void onStorageAuthFailed(Bundle failedStatus, Throwable throwable) {
			Log.e(getClass(), "onStorageAuthFailed" + failedStatus.getInt(ContractHandle.Status.EXTRA_REASON));
			if (throwable != null) {
				throw new LoginFailureException(throwable, failedStatus);
			} else {
				throw new LoginFailureException(failedStatus);
			}
		}

		@Override
		public void onStorageAuthSucceeded(Bundle succeededStatus) {
			// Writes the application state right after storage auth succeeds.
			OzzioCloudApplication.setState(getActivity().getApplication(), 1);
		}

		@Override
		public void onAuthComplete() {
			final CloudClient cloudClient = Universe.getInstance().getCloudClient();
			final ContractHandle contractHandle = cloudClient.getContractHandle();
			final UserPreferenceHelper prefHelper = new UserPreferenceHelper(getActivity());
			prefHelper.putAccountInfo(contractHandle.getAccountInfo());
			final ContractPermission permission = contractHandle.getContractPermission();

			if (permission.isValid()) {
				if (permission.isEnabled(ContractPermission.Field.CLOUD_CAMERA_SYNC)) {
					prefHelper.forCameraSync().initIfFirst(
							permission.isDefaultOn(ContractPermission.Field.CLOUD_CAMERA_SYNC));
				}
				prefHelper.forCloud().setShouldNotifyCloudMessage(
						permission.isEnabled(ContractPermission.Field.CLOUD_MESSAGE));
				final UserPreferenceHelper.SettingSyncPrefs settingSyncPrefs = prefHelper.forSettingSync();
				final boolean enableSettingSync = permission.isEnabled(ContractPermission.Field.SETTINGS_WHOLE);
				settingSyncPrefs.initIfFirst(enableSettingSync);
				for (final SettingsCategory sc : SettingsCategory.listExportables()) {
					final ContractPermission.Field field = ContractPermissionHelper.getField(sc);
					if (enableSettingSync && permission.isEnabled(field)) {
						settingSyncPrefs.initIfFirst(
								sc, (enableSettingSync ? permission.isDefaultOn(field) : false));
					}
				}
			}
			// runs on the auth task's thread, not the UI thread
			mCompleted = initializeClient(cloudClient);
		}
	}

	/**
	 * Blocks a background thread until the application is idle. A not-idle return becomes a
	 * STATE_NOT_IDLE failure, shown with the generic message and error_other_code.
	 */
	private class WaitIdleTask extends AsyncTask<Void, Void, Throwable> {
		@Override
		protected Throwable doInBackground(Void... params) {
			final boolean isIdle = OzzioCloudApplication.waitForIdle(getActivity().getApplication());
			if (!isIdle) {
				return new LoginFailureException(LoginFailureException.STATE_NOT_IDLE);
			}
			return null;
		}
		@Override
		protected void onPostExecute(final Throwable result) {
			// If the task ends while paused, handling is queued for onResume, which calls this
			// method again with the same result.
			if (!isResumed()) {
				mPendingOnResume = new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				};
				return;
			}
			if (result != null) {
				onTaskFinished(result, false);
			} else {
				dismissProgress(true);
				onLoginAvailable();
			}
		}
	}

	/**
	 * Carries a failure out of the auth callbacks to the task. Cloud failures keep the step and
	 * reason bundle; local failures carry only a code.
	 */
	private static class LoginFailureException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public static final int STATE_NOT_IDLE = 0;
		public static final int CLOUD_ACCESS_FAILED = 1;
		public static final int STORAGE_INITIALIZATION_FAILED = 2;

		private final int mErrorCode;

		/**
		 * The int constructor sets an empty bundle, so this is never null, and getInt reads on it
		 * return 0.
		 */
		private final Bundle mFailedStatus; // if CLOUD_ACCESS_FAILED

		public LoginFailureException(Bundle failedStatus) {
			// message names the failure reason and the step where it failed
			super("Login Failure: " + failedStatus.getInt(ContractHandle.Status.EXTRA_REASON) +
					" on " +
					failedStatus.getInt(ContractHandle.Status.EXTRA_STEP)
					);
			mFailedStatus = failedStatus;
			mErrorCode = CLOUD_ACCESS_FAILED;
		}

		public LoginFailureException(Throwable throwable, Bundle failedStatus) {
			super(throwable);
			mFailedStatus = failedStatus;
			mErrorCode = CLOUD_ACCESS_FAILED;
		}

		public LoginFailureException(int errorCode) {
			super("Login Failed: " + errorCode);
			mErrorCode = errorCode;
			// Empty status so any code that reads the failed status never gets null.
			mFailedStatus = new Bundle();
		}

		public int getErrorCode() {
			return mErrorCode;
		}

		public Bundle getFailedStatus() {
			return mFailedStatus;
		}
	}

	/**
	 * Saves id and name in one commit; the physical address is not stored here.
	 */
	void saveDeviceInformation(String deviceId, String deviceName, String physicalAddress) {
		final ContractRepository contractRepo = getContractRepository();
		contractRepo.edit()
			.putString("deviceId", deviceId)
			.putString("deviceName", deviceName)
			.commit();
	}

	ContractRepository getContractRepository() {
		return OzzioCloudApplication.getContractRepository(getActivity().getApplication());
	}

	/**
	 * Lets a caller turn off the automatic login that onLoginAvailable otherwise starts when a
	 * stored password exists.
	 */
	public static Bundle createArgs(boolean autoLoginAllowed) {
		return new BundleBuilder()
				.putBoolean(ARG_AUTO_LOGIN_ALLOWED, autoLoginAllowed)
				.build();
	}

}

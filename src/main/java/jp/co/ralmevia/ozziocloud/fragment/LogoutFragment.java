/*
 * Runs the logout screen in one of two modes, picked by the fragment arguments. In forced mode,
 * built by createArgsForForce, logout starts at once and an error sheet follows. Otherwise a
 * confirmation sheet is shown first, and its message depends on whether the progressive files
 * repository still holds items. Logout runs ContractLogoutTask on an AsyncTask while a progress
 * sheet is shown. mProgress is set when the task starts and cleared when it ends, so it both
 * blocks a second start and marks completion. When the task ends, onTerminateTask dismisses the
 * progress sheet and launches HomeActivity with its logout intent, after the error sheet is
 * dismissed in forced mode.
 */
package jp.co.ralmevia.ozziocloud.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import jp.co.ralmevia.ozziocloud.HomeActivity;
import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.DateChengedBroadcast;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ConfirmationSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;
import jp.co.ralmevia.ozziocloud.task.ContractLogoutTask;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;

/**
 * ログアウト概要・ログアウト確認Fragment
 */
public class LogoutFragment extends SheetOwnerFragment {
    /**
     * Argument keys shared by createArgsForForce, which writes them, and by onActivityCreated and
     * getLevel, which read them back.
     */
    private static final String ARG_FORCE = "force";
    private static final String ARG_LEVEL = "level";
    private static final String ARG_MESSAGE_ID = "messageId";
    private static final String ARG_ERROR_CODE = "error_code";

    /**
     * Non-null from the moment a logout task starts until onTerminateTask handles its result.
     */
    private SheetFragment mProgress;
    /**
     * Set only when ARG_FORCE is true; it selects the error-sheet path and the level that getLevel
     * reports.
     */
    private boolean mForceLogout;
    private int mErrorMessageId;
    private int mErrorCodeId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        // Missing arguments, or a false force flag, fall through to the confirmation path.
        if (args != null && args.getBoolean(ARG_FORCE)) {
            // 強制ログアウトの場合は、確認せずにログアウトしてエラーを通知する
            mForceLogout = true;
            // These fallback resource IDs apply only when a key is absent.
            mErrorMessageId = args.getInt(ARG_MESSAGE_ID,
                    R.string.error_forcelogout_default_message);
            mErrorCodeId = args.getInt(ARG_ERROR_CODE,
                    R.string.error_other_cloud_code);

            Toast.makeText(getActivity(), "認証エラーにより強制ログアウトします", Toast.LENGTH_LONG).show();

            onLogout();
        } else {
            final ProgressiveFilesRepository repository = getProgressiveFilesRepository();
            // Example: a count of 3 selects the progressing message; a count of 0 selects the
            // plain confirmation.
            int rest = repository.getCount();
            int messageId = rest > 0 ?
                    R.string.logout_progressing_confirmation_message :
                    R.string.logout_confirmation_message;

            showSheet(ConfirmationSheetFragment.class,
                    ConfirmationSheetFragment.createArgs(getActivity(),
                            R.string.logout_confirmation_title,
                            messageId),
                    "confirm", new OnSheetItemSelectListener() {
                        @Override
                        public void onSheetItemSelect(int resultCode, Bundle data) {
                            // Only result code 0 counts as OK; any other code closes the activity
                            // without logging out.
                            if (resultCode == 0) {
                                // OKを押した場合はログアウト処理を実行
                                onLogout();
                                // onLogout only starts the background task and returns, so this
                                // unregister runs while logout is still in progress.
                                DateChengedBroadcast.unregisterDateChangeReceiver(getActivity());
                            } else {
                                getActivity().finish();
                            }
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activityに戻ってきた際に権限保持確認をして、権限剥奪されていたら画面を閉じる
        final Activity activity = getActivity();
        if (!PermissionUtil.checkPermission(activity)) {
            activity.finish();
        }
    }

    /**
     * The level is later passed to ContractLogoutTask through getLevel; messageId and errorCode
     * are string resource IDs shown in the error sheet.
     */
    public static Bundle createArgsForForce(int level, int messageId, int errorCode) {
        return new BundleBuilder()
                .putBoolean(ARG_FORCE, true)
                .putInt(ARG_LEVEL, level)
                .putInt(ARG_MESSAGE_ID, messageId)
                .putInt(ARG_ERROR_CODE, errorCode)
                .build();
    }

    ProgressiveFilesRepository getProgressiveFilesRepository() {
        return OzzioCloudApplication.getProgressiveFilesRepository(getActivity().getApplication());
    }

    /**
     * A second call while a task is running does nothing, because mProgress is already set.
     */
    void onLogout() {
        if (mProgress == null) {
            mProgress = getSheetHelper().showProgress(getString(R.string.logout_progress_message));
            new TerminateTask().execute();
        }
    }

    void onTerminateTask() {
        final FragmentActivity activity = getActivity();
        // The task can finish after the activity has gone away; no UI is touched then, and
        // mProgress stays set, so onLogout will not start another task.
        if (activity == null || activity.isFinishing()) return;
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
            // In forced mode, HomeActivity is launched only after the user dismisses the error
            // sheet.
            if (mForceLogout) {
                // 強制ログアウト
                getSheetHelper().showError(
                        getString(R.string.error_forcelogout_title),
                        getString(mErrorMessageId),
                        getString(mErrorCodeId),
                        new SheetHelper.OnDismissSheetListener() {
                            @Override
                            public void onDissmissSheet() {
                                finishApplication();
                            }
                        });
            } else {
                finishApplication();
            }
        }
    }

    void finishApplication() {
        // ログアウト用のIntentでHomeActivityを起動する
        startActivity(HomeActivity.createIntentForLogout(getActivity()));
    }

    /**
     * A confirmed logout always uses level 1; a forced one uses the stored level, which is 0 if
     * the key is absent.
     */
    int getLevel() {
        return mForceLogout ? getArguments().getInt(ARG_LEVEL) : 1;
    }

    /**
     * doInBackground runs on a worker thread, and onPostExecute runs on the main thread, where
     * onTerminateTask updates the UI.
     */
    private class TerminateTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // The contract logout runs synchronously here, so onPostExecute fires only after it
            // returns.
            ContractLogoutTask task = new ContractLogoutTask(getActivity(), getActivity().getApplication(), getLevel());
            task.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onTerminateTask();
        }
    }
}

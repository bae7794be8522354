/*
 * Routes incoming intents to cloud account actions, either by the path of a data URI plus the
 * intent action, or by a custom action when the intent has no data. Most routes map to a
 * UserSiteViewId, which OpenUserSiteTask resolves in the background through the contract handle.
 * That task then starts UserSiteActivity, or shows an error toast, and finishes. The
 * settings-backup insert, license and cancel routes add a fragment instead and leave the activity
 * open. The static factory methods build the intents that onCreate matches, so a new route needs a
 * constant, a factory and a branch kept in step.
 */
package jp.co.ralmevia.ozziocloud;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloudfiles.fragment.CloudTaskCancelFragment;
import jp.co.ralmevia.ozziocloud.contract.ContractClient;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.fragment.OpenSourceLicenseFragment;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategoryType;
import jp.co.ralmevia.ozziocloud.settings.fragment.SettingsBackupFragment;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.SimpleSelectListenerStack;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.AppUtil;

/**
 * 内部URIやアクションを持つIntentを各処理へ振り分けるActivity。
 */
public class ActionDispatchActivity extends SherlockFragmentActivity implements OnSheetItemListenerHolder {
    /**
     * Custom actions used only on intents without a data URI; onCreate checks them in its no-data
     * branch.
     */
    private static final String ACTION_CANCEL = "jp.co.ralmevia.ozziocloud.action.CANCEL";
    private static final String ACTION_TOAST = "jp.co.ralmevia.ozziocloud.action.TOAST";
    /**
     * Each path constant is compared with data.getPath() of a URI built by createIntentForPath, so
     * the factory and the dispatcher always share these values.
     */
    private static final String PATH_ACCOUNT_PASSWORD = "/account/password";
    private static final String PATH_DEVICE_INFO = "/device/info";
    private static final String PATH_SHARE_LINK = "/share/link";
    private static final String PATH_MESSAGE_LIST = "/message";
    private static final String PATH_SETTINGS_BACKUP = "/settings/backup";
    /**
     * Extra keys written by createIntentForSettingsView and read back with getSerializableExtra in
     * the settings-backup view branch.
     */
    private static final String EXTRA_MAIN_CATEGORY = "mainCategory";
    private static final String EXTRA_SUB_CATEGORY = "subCategory";
    private static final String PATH_TRASHCAN_SETTINGS = "/trashcan/settings";
    private static final String PATH_LICENSE_OPENSOURCE = "/license/sourcecode";


    /**
     * Holds the task most recently started by startOpenUserSite.
     */
    private OpenUserSiteTask mOpenUserSiteTask;
    private CloudOnlineVerifier mCloudOnlineVerifier;
    /**
     * Returned through getSelectListenerStack to satisfy OnSheetItemListenerHolder; it is rebuilt
     * on every creation.
     */
    private SimpleSelectListenerStack mSelectListenerStack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it already applies when fragments are restored
        // or added.
        setTheme(R.style.Theme_OzzioCloud);
        super.onCreate(savedInstanceState);

        // These helpers are created on every creation, including recreation, whereas intent
        // dispatch below runs only once.
        mSelectListenerStack = new SimpleSelectListenerStack();
        mCloudOnlineVerifier = new CloudOnlineVerifier(this);

        // Dispatch only on a fresh start; on recreation the fragment manager restores any fragment
        // added earlier, so it is not added twice.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            final Uri data = intent.getData();

            if (data != null) {
                // A data URI that AppUtil does not accept as internal ends the activity without
                // doing anything. The online check also ends the activity when it returns false.
                if (!AppUtil.isInternal(data)) {
                    Log.w(getClass(), "Unknown Data:" + data);
                    finish();
                    return;
                } else if (!mCloudOnlineVerifier.verifyOnline()) {
                    finish();
                    return;
                }

                final String path = data.getPath();
                // The settings-backup path has three actions: VIEW opens the user site for one
                // category, INSERT adds SettingsBackupFragment, and DELETE resets the settings.
                if (PATH_SETTINGS_BACKUP.equals(path)) {
                    if (Intent.ACTION_VIEW.equals(action)) {
                        // Both extras are expected to be set, as createIntentForSettingsView does;
                        // they select the view id through getUserSiteViewId.
                        SettingsCategory mainCategory = (SettingsCategory) intent.getSerializableExtra(EXTRA_MAIN_CATEGORY);
                        Enum<?> subCategory = (Enum<?>) intent.getSerializableExtra(EXTRA_SUB_CATEGORY);
                        startOpenUserSite(getUserSiteViewId(mainCategory, subCategory));
                        return;
                    }
                    if (Intent.ACTION_INSERT.equals(action)) {
                        // The fragment is added without a container under the tag "backup", and
                        // the method returns without calling finish, so the activity stays open
                        // while the fragment runs.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(Fragment.instantiate(this, SettingsBackupFragment.class.getName(), null), "backup")
                                .commit();
                        return;
                    }
                    if (Intent.ACTION_DELETE.equals(action)) {
                        // Resets the setting-sync preferences using the current contract
                        // permission, shows a confirmation toast and reopens the settings-backup
                        // preference screen. There is no return here, so control reaches the
                        // finish() after the if-chain.
                        ContractPermission contractPermission = Universe.getInstance().getCloudClient().getContractHandle().getContractPermission();
                        new UserPreferenceHelper(this).forSettingSync().init(contractPermission);
                        Toast.makeText(this, "設定をデフォルトに戻しました", Toast.LENGTH_SHORT).show();

                        // By default, Activity.finishFromChild calls finish(), so the activity is
                        // already finishing when the preference screen is started.
                        finishFromChild(getParent());
                        // FLAG_ACTIVITY_SINGLE_TOP lets an existing UserPreferenceActivity on top
                        // receive the intent instead of a second copy being created.
                        startActivity(new Intent(this, UserPreferenceActivity.class)
                                .setAction(Intent.ACTION_VIEW)
                                .setData(AppUtil.buildUri(AppUtil.INTERNAL_BASE_URI, "prefs/settings_backup"))
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }
                } else if (PATH_ACCOUNT_PASSWORD.equals(path)) {
                    // For the password path, EDIT opens the edit page and INSERT opens the
                    // regenerate page. The email extra from createIntentForRequestNewPassword
                    // reaches the server request through getIntent().getExtras() in
                    // OpenUserSiteTask.
                    if (Intent.ACTION_EDIT.equals(action)) {
                        startOpenUserSite(UserSiteViewId.PASSWORD_EDIT);
                        return;
                    }
                    if (Intent.ACTION_INSERT.equals(action)) {
                        startOpenUserSite(UserSiteViewId.PASSWORD_REGENERATE);
                        return;
                    }
                } else if (PATH_TRASHCAN_SETTINGS.equals(path)) {
                    // Each remaining path accepts exactly one action. Any other action on a known
                    // path, or any unknown path, falls through to the finish() below.
                    if (Intent.ACTION_EDIT.equals(action)) {
                        startOpenUserSite(UserSiteViewId.TRASH_SETTING);
                        return;
                    }
                } else if (PATH_DEVICE_INFO.equals(path)) {
                    if (Intent.ACTION_VIEW.equals(action)) {
                        startOpenUserSite(UserSiteViewId.DEVICE_INFO);
                        return;
                    }
                } else if (PATH_SHARE_LINK.equals(path)) {
                    // The file path, directory flag and size extras set by
                    // createIntentForShareLink are forwarded unchanged to
                    // getUserSiteRequestParams.
                    if (Intent.ACTION_INSERT.equals(action)) {
                        startOpenUserSite(UserSiteViewId.SHARED_LINK_CREATE);
                        return;
                    }
                } else if (PATH_MESSAGE_LIST.equals(path)) {
                    if (Intent.ACTION_VIEW.equals(action)) {
                        startOpenUserSite(UserSiteViewId.MESSAGE_LIST);
                        return;
                    }
                } else if (PATH_LICENSE_OPENSOURCE.equals(path)) {
                    if (Intent.ACTION_VIEW.equals(action)) {
                        // Like the backup insert, the license fragment is added without a
                        // container and the activity is left open.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(Fragment.instantiate(this, OpenSourceLicenseFragment.class.getName(), null), "opensource")
                                .commit();
                        return;
                    }


                }
                // 処理が続かない場合は閉じる。
                finish();
            } else {
                // Without data, ACTION_CANCEL hands the task action and the cloud file path to
                // CloudTaskCancelFragment and does not finish here.
                if (ACTION_CANCEL.equals(action)) {
                    final String cloudTaskAction = intent.getStringExtra(CloudTaskIntent.EXTRA_TASK_ACTION);
                    final String cloudPathToFile = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_FILE);

                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(Fragment.instantiate(this, CloudTaskCancelFragment.class.getName(),
                                    CloudTaskCancelFragment.createArgs(cloudTaskAction, cloudPathToFile)), "cancel")
                            .commit();
                } else if (ACTION_TOAST.equals(action)) {
                    // The toast route shows the message and finishes at once, so the activity only
                    // serves to show a toast from a context that started it.
                    Toast.makeText(this, intent.getStringExtra(Intent.EXTRA_TEXT), Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * A new AsyncTask is created on each call, because an AsyncTask instance can be executed only
     * once.
     */
    private void startOpenUserSite(UserSiteViewId viewId) {
        mOpenUserSiteTask = new OpenUserSiteTask();
        mOpenUserSiteTask.execute(viewId);
    }

    /**
     * Maps a settings category pair to a view id, for example (BROWSER, FAVORITE) gives
     * SETTINGS_BACKUP_FAVORITE. Any main category other than BROWSER gives
     * SETTINGS_BACKUP_HOMEPAGE.
     */
    private UserSiteViewId getUserSiteViewId(SettingsCategory mainCategory, Enum<?> subCategory) {
        switch (mainCategory) {
            case BROWSER:
                // The cast requires the sub-category to be a Browser constant when the main
                // category is BROWSER; any other enum throws ClassCastException here.
                return getUserSiteViewId((Browser) subCategory);
            default:
                // must not come here.
                return UserSiteViewId.SETTINGS_BACKUP_HOMEPAGE;
        }
    }

    /**
     * Each Browser constant has its own view id; TAB maps to SETTINGS_BACKUP_VIEW and PASSWORD to
     * SETTINGS_BACKUP_ID_PASSWORD. A constant not listed throws IllegalArgumentException.
     */
    private UserSiteViewId getUserSiteViewId(Browser subCategory) {
        switch (subCategory) {
            case HOMEPAGE:
                return UserSiteViewId.SETTINGS_BACKUP_HOMEPAGE;
            case FAVORITE:
                return UserSiteViewId.SETTINGS_BACKUP_FAVORITE;
            case HISTORY:
                return UserSiteViewId.SETTINGS_BACKUP_HISTORY;
            case TAB:
                return UserSiteViewId.SETTINGS_BACKUP_VIEW;
            case PASSWORD:
                return UserSiteViewId.SETTINGS_BACKUP_ID_PASSWORD;
            case COOKIE:
                return UserSiteViewId.SETTINGS_BACKUP_COOKIE;
            case PROXY:
                return UserSiteViewId.SETTINGS_BACKUP_PROXY;
            case SECURITY:
                return UserSiteViewId.SETTINGS_BACKUP_SECURITY;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * ダウンロードキャンセルのIntentを生成する。
     */
    public static Intent createIntentForDownloadCancel(Context context, String cloudPathToFile) {
        // Cancel intents carry no data URI, so onCreate routes them by action.
        // FLAG_ACTIVITY_NO_HISTORY keeps the activity off the back stack once the user leaves it.
        return new Intent(context, ActionDispatchActivity.class)
                .setAction(ACTION_CANCEL)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .putExtra(CloudTaskIntent.EXTRA_TASK_ACTION, CloudTaskIntent.ACTION_DOWNLOAD)
                .putExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_FILE, cloudPathToFile);
    }

    /**
     * アップロードキャンセルのIntentを生成する。
     */
    public static Intent createIntentForUploadCancel(Context context, String cloudPathToFile) {
        return new Intent(context, ActionDispatchActivity.class)
                .setAction(ACTION_CANCEL)
                .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                .putExtra(CloudTaskIntent.EXTRA_TASK_ACTION, CloudTaskIntent.ACTION_UPLOAD)
                .putExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_FILE, cloudPathToFile);
    }

    @Override
    public OnSheetItemListenerHolder.SelectListenerStack getSelectListenerStack() {
        return mSelectListenerStack;
    }

    public static Intent createIntentForRequestNewPassword(Context context, String email) {
        return createIntentForPath(context, Intent.ACTION_INSERT, PATH_ACCOUNT_PASSWORD)
                .putExtra(Intent.EXTRA_EMAIL, email);
    }

    public static Intent createIntentForDeviceInfo(Context context) {
        return createIntentForPath(context, Intent.ACTION_VIEW, PATH_DEVICE_INFO);
    }

    /**
     * Defaults to BROWSER/HOMEPAGE, which resolves to SETTINGS_BACKUP_HOMEPAGE.
     */
    public static Intent createIntentForSettingsView(Context context) {
        return createIntentForSettingsView(context, SettingsCategory.BROWSER, Browser.HOMEPAGE);
    }

    /**
     * Enum values are Serializable, so they travel as serializable extras and are cast back in
     * onCreate.
     */
    public static Intent createIntentForSettingsView(Context context, SettingsCategory mainCategory, Enum<? extends SettingsCategoryType> subCategory) {
        return createIntentForPath(context, Intent.ACTION_VIEW, PATH_SETTINGS_BACKUP)
                .putExtra(EXTRA_MAIN_CATEGORY, mainCategory)
                .putExtra(EXTRA_SUB_CATEGORY, subCategory);
    }

    public static Intent createIntentForShareLink(Context context, FileInfo fileInfo) {
        return createIntentForPath(context, Intent.ACTION_INSERT, PATH_SHARE_LINK)
                .putExtra(ContractClient.EXTRA_FILE_PATH, fileInfo.path)
                .putExtra(ContractClient.EXTRA_IS_DIR, fileInfo.type.isDir())
                .putExtra(ContractClient.EXTRA_FILE_SIZE, fileInfo.size);
    }

    public static Intent createIntentForMessageList(Context context, String deviceId) {
        return createIntentForPath(context, Intent.ACTION_VIEW, PATH_MESSAGE_LIST)
                .putExtra(ContractClient.EXTRA_DEVICE_ID, deviceId);
    }

    /**
     * Starts this activity rather than calling Toast directly. FLAG_ACTIVITY_NEW_TASK is needed
     * when the context is not an Activity, and NO_ANIMATION hides the transition.
     */
    public static void toast(Context context, String message) {
        context.startActivity(new Intent(context, ActionDispatchActivity.class)
                .setAction(ACTION_TOAST)
                .putExtra(Intent.EXTRA_TEXT, message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }

    /**
     * Builds the internal data URI whose path onCreate compares with the PATH_ constants.
     */
    private static Intent createIntentForPath(Context context, String intentAction, String path) {
        return new Intent(context, ActionDispatchActivity.class)
                .setAction(intentAction)
                .setData(AppUtil.buildUri(AppUtil.INTERNAL_BASE_URI, path));
    }

    /**
     * Fetches the user-site request parameters off the UI thread, then opens the site or reports
     * an error on the UI thread.
     */
    private class OpenUserSiteTask extends AsyncTask<UserSiteViewId, Void, UserSiteRequestParams> {
        @Override
        protected UserSiteRequestParams doInBackground(UserSiteViewId... params) {
            UserSiteViewId viewId = params[0];
            ContractHandle contractHandle = Universe.getInstance().getCloudClient().getContractHandle();
            // The extras of the launching intent are passed through unchanged. Intent.getExtras()
            // returns null for intents such as the device-info one, which carries no extras.
            return contractHandle.getUserSiteRequestParams(viewId, getIntent().getExtras());
        }

        @Override
        protected void onPostExecute(UserSiteRequestParams result) {
            // 既に終了処理中であれば何もしない。
            if (!isFinishing()) {
                // A null result means no parameters were obtained, so an error toast is shown
                // instead of opening the site.
                if (result != null) {
                    startActivity(UserSiteActivity.createIntent(ActionDispatchActivity.this, result));
                } else {
                    ErrorUtil.showToast(ActionDispatchActivity.this,
                            R.string.error_cannot_show_usersite, R.string.error_contract_missing_code);
                }
                // Finishes after either outcome; the isFinishing check above skips this and the
                // launch if the activity is already closing.
                finish();
            }
        }
    }
}

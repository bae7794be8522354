/*
 * Settings screen that picks one preference XML from the data URI of a VIEW intent and attaches a
 * handler that adjusts that screen. applyIntent maps an internal URI through a UriMatcher to a
 * resource id and rebuilds the preference screen from it, and getPreferenceHandler picks the
 * handler for that id. onPostCreate and onResume forward to the handler only while
 * PermissionUtil.checkPermission passes; otherwise the activity finishes. The handlers hide
 * entries the contract permission disallows, show the app version, and enable the sync button only
 * while a backup category is checked. They also fill account summaries, loading storage usage on a
 * background AsyncTask.
 */
package jp.co.ralmevia.ozziocloud;

import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.app.SlidingPreferenceActivity;

import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.data.StorageStatus;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;
import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.preference.NumberPreference;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.AppUtil;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;

/**
 * 設定画面Activity
 * 
 */
public class UserPreferenceActivity extends SlidingPreferenceActivity {

    /**
     * URI paths under the internal authority; initUriMatcher maps each one to a single preference
     * XML resource.
     */
    private static final String PATH_GENERIC = "/prefs/generic";
    private static final String PATH_BACKUP = "/prefs/settings_backup";
    private static final String PATH_CAMERASYNC = "/prefs/camerasync";
    private static final String PATH_ACCOUNT = "/prefs/account";

    /**
     * String-resource keys for the account screen; on each resume, their saved values become the
     * summaries of the matching entries.
     */
    private static final int[] ACCOUNT_INFO_KEYS = new int[] {
        R.string.pref_account_email,
        R.string.pref_account_device_name,
        R.string.pref_account_cloud_plan,
        R.string.pref_account_storage_plan
    };
    /**
     * Read by AccountPreferenceHandler.onResume to fetch the stored account strings.
     */
    UserPreferenceHelper mUserPreferenceHelper;

    private UriMatcher mUriMatcher;
    /**
     * Handler for the screen currently shown. applyIntent replaces it whenever the screen is
     * rebuilt, and onPostCreate and onResume call it.
     */
    private PreferenceHandler mPreferenceHandler;
    private SlideoutMenuHelper mSlideoutMenuHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the preference views are built with it.
        setTheme(R.style.Theme_OzzioCloud);
        super.onCreate(savedInstanceState);

        mUserPreferenceHelper = new UserPreferenceHelper(this);

        Intent intent = getIntent();
        String action = intent.getAction();
        // Only VIEW intents are served. The screen must be applied here because onPostCreate calls
        // the handler that applyIntent sets. Any other action is logged and the activity finishes
        // with no screen built.
        if (Intent.ACTION_VIEW.equals(action)) {
            applyIntent(intent, true);
            mSlideoutMenuHelper = new SlideoutMenuHelper(this);
            mSlideoutMenuHelper.onCreate(savedInstanceState);
        } else {
            Log.w(getClass(), "Unknown action: " + intent.toString());
            finish();
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSlideoutMenuHelper.setSlidingMenuParam();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        final boolean result;

        // The action-bar home button opens the sliding menu instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            getSlidingMenu().showMenu();
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, item);
        }

        return result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            // Kept to detect a new handler: applyIntent leaves the handler unchanged for a
            // non-internal URI. Because the lifecycle does not run onPostCreate again for a new
            // intent, a new handler's onPostCreate is called here with a null bundle.
            PreferenceHandler previous = mPreferenceHandler;
            applyIntent(intent, false);
            if (mPreferenceHandler != previous && PermissionUtil.checkPermission(this)) {
                mPreferenceHandler.onPostCreate(null);
            }
        } else {
            Log.w(getClass(), "Unknown action: " + intent.toString());
            finish();
            return;
        }
    }

    /**
     * With init false, a non-internal URI is ignored and the current screen stays. With init true,
     * it falls back to prefs_top. Example: an internal URI whose path is /prefs/account yields
     * R.xml.prefs_account.
     */
    private void applyIntent(Intent intent, boolean init) {
        Uri uri = intent.getData();
        int settingsResId = R.xml.prefs_top;
        if (AppUtil.isInternal(uri)) {
            initUriMatcher();
            settingsResId = mUriMatcher.match(uri);
        } else {
            if (init == false) {
                return;
            }
        }

        // Clearing the screen first stops addPreferencesFromResource from adding the new XML's
        // entries to the previous screen's.
        setPreferenceScreen(null);
        addPreferencesFromResource(settingsResId);
        mPreferenceHandler = getPreferenceHandler(settingsResId);
    }

    /**
     * Maps a resource id to its handler. camerasync and any unlisted id get the no-op
     * CommonPreferenceHandler.
     */
    private PreferenceHandler getPreferenceHandler(int settingsResId) {

        PreferenceHandler handler;
        switch (settingsResId) {
        case R.xml.prefs_top:
            handler = new TopPreferenceHandler();
            break;
        case R.xml.prefs_generic:
            handler = new GenericPreferenceHandler();
            break;
        case R.xml.prefs_settings_backup:
            handler = new SettingsBackupPreferenceHandler();
            break;
        case R.xml.prefs_camerasync:
            handler = new CommonPreferenceHandler();
            break;
        case R.xml.prefs_account:
            handler = new AccountPreferenceHandler();
            break;
        default:
            handler = new CommonPreferenceHandler();
        }

        return handler;

    }

    /**
     * Rebuilt for each internal URI. Each path under the authority app.internal is registered with
     * the resource id that match() returns for it.
     */
    private void initUriMatcher() {
        AppUtil.UriMatcherBuilder builder = new AppUtil.UriMatcherBuilder("app.internal", R.xml.prefs_top);
        builder.addUri(PATH_GENERIC, R.xml.prefs_generic);
        builder.addUri(PATH_BACKUP, R.xml.prefs_settings_backup);
        builder.addUri(PATH_CAMERASYNC, R.xml.prefs_camerasync);
        builder.addUri(PATH_ACCOUNT, R.xml.prefs_account);
        mUriMatcher = builder.getRaw();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Handler work runs only while the permission check passes; otherwise the activity closes.
        // onResume applies the same rule.
        if (PermissionUtil.checkPermission(this)) {
            mPreferenceHandler.onPostCreate(savedInstanceState);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtil.checkPermission(this)) {
            mPreferenceHandler.onResume();
        } else {
            finish();
        }
    }

    /**
     * Per-screen callbacks, invoked after the activity's own onPostCreate and onResume.
     */
    private interface PreferenceHandler {
        void onPostCreate(Bundle savedInstanceState);
        void onResume();
    }

    /**
     * Default handler with empty callbacks; subclasses override only what their screen needs.
     */
    public static class CommonPreferenceHandler implements PreferenceHandler {

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            // NOP
        }

        @Override
        public void onResume() {
            // NOP
        }

    }

    /**
     * When the contract permission is valid, removes the settings-sync and camera-sync screen
     * entries that it disables. An invalid permission leaves both entries in place.
     */
    public class TopPreferenceHandler extends CommonPreferenceHandler {

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            ContractPermission permission = Universe.getInstance().getCloudClient().getContractHandle()
                    .getContractPermission();
            if (permission.isValid()) {
                ContractPermissionHelper helper = new ContractPermissionHelper(permission);
                if (helper.isDisabledSettingSync()) {
                    removePreferenceByKey(R.string.pref_settingsync_screen);
                }
                if (helper.isDisabledCameraSync()) {
                    removePreferenceByKey(R.string.pref_camerasync_screen);
                }
            }
        }

    }

    public class GenericPreferenceHandler extends CommonPreferenceHandler {

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            try {
                // Shows the installed versionName as the summary of the version entry. A
                // NameNotFoundException is only logged, leaving the summary as it was.
                PackageInfo pManager = getPackageManager().getPackageInfo(UserPreferenceActivity.this.getPackageName(), 0);
                Preference pref = findPreferenceByKey(R.string.pref_app_version);
                pref.setSummary(pManager.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(getClass(), "", e);
            }
        }

    }

    /**
     * Shows only the backup-category checkboxes the contract allows, and enables the sync button
     * only while at least one shown category is checked.
     */
    public class SettingsBackupPreferenceHandler extends CommonPreferenceHandler
        implements Preference.OnPreferenceChangeListener {

        /**
         * Setting-sync preference accessor, created once per handler; the default button resets it
         * from the contract permission.
         */
        private final UserPreferenceHelper.SettingSyncPrefs mSsp;
        private ContractPermission mContractPermission;
        private CheckBoxPreference mCheckAutoBackupEnabled;
        private CheckBoxPreference mCheckAutoBackupWifiOnly;
        /**
         * This field and the next three stay null when their category is removed from the screen.
         * Every later check skips null boxes.
         */
        private CheckBoxPreference mCheckBackupBrowser;
        private CheckBoxPreference mCheckBackupNetwork;
        private CheckBoxPreference mCheckBackupContact;
        private CheckBoxPreference mCheckBackupApplication;
        private Preference mBtnDefault;
        private Preference mBtnSync;

        public SettingsBackupPreferenceHandler() {
            UserPreferenceHelper helper = new UserPreferenceHelper(UserPreferenceActivity.this);
            mSsp = helper.forSettingSync();
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            mContractPermission = Universe.getInstance().getCloudClient().getContractHandle().getContractPermission();

            mCheckAutoBackupEnabled = (CheckBoxPreference)findPreferenceByKey(R.string.pref_settingsync_enabled);
            mCheckAutoBackupWifiOnly = (CheckBoxPreference)findPreferenceByKey(R.string.pref_settingsync_wifionly);


            // OR of each shown category box that is both enabled and checked; it sets the initial
            // state of the sync button at the end.
            boolean checkSyncEnable = false;
            final int parentKey = R.string.pref_settingsync_categories;
            // On API 23 and later, the browser category is always removed, so mCheckBackupBrowser
            // stays null.
            if (Build.VERSION.SDK_INT >= 23) {
                removePreferenceByKey(parentKey, R.string.pref_settingsync_browser_enabled);
            } else {
                if (mContractPermission.isEnabled(ContractPermission.Field.SETTINGS_BROWSER)) {
                    mCheckBackupBrowser = (CheckBoxPreference)findPreferenceByKey(R.string.pref_settingsync_browser_enabled);
                    checkSyncEnable |= mCheckBackupBrowser.isEnabled() && mCheckBackupBrowser.isChecked();
                    mCheckBackupBrowser.setOnPreferenceChangeListener(this);
                } else {
                    removePreferenceByKey(parentKey, R.string.pref_settingsync_browser_enabled);
                }
            }
            if (mContractPermission.isEnabled(ContractPermission.Field.SETTINGS_NETWORK)) {
                mCheckBackupNetwork = (CheckBoxPreference)findPreferenceByKey(R.string.pref_settingsync_network_enabled);
                checkSyncEnable |= mCheckBackupNetwork.isEnabled() && mCheckBackupNetwork.isChecked();
                mCheckBackupNetwork.setOnPreferenceChangeListener(this);
            } else {
                removePreferenceByKey(parentKey, R.string.pref_settingsync_network_enabled);
            }
            if (mContractPermission.isEnabled(ContractPermission.Field.SETTINGS_CONTACT)) {
                mCheckBackupContact = (CheckBoxPreference)findPreferenceByKey(R.string.pref_settingsync_contact_enabled);
                checkSyncEnable |= mCheckBackupContact.isEnabled() && mCheckBackupContact.isChecked();
                mCheckBackupContact.setOnPreferenceChangeListener(this);
            } else {
                removePreferenceByKey(parentKey, R.string.pref_settingsync_contact_enabled);
            }
            if (mContractPermission.isEnabled(ContractPermission.Field.SETTINGS_NETWORK)) {
                mCheckBackupApplication = (CheckBoxPreference)findPreferenceByKey(R.string.pref_settingsync_application_enabled);
                checkSyncEnable |= mCheckBackupApplication.isEnabled() && mCheckBackupApplication.isChecked();
                mCheckBackupApplication.setOnPreferenceChangeListener(this);
            } else {
                removePreferenceByKey(parentKey, R.string.pref_settingsync_application_enabled);
            }

            mBtnDefault = findPreferenceByKey(R.string.pref_settingsync_btn_default);
            // Resets the stored setting-sync values from the contract permission, then copies them
            // into each shown checkbox and recomputes the sync button from the new values.
            // Example: if only network and contact are shown and the defaults enable only contact,
            // the button ends up enabled.
            mBtnDefault.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    mSsp.init(mContractPermission);

                    mCheckAutoBackupEnabled.setChecked(mSsp.isEnabled());
                    mCheckAutoBackupWifiOnly.setChecked(mSsp.isWifiOnly());
                    // 全部再計算して設定
                    boolean temp;
                    boolean checkSyncEnable = false;

                    if (mCheckBackupBrowser != null) {
                        temp = mSsp.isEnabled(SettingsCategory.BROWSER);
                        mCheckBackupBrowser.setChecked(temp);
                        checkSyncEnable |= temp;
                    }
                    if (mCheckBackupNetwork != null) {
                        temp = mSsp.isEnabled(SettingsCategory.NETWORK);
                        mCheckBackupNetwork.setChecked(temp);
                        checkSyncEnable |= temp;
                    }
                    if (mCheckBackupContact != null) {
                        temp = mSsp.isEnabled(SettingsCategory.CONTACT);
                        mCheckBackupContact.setChecked(temp);
                        checkSyncEnable |= temp;
                    }
                    if (mCheckBackupApplication != null) {
                        temp = mSsp.isEnabled(SettingsCategory.APPLICATION);
                        mCheckBackupApplication.setChecked(temp);
                        checkSyncEnable |= temp;
                    }

                    // mBtnSync is assigned later in onPostCreate, before any click can be handled,
                    // so it is already set by the time this runs.
                    mBtnSync.setEnabled(checkSyncEnable);
                    Toast.makeText(UserPreferenceActivity.this, "設定をデフォルトに戻しました", Toast.LENGTH_SHORT).show();

                    return true;
                }
            });

            mBtnSync = findPreferenceByKey(R.string.pref_settingsync_btn_sync);
            mBtnSync.setEnabled(checkSyncEnable);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {

            // newValue is the box's new state, which is not yet stored, so the changed preference
            // is skipped below instead of reading its isChecked. Example: unchecking network while
            // contact is checked gives false | true = true, so sync stays enabled. Returning true
            // accepts the change.
            boolean checkSyncEnable = (Boolean)newValue;

            if (mCheckBackupBrowser != null && mCheckBackupBrowser != preference) {
                checkSyncEnable |= mCheckBackupBrowser.isChecked();
            }
            if (mCheckBackupNetwork != null && mCheckBackupNetwork != preference) {
                checkSyncEnable |= mCheckBackupNetwork.isChecked();
            }
            if (mCheckBackupContact != null && mCheckBackupContact != preference) {
                checkSyncEnable |= mCheckBackupContact.isChecked();
            }
            if (mCheckBackupApplication != null && mCheckBackupApplication != preference) {
                checkSyncEnable |= mCheckBackupApplication.isChecked();
            }

            Preference btnSync = findPreferenceByKey(R.string.pref_settingsync_btn_sync);
            btnSync.setEnabled(checkSyncEnable);
            return true;
        }

    }

    /**
     * Starts one storage-status fetch after creation, and refreshes the summaries from saved
     * strings on every resume.
     */
    public class AccountPreferenceHandler extends CommonPreferenceHandler {

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            new UpdateInformationTask().execute();
        }

        @Override
        public void onResume() {
            for (int id : ACCOUNT_INFO_KEYS) {
                Preference pref = findPreferenceByKey(id);
                // A missing saved value shows as an empty summary.
                String value = mUserPreferenceHelper.getString(id, "");
                pref.setSummary(value);
            }
        }
    }

    /**
     * Fetches the storage status off the UI thread, then writes used/total into the capacity
     * summary on the UI thread.
     */
    private class UpdateInformationTask extends AsyncTask<Void, Void, Void> {

        private StorageStatus mStorageStatus;

        @Override
        protected Void doInBackground(Void... params) {
            Universe universe = Universe.getInstance();
            mStorageStatus = universe.getCloudClient().getCloudFilesHandle().getStorageStatus();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Skipped while the activity is finishing. Also skipped when the entry is missing or
            // the status is null or unavailable. Otherwise both sizes go through
            // FileInfo.formatSize and are joined with a slash.
            if (!isFinishing()) {
                Preference pref = findPreferenceByKey(R.string.pref_account_storage_capacity);
                if (pref != null && mStorageStatus != null && mStorageStatus.available) {
                    StringBuilder infoBuilder = new StringBuilder();
                    infoBuilder.append(FileInfo.formatSize(mStorageStatus.usedSize));
                    infoBuilder.append("/").append(FileInfo.formatSize(mStorageStatus.totalSize));
                    pref.setSummary(infoBuilder.toString());
                }
            }
        }
    }

    /**
     * Overload for the platform MenuItem. The sliding menu helper gets the item id first, and the
     * super call runs only when the helper declines.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, android.view.MenuItem item) {

        final boolean result;
        if (mSlideoutMenuHelper.onOptionsItemSelected(item.getItemId())) {
            result = true;
        } else {
            result = super.onMenuItemSelected(featureId, item);
        }

        return result;
    }

    /**
     * Removes an entry from the root screen only; entries nested in a group need the two-argument
     * form.
     */
    void removePreferenceByKey(int keyId) {
        Preference pref = findPreferenceByKey(keyId);
        getPreferenceScreen().removePreference(pref);
    }

    /**
     * Removes an entry from its parent group. Throws IllegalArgumentException when the container
     * key is not found or is not a PreferenceGroup.
     */
    void removePreferenceByKey(int containerId, int preferenceId) {
        Preference container = findPreferenceByKey(containerId);
        Preference pref = findPreferenceByKey(preferenceId);
        if (container == null) {
            throw new IllegalArgumentException("No Parent");
        }
        if (!(container instanceof PreferenceGroup)) {
            throw new IllegalArgumentException("Parent Not Group");
        }
        ((PreferenceGroup)container).removePreference(pref);
    }

    /**
     * Keys are stored as string resources, so the id is resolved to its string before lookup.
     * Returns null when no entry has that key.
     */
    Preference findPreferenceByKey(int id) {
        String key = getString(id);
        return findPreference(key);
    }

    /**
     * Stores the chosen time in the setting-sync prefs, then forces the entry to redraw.
     * preference must be a NumberPreference, or the cast throws.
     */
    void onSettingSyncUpdateDurationChanged(UserPreferenceHelper.SettingSyncPrefs ssp, Preference preference,
            int hourOfDay, int minute) {
        ssp.putTime(hourOfDay, minute);
        NumberPreference np = (NumberPreference)preference;
        np.forceUpdateDisplayValue();
    }

}

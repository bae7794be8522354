/*
 * Typed access to the app's default SharedPreferences, where every key and most defaults are
 * Android resource ids resolved through the stored Context. The outer class holds generic getters
 * and write helpers. The forX methods hand out small inner classes for sorting, camera sync,
 * settings sync, auth and cloud; these read through those getters and write through putBoolean,
 * putBooleanIfFirst or the InternalEditor returned by edit(). Writes queued on an InternalEditor
 * stay pending until its commit() runs, so several keys can be stored together. Settings-sync
 * categories map to their key and default resources through the static tables in
 * SettingsPrefsHolder.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission.Field;
import jp.co.ralmevia.ozziocloud.core.util.EnumUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.AccountInfo;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper.Direction;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper.Name;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper.SortBy;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper.SortConfiguration;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper.SortConfigurationBuilder;
import jp.co.ralmevia.ozziocloud.settings.ApplicationList;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.Contact;
import jp.co.ralmevia.ozziocloud.settings.Network;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;

public class UserPreferenceHelper {

    /**
     * Reads the boolean under the key named by string resource resId; when nothing is stored, the
     * bool resource resRes supplies the value, so defaults live in resources rather than in code.
     */
    public boolean getBoolean(int resId, int resRes) {
        return getPrefs().getBoolean(mContext.getString(resId),
                mContext.getResources().getBoolean(resRes));
    }

    public int getInt(int resId, int resRes) {
        return getPrefs().getInt(mContext.getString(resId),
                mContext.getResources().getInteger(resRes));
    }

    /**
     * The default is kept as a string resource and parsed with Long.parseLong, which throws
     * NumberFormatException if that text is not a whole number in long range.
     */
    public long getLong(int resId, int resRes) {
        return getPrefs().getLong(mContext.getString(resId),
                Long.parseLong(mContext.getResources().getString(resRes)));
    }

    /**
     * Unlike the other getters, the default here is a literal value, not a resource id.
     */
    public String getString(int resId, String defaultValue) {
        return getPrefs().getString(mContext.getString(resId), defaultValue);
    }

    /**
     * Shared by the outer class and every inner prefs class; each key is the text of a string
     * resource, so changing that text moves the preference to a new key.
     */
    final Context mContext;

    public UserPreferenceHelper(Context context) {
        mContext = context;
    }

    /**
     * Writes only when the key has no stored value yet, so a value already stored by the user or
     * an earlier call is kept; commit() writes synchronously.
     */
    protected final void putBooleanIfFirst(int resId, boolean value) {
        final String key = mContext.getString(resId);
        final SharedPreferences pref = getPrefs();
        if (pref.contains(key) == false) {
            pref.edit().putBoolean(key, value).commit();
        }
    }

    protected final void putBoolean(int resId, boolean value) {
        final SharedPreferences pref = getPrefs();
        pref.edit()
            .putBoolean(mContext.getString(resId), value)
            .commit();
    }

    /**
     * Every reader and writer goes through this default preference file, so all inner classes see
     * the same data.
     */
    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public CameraSyncPrefs forCameraSync() {
        return new CameraSyncPrefs();
    }

    public SortFilePrefs forSortFile() {
        return new SortFilePrefs();
    }

    public SettingSyncPrefs forSettingSync() {
        return new SettingSyncPrefs();
    }

    public AuthPrefs forAuth() {
        return new AuthPrefs();
    }

    public CloudPrefs forCloud() {
        return new CloudPrefs();
    }

    /**
     * The Editor is wrapped rather than committed here, which is why the lint check is suppressed;
     * callers must end the chain with commit(), or the queued changes are never saved.
     */
    @SuppressLint("CommitPrefEdits")
    protected final InternalEditor edit() {
        return new InternalEditor(getPrefs().edit());
    }

    protected class InternalEditor {

        private final Editor mEditor;

        public InternalEditor(Editor editor) {
            mEditor = editor;
        }

        /**
         * Stores the enum's ordinal, so reordering or inserting constants changes which constant
         * an already stored number reads back as.
         */
        public InternalEditor putInt(int resId, Enum<?> value) {
            mEditor.putInt(mContext.getString(resId),
                    value.ordinal());
            return this;
        }

        public InternalEditor putInt(int resId, int value) {
            mEditor.putInt(mContext.getString(resId), value);
            return this;
        }

        public InternalEditor putString(int resId, String value) {
            mEditor.putString(mContext.getString(resId), value);
            return this;
        }

        public InternalEditor putLong(int resId, long value) {
            mEditor.putLong(mContext.getString(resId), value);
            return this;
        }

        public InternalEditor putBoolean(int resId, boolean value) {
            mEditor.putBoolean(mContext.getString(resId), value);
            return this;
        }

        public InternalEditor remove(int resId) {
            mEditor.remove(mContext.getString(resId));
            return this;
        }

        public boolean commit() {
            return mEditor.commit();
        }
    }

    /**
     * ファイルのソート設定に関して
     */
    public class SortFilePrefs {

        SortFilePrefs() {}

        /**
         * Returns two entries: the first sorts by DIR_ADVANCED, the second by the stored key with
         * the stored flags; both share the stored direction, and only the second carries flags.
         */
        public SortConfiguration[] getSortConfigurations() {
            final SortBy sortBy = getSortBy();
            final Direction direction = getDirection();

            final SortConfiguration[] configs = new SortConfiguration[] {
                new SortConfigurationBuilder()
                    .setSortBy(SortBy.DIR_ADVANCED)
                    .setDirection(direction).build(),
                new SortConfigurationBuilder()
                    .setSortBy(sortBy)
                    .setDirection(direction)
                    .setFlags(getFlags()).build(),
            };
            return configs;
        }

        /**
         * The stored int is an ordinal written by setSortConfiguration and is turned back into a
         * constant through EnumUtil, with NAME passed as the third argument.
         */
        public SortBy getSortBy() {
            return EnumUtil.getEnumValueByOrdinal(SortBy.values(),
                    getInt(R.string.pref_sortfile_sortby, R.integer.pref_sortfile_sortby_defvalue),
                    SortBy.NAME);
        }

        public Direction getDirection() {
            return EnumUtil.getEnumValueByOrdinal(Direction.values(),
                    getInt(R.string.pref_sortfile_direction, R.integer.pref_sortfile_direction_defvalue),
                    Direction.ASCENDANT);
        }

        public int getFlags() {
            return getInt(R.string.pref_sortfile_flags, R.integer.pref_sortfile_flags_defvalue);
        }

        public void setSortConfiguration(SortBy sortBy, Direction direction) {
            // Flags are set only for NAME, combining the decimal-chunk and hiragana flags by
            // bitwise OR; any other key stores 0, overwriting flags saved earlier.
            int flags = 0;
            if (sortBy == SortBy.NAME) {
                flags = Name.Number.DECIMAL_CHUNK.toFlag() | Name.CharacterCode.CARE_HIRAKANA.toFlag();
            }
            // All three keys go in one commit, so key, direction and flags are written together.
            edit()
                .putInt(R.string.pref_sortfile_sortby, sortBy)
                .putInt(R.string.pref_sortfile_direction, direction)
                .putInt(R.string.pref_sortfile_flags, flags)
                .commit();
        }
    }

    /**
     * カメラ連携設定に関して
     */
    public class CameraSyncPrefs {

        CameraSyncPrefs() {}

        public boolean isEnabled() {
            return getBoolean(R.string.pref_camerasync_enabled, R.bool.pref_camerasync_enabled_defvalue);
        }

        public boolean isWifiOnly() {
            return getBoolean(R.string.pref_camerasync_wifionly, R.bool.pref_camerasync_wifionly_defvalue);
        }

        /**
         * Sets the enabled flag only on first run; later calls leave the stored choice alone.
         */
        public void initIfFirst(boolean isEnabled) {
            putBooleanIfFirst(R.string.pref_camerasync_enabled, isEnabled);
        }
    }

    /**
     * 設定同期に関して
     */
    public class SettingSyncPrefs {

        SettingSyncPrefs() {}

        /**
         * The stored duration is seconds since midnight; for example 9000 s becomes 9,000,000 ms,
         * which modulo a day and divided by an hour gives 2.
         */
        public int getHour() {
            return (int)(getUpdateDurationInMillis() % DateUtils.DAY_IN_MILLIS
                    / DateUtils.HOUR_IN_MILLIS);
        }

        /**
         * With the same 9000 s example, 9,000,000 ms modulo an hour is 1,800,000, which divided by
         * a minute gives 30.
         */
        public int getMinute() {
            return (int) (getUpdateDurationInMillis() % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
        }

        /**
         * Stored as whole seconds in an int; multiplying by the long 1000L keeps the result in
         * long range.
         */
        public long getUpdateDurationInMillis() {
            return 1000L * getInt(R.string.pref_settingsync_update_duration,
                    R.integer.pref_settingsync_update_duration_defvalue);
        }

        /**
         * Inverse of getHour and getMinute: hour 2 and minute 30 give 7,200,000 + 1,800,000 =
         * 9,000,000 ms, stored as 9000 seconds.
         */
        public void putTime(int hour, int minute) {
            final long millis =
                hour * DateUtils.HOUR_IN_MILLIS +
                minute * DateUtils.MINUTE_IN_MILLIS;
            final int seconds = (int) (millis / DateUtils.SECOND_IN_MILLIS);
            edit().putInt(R.string.pref_settingsync_update_duration, seconds).commit();
        }

        public boolean isEnabled() {
            // 全体
            return getBoolean(R.string.pref_settingsync_enabled, R.bool.settingsync_enabled_default);
        }

        public void initIfFirst(boolean enabled) {
            putBooleanIfFirst(R.string.pref_settingsync_enabled, enabled);
        }

        /**
         * Looks up the category's key and default resources; a category without a key logs a
         * warning and reads as disabled. Both tables hold the same categories, so a found key
         * always has a default.
         */
        public boolean isEnabled(SettingsCategory category) {
            final Integer key = SettingsPrefsHolder.CATEGORY_KEY_MAP.get(category);
            final Integer defKey = SettingsPrefsHolder.CATEGORY_DEFAULT_MAP.get(category);

            boolean isEnabled = false;
            if (key == null) {
                Log.w(getClass(), "Unexpected Category: " + category.name());
            }
            else {
                isEnabled = getBoolean(key, defKey);
            }
            return isEnabled;
        }

        /**
         * Stops at the first enabled category; with no arguments it returns false.
         */
        public boolean isEnabledOneOrMore(SettingsCategory... categories) {
            boolean isAnyEnabled = false;
            for (SettingsCategory category : categories) {
                if (isEnabled(category)) {
                    isAnyEnabled = true;
                    break;
                }
            }
            return isAnyEnabled;
        }

        /**
         * Uses the same table lookup as isEnabled but writes the flag only if none is stored; an
         * unknown category is logged and skipped.
         */
        public void initIfFirst(SettingsCategory category, boolean enabled) {
            final Integer key = SettingsPrefsHolder.CATEGORY_KEY_MAP.get(category);

            if (key == null) {
                Log.w(getClass(), "Unexpected Category: " + category.name());
            }
            else {
                putBooleanIfFirst(key, enabled);
            }
        }

        public boolean isWifiOnly() {
            return getBoolean(R.string.pref_settingsync_wifionly, R.bool.settingsync_wifionly_default);
        }

        /**
         * Expands each enabled category into its subcategories, keeping the order of the input
         * array; a category missing from the switch is logged and contributes nothing.
         */
        public SettingsSubCategory[] collectEnabledCategories(
                SettingsCategory[] availableSettingsCategories) {
            final ArrayList<SettingsSubCategory> list = new ArrayList<SettingsSubCategory>();
            for (SettingsCategory settingsCategory : availableSettingsCategories) {
                if (isEnabled(settingsCategory)) {
                    switch (settingsCategory) {
                    case BROWSER:
                        // ブックマーク
                        if (Build.VERSION.SDK_INT < 23) {
                            list.add(Browser.FAVORITE);
                            // 履歴
                            list.add(Browser.HISTORY);
                        }
                        break;
                    case CONTACT:
                        // 連絡先
                        list.add(Contact.ADDRESSBOOK);
                        break;
                    case NETWORK:
                        // WiFiアクセスポイント
                        list.add(Network.WIFI);
                        break;
                    case APPLICATION:
                        // アプリケーションリスト
                        list.add(ApplicationList.APPLICATION);
                        break;
                    default:
                        Log.w(getClass(), "Unexpected Category: " + settingsCategory.name());
                        break;
                    }
                }
            }
            return list.toArray(new SettingsSubCategory[list.size()]);
        }

        /**
         * Resets settings sync from the contract permission: the global keys are removed so they
         * fall back to their resource defaults, and each supported category is removed and then,
         * only if the permission allows its field, written with the permission's default-on value.
         * Categories the permission does not allow are left unset and read their resource default.
         * Everything is applied in one commit.
         */
        public void init(ContractPermission permission) {
            final InternalEditor editor = edit();
            // 全体を初期化
            editor.remove(R.string.pref_settingsync_enabled);
            editor.remove(R.string.pref_settingsync_wifionly);
            // 各カテゴリを初期化
            for (SettingsCategory settingsCategory : SettingsPrefsHolder.SUPPORTED_CATEGORYIES) {
                // Unboxes the key; every supported category has an entry in CATEGORY_KEY_MAP, so
                // this stays non-null as long as the list and the map match.
                final int key = SettingsPrefsHolder.CATEGORY_KEY_MAP.get(settingsCategory);
                editor.remove(key);

                final Field field = ContractPermissionHelper.getField(settingsCategory);
                if (permission.isEnabled(field)) {
                    editor.putBoolean(key, permission.isDefaultOn(field));
                }
            }
            editor.commit();
        }
    }

    /**
     * Static tables used by SettingSyncPrefs; adding a category needs entries in the supported
     * list, in both maps and in the switch in collectEnabledCategories.
     */
    static class SettingsPrefsHolder {
        /** サポートしているカテゴリ一覧 */
        public static final SettingsCategory[] SUPPORTED_CATEGORYIES = new SettingsCategory[] {
            SettingsCategory.BROWSER,
            SettingsCategory.CONTACT,
            SettingsCategory.NETWORK,
            SettingsCategory.APPLICATION,
        };

        /** カテゴリ毎のキーを保持したマップ */
        public static final Map<SettingsCategory, Integer> CATEGORY_KEY_MAP;
        static {
            final HashMap<SettingsCategory, Integer> map = new HashMap<SettingsCategory, Integer>();
            map.put(SettingsCategory.BROWSER, R.string.pref_settingsync_browser_enabled);
            map.put(SettingsCategory.CONTACT, R.string.pref_settingsync_contact_enabled);
            map.put(SettingsCategory.NETWORK, R.string.pref_settingsync_network_enabled);
            map.put(SettingsCategory.APPLICATION, R.string.pref_settingsync_application_enabled);
            CATEGORY_KEY_MAP = map;
        }

        public static final Map<SettingsCategory, Integer> CATEGORY_DEFAULT_MAP;
        static {
            final HashMap<SettingsCategory, Integer> map = new HashMap<SettingsCategory, Integer>();
            // On API level 23 and above BROWSER uses a separate default resource; the choice is
            // made once, when the class loads.
            if (Build.VERSION.SDK_INT >= 23) {
                map.put(SettingsCategory.BROWSER, R.bool.settingsync_browser_enabled_default_M);
            } else {
                map.put(SettingsCategory.BROWSER, R.bool.settingsync_browser_enabled_default);
            }
            map.put(SettingsCategory.CONTACT, R.bool.settingsync_contact_enabled_default);
            map.put(SettingsCategory.NETWORK, R.bool.settingsync_network_enabled_default);
            map.put(SettingsCategory.APPLICATION, R.bool.settingsync_application_enabled_default);
            CATEGORY_DEFAULT_MAP = map;
        }
    }

    /**
     * 認証に関して
     */
    public class AuthPrefs {

        AuthPrefs() {}

        public void putSavePasswordEnabled(boolean enabled) {
            edit().putBoolean(R.string.pref_auth_save_password, enabled).commit();
        }

        public boolean shouldSavePassword() {
            return getBoolean(R.string.pref_auth_save_password, R.bool.pref_auth_save_password_defvalue);
        }
    }

    /**
     * クラウド情報に関して
     */
    public class CloudPrefs {

        CloudPrefs() {}

        /**
         * Returns a constant, so no stored preference affects thumbnail display.
         */
        public boolean shouldShowThumbnailFile() {
            // 全プランでサムネイルを表示しない
            return false;
        }

        public boolean shouldNotifyCloudMessage() {
            return getBoolean(R.string.pref_generic_notify_message_enabled, R.bool.pref_generic_notify_message_enabled_defvalue);
        }

        public void setShouldNotifyCloudMessage(boolean enabled) {
            // Goes through putBoolean, which commits at once rather than batching.
            putBoolean(R.string.pref_generic_notify_message_enabled, enabled);
        }

    }

    /**
     * アカウント情報を保存
     */
    public void putAccountInfo(final AccountInfo accountInfo) {
        // Stores the four account strings in one commit, so they are saved together.
        edit()
            .putString(R.string.pref_account_email, accountInfo.email)
            .putString(R.string.pref_account_device_name, accountInfo.deviceName)
            .putString(R.string.pref_account_cloud_plan, accountInfo.cloudPlan)
            .putString(R.string.pref_account_storage_plan, accountInfo.storagePlan)
            .commit();
    }
}

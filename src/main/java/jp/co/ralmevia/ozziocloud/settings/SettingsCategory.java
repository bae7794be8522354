/*
 * Defines the top-level settings categories, each with a display name and a cloud name, and
 * answers which ones can be imported, restored or exported. The importable sub-categories come
 * from a per-category switch. The restorable and exportable sets live in a lazily loaded holder
 * class, and the importable list is the same list as the restorable one.
 */
package jp.co.ralmevia.ozziocloud.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 設定アプリのカテゴリー<br>
 */
public enum SettingsCategory implements SettingsCategoryType {
    /** 基本設定(クラウド側カテゴリ名:desktop) **/
    DESKTOP("基本設定", "desktop"),

    /** ブラウザ(クラウド側カテゴリ名:browser) **/
    BROWSER("ブラウザ", "browser"),

    /** メール(クラウド側カテゴリ名:mail) */
    MAIL("メール", "mail"),

    /** ネットワーク (クラウド側カテゴリ名:network) */
    NETWORK("ネットワーク", "network"),

    /** 連絡帳(クラウド側カテゴリ名:contact) **/
    CONTACT("連絡帳", "contact"),

    /** アプリケーション(クラウド側カテゴリ名:system) **/
    APPLICATION("アプリケーション", "system"),

    /** TODO ドライバ(クラウド側カテゴリ名:driver)(クラウド同期対応させるか要検討) **/
    DRIVER("ドライバ", "driver"),

    /** TODO iTunes(クラウド同期非対応) **/
    ITUNES("iTunes", "itunes");

    /** 表示名 **/
    private final String mDisplayName;

    /** クラウドでの名称 **/
    private final String mCloudName;

    /**
     * @param displayName 表示名称
     * @param cloudName OZZIOクラウドでの名称
     * */
    private SettingsCategory(final String displayName, final String cloudName) {
        mDisplayName = displayName;
        mCloudName = cloudName;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getCloudName() {
        return mCloudName;
    }

    /** インポート対象のサブカテゴリを取得する */
    public SettingsSubCategory[] getImportableSubCategories() {
        final SettingsSubCategory[] ret;
        // Only BROWSER, CONTACT and NETWORK return a one-element array; every other category
        // returns null rather than an empty array, so callers must check.
        switch (this) {
            case BROWSER:
                ret = new SettingsSubCategory[]{ Browser.FAVORITE };
                break;
            case CONTACT:
                ret = new SettingsSubCategory[]{ Contact.ADDRESSBOOK };
                break;
            case NETWORK:
                ret = new SettingsSubCategory[]{ Network.WIFI };
                break;
            default:
                ret = null;
                break;
        }
        return ret;
    }

    /** 復元可能かを判定 */
    public boolean isRestorable() {
        // Copies the list into a fresh array on each call and sorts it by enum order, which
        // binarySearch requires. NETWORK is then found at a non-negative index, while DESKTOP
        // gives a negative one and so returns false.
        SettingsCategory[] restorables = ListHolder.RESTORABLES.toArray(
                new SettingsCategory[ListHolder.RESTORABLES.size()]);
        Arrays.sort(restorables);
        return (Arrays.binarySearch(restorables, this) >= 0);
    }

    /** 復元可能リスト(設定値インポート可能リスト)を返す */
    public static List<SettingsCategory> listImportables() {
        // Returns the restorable list itself, wrapped read-only, so the importable and restorable
        // sets are one.
        return Collections.unmodifiableList(ListHolder.RESTORABLES);
    }

    /** エクスポート可能リストを返す */
    public static List<SettingsCategory> listExportables() {
        return Collections.unmodifiableList(ListHolder.BACKUPABLES);
    }

    /** 序数からカテゴリを返す */
    public static SettingsCategory valueAt(final int ordinal) {
        // values() returns a new array in declaration order, so valueAt(1) is BROWSER, and any
        // ordinal outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return values()[ordinal];
    }

    /**
     * Its static block runs on the first use of either list, after all enum constants exist.
     */
    private static class ListHolder {
        public static final List<SettingsCategory> RESTORABLES;
        public static final List<SettingsCategory> BACKUPABLES;

        static {
            // Arrays.asList gives fixed-size lists backed by these arrays; the export list adds
            // APPLICATION to the three restorable categories.
            SettingsCategory[] restorables = { SettingsCategory.BROWSER, SettingsCategory.NETWORK,
                    SettingsCategory.CONTACT };
            RESTORABLES = Arrays.asList(restorables);

            SettingsCategory[] backupables = { SettingsCategory.BROWSER, SettingsCategory.NETWORK,
                    SettingsCategory.CONTACT, SettingsCategory.APPLICATION };
            BACKUPABLES = Arrays.asList(backupables);
        }
    }
}

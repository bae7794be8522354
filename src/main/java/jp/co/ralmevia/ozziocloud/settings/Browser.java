/*
 * Lists the browser settings sub-categories. Only FAVORITE and HISTORY carry a cloud name, and
 * only they count as restorable, while the six others have a display name alone.
 */
package jp.co.ralmevia.ozziocloud.settings;

/**
 * ブラウザのカテゴリー<br>
 */
public enum Browser implements SettingsSubCategory {
    /** TODO ホームページ(クラウド同期非対応) **/
    HOMEPAGE("ホームページ"),

    /** TODO タブ(クラウド同期非対応) **/
    TAB("タブ"),

    /** お気に入り **/
    FAVORITE("お気に入り", "bookmark"),

    /** TODO セキュリティ(クラウド同期非対応) **/
    SECURITY("セキュリティ"),

    /** TODO プロキシ(クラウド同期非対応) **/
    PROXY("プロキシ"),

    /** 履歴 **/
    HISTORY("履歴", "history"),

    /** TODO Cookie(クラウド同期非対応) **/
    COOKIE("Cookie"),

    /** TODO パスワード(クラウド同期非対応) **/
    PASSWORD("パスワード"),

    ;

    /** 表示名 **/
    private final String mDisplayName;

    /** クラウドでの名称 **/
    private final String mCloudName;

    /**
     * Entries built here get a null cloud name, which getCloudName turns into an exception.
     */
    private Browser(final String displayName) {
        this(displayName, null);
    }

    private Browser(final String displayName,
            final String cloudName) {
        mDisplayName = displayName;
        mCloudName = cloudName;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    /** 復元可能かを判定 */
    public static boolean isRestorable(SettingsCategoryType subCategory) {
        // Compares by identity, so any other SettingsCategoryType, including other Browser entries
        // or null, gives false.
        return ((subCategory == FAVORITE) || (subCategory == HISTORY));
    }

    @Override
    public String getCloudName() {
        // For example, TAB.getCloudName() throws, while HISTORY.getCloudName() returns "history".
        if (mCloudName == null) {
            throw new UnsupportedOperationException();
        }
        return mCloudName;
    }

    @Override
    public SettingsCategory getSettingsCategory() {
        return SettingsCategory.BROWSER;
    }

}

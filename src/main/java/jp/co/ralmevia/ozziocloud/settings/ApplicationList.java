/*
 * Defines the single application-list settings sub-category, pairing its display name with the
 * cloud name "application" and linking it to its parent category.
 */
package jp.co.ralmevia.ozziocloud.settings;

/**
 * アプリケーションの設定アプリのカテゴリー<br>
 */
public enum ApplicationList implements SettingsSubCategory {
    /** アプリケーションリスト **/
    APPLICATION("アプリケーション", "application");

    /** 表示名 **/
    private final String mDisplayName;

    /** クラウドでの名称 **/
    private final String mCloudName;

    private ApplicationList(final String displayName,
            final String cloudName) {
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

    @Override
    public SettingsCategory getSettingsCategory() {
        // The parent APPLICATION category uses the cloud name "system", which differs from this
        // entry's own cloud name.
        return SettingsCategory.APPLICATION;
    }
}

/*
 * Defines the single address-book settings sub-category, whose cloud name "addressbook" is fixed
 * by its constructor.
 */
package jp.co.ralmevia.ozziocloud.settings;

/**
 * 連絡帳のカテゴリー<br>
 */
public enum Contact implements SettingsSubCategory {
    /** 連絡帳 **/
    ADDRESSBOOK("連絡帳", "addressbook");

    /** 表示名 **/
    private final String mDisplayName;

    /** クラウドでの名称 **/
    private final String mCloudName;

    private Contact(final String displayName,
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
        // Links it to CONTACT, whose importable sub-category array holds exactly this entry.
        return SettingsCategory.CONTACT;
    }
}

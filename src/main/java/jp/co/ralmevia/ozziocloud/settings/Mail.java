/*
 * Names the mail account and mail settings by display name only; they implement the base type, not
 * the sub-category one.
 */
package jp.co.ralmevia.ozziocloud.settings;

/**
 * メールのカテゴリー<br>
 */
public enum Mail implements SettingsCategoryType {
    /** アカウント **/
    ACCOUNT("アカウント"),

    /** メール **/
    MAIL("メール");

    /** 表示名 **/
    private final String mDisplayName;

    private Mail(final String displayName) {
        mDisplayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getCloudName() {
        // Both entries throw here.
        throw new UnsupportedOperationException();
    }
}

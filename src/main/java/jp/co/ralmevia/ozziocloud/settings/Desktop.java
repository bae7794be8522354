/*
 * Names the wallpaper and screensaver settings, which have display names but no cloud name and no
 * parent-category link.
 */
package jp.co.ralmevia.ozziocloud.settings;

/**
 * 基本設定のカテゴリー<br>
 */
public enum Desktop implements SettingsCategoryType {
    /** 壁紙 */
    WALLPAPER("壁紙"),

    /** スクリーンセーバー */
    SCREENSAVER("スクリーンセーバー"),

    ;

    /** 表示名 */
    private final String mDisplayName;

    private Desktop(final String displayName) {
        mDisplayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return mDisplayName;
    }

    @Override
    public String getCloudName() {
        // Always throws, for both entries.
        throw new UnsupportedOperationException();
    }
}

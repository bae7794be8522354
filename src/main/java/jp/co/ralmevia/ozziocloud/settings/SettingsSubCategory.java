/*
 * Adds a link from a sub-category up to its parent settings category.
 */
package jp.co.ralmevia.ozziocloud.settings;

public interface SettingsSubCategory extends SettingsCategoryType {
    /** 親カテゴリを取得する */
    SettingsCategory getSettingsCategory();
}

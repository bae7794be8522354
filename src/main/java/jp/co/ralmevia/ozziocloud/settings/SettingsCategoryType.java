package jp.co.ralmevia.ozziocloud.settings;

/**
 * 設定のカテゴリ<br>
 */
public interface SettingsCategoryType {
    /**
     * カテゴリを識別する文字列を取得するメソッド<br>
     * @return カテゴリを識別する文字列(クラウドで保持)
     * */
    public String getCloudName();

    /**
     * 表示名の文字列を取得するメソッド<br>
     * @return 表示名の文字列
     * */
    public String getDisplayName();

}

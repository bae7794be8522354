/*
 * Loader that downloads the browser bookmarks record from a cloud settings folder, relying fully
 * on the base record loader for download, decoding and error handling.
 */
package jp.co.ralmevia.ozziocloud.settings.loader;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordBrowserFavorite;

/**
 * <p>ブックマークのクラウド上からの取得Loader</p>
 *
 *
 *
 */
public class SettingsImportBrowserFavoriteLoader extends SettingsImportRecordLoader<SettingsRecordBrowserFavorite> {

    /**
     * コンストラクタ
     *
     * @param context
     *            コンテキスト
     * @param settingsFolder
     *            復元対象および復元先を保持するフォルダ情報
     */
    public SettingsImportBrowserFavoriteLoader(Context context, SettingsFolder settingsFolder) {
        // Passing the class makes the base loader decode the downloaded data as
        // SettingsRecordBrowserFavorite.
        super(context, settingsFolder, SettingsRecordBrowserFavorite.class);
    }

}

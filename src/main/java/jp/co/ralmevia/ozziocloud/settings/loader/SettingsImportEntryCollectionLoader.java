/*
 * Fetches from the cloud the list of importable settings entries for a single category and returns
 * them as a sorted SettingsImportEntryCollection. The constructor maps the given category to one
 * fixed sub-category, and loadInBackground asks the backup settings handle for that sub-category's
 * entries. On failure it logs the error, keeps the user-facing message for getErrorMessage and
 * returns null, so callers should check that message when the result is null.
 */
package jp.co.ralmevia.ozziocloud.settings.loader;

import android.content.Context;

import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.Contact;
import jp.co.ralmevia.ozziocloud.settings.Network;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntryCollection;
import jp.co.ralmevia.ozziocloud.universe.Universe;

/**
 * <p>
 * 復元用のデータを取得するLoader
 * </p>
 */
public class SettingsImportEntryCollectionLoader extends BaseLoader<SettingsImportEntryCollection> {

    /** エラーメッセージ */
    private String mErrorMessage;

    /** 取得対象 */
    private SettingsSubCategory mSubcategory;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param category 取得対象のカテゴリ
     */
    public SettingsImportEntryCollectionLoader(Context context, SettingsCategory category) {
        super(context);
        // BROWSER, CONTACT and NETWORK map to favorites, address book and Wi-Fi; any other
        // category leaves null, which is passed as-is to listImportableSettings.
        switch (category) {
            case BROWSER:
                mSubcategory = Browser.FAVORITE;
                break;
            case CONTACT:
                mSubcategory = Contact.ADDRESSBOOK;
                break;
            case NETWORK:
                mSubcategory = Network.WIFI;
                break;
            default:
                mSubcategory = null;
                break;
        }
    }

    /** @inheritDoc */
    @Override
    public SettingsImportEntryCollection loadInBackground() {
        final BackupSettingsHandle hndl = Universe.getInstance().getCloudClient().getBackupSettingsHandle();
        final SettingsListResult<SettingsImportEntry> list = hndl.listImportableSettings(mSubcategory);

        if (!list.isSuccess()) {
            Log.w(getClass(), list.getErrorLog(getContext()), list.getCause());
            // The UI reads this message through getErrorMessage after the load delivers null.
            mErrorMessage = list.getErrorMessage(getContext());
            return null;
        }

        final List<SettingsImportEntry> data = list.getList();
        final SettingsImportEntryCollection collection = new SettingsImportEntryCollection(data);
        // The order is whatever SettingsImportEntryCollection.sort defines; the collection is
        // sorted before it is returned.
        collection.sort();

        return collection;
    }

    /**
     * エラーメッセージを取得する
     *
     * @return エラーメッセージ
     */
    public String getErrorMessage() {
        // Null until a load fails; a later successful load does not clear it.
        return mErrorMessage;
    }
}

/*
 * Lists restorable backup entries from the cloud, sorted by display name, with the loader itself
 * acting as the comparator. On failure it logs the error, keeps the message for getErrorMessage
 * and returns null; a null or empty list from a successful call is returned unchanged.
 */
package jp.co.ralmevia.ozziocloud.settings.loader;

import android.content.Context;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.universe.Universe;

/**
 * <p>
 * リストア可能なデータ情報の一覧を取得するLoader
 * </p>
 *
 *
 */
public class SettingsRestoreLoader extends BaseLoader<List<SettingsRestoreEntry>> implements Comparator<SettingsRestoreEntry> {

    /** エラーメッセージ */
    private String mErrorMessage;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public SettingsRestoreLoader(Context context) {
        super(context);
    }

    /** @inheritDoc */
    @Override
    public List<SettingsRestoreEntry> loadInBackground() {
        final BackupSettingsHandle hndl = Universe.getInstance().getCloudClient().getBackupSettingsHandle();
        final SettingsListResult<SettingsRestoreEntry> list = hndl.listRestorableSettings();

        if (!list.isSuccess()) {
            Log.w(this.getClass(), list.getErrorLog(getContext()), list.getCause());
            mErrorMessage = list.getErrorMessage(getContext());
            return null;
        }

        final List<SettingsRestoreEntry> data = list.getList();

        // A null or empty list is returned unsorted; a null here can be told apart from a failed
        // call only because getErrorMessage stays unset.
        if (data == null || data.isEmpty()) {
            return data;
        }

        // Sorts the returned list in place, using compare below.
        Collections.sort(data, this);

        return data;
    }

    /** @inheritDoc */
    @Override
    public int compare(SettingsRestoreEntry lhs, SettingsRestoreEntry rhs) {
        // Uses case-sensitive String.compareTo, so for example "Zeta" sorts before "alpha" because
        // uppercase letters come first.
        return lhs.getDisplayName().compareTo(rhs.getDisplayName());
    }

    /**
     * エラーメッセージを取得する
     *
     * @return エラーメッセージ
     */
    public String getErrorMessage() {
        // Null unless a load has failed; it is never reset afterwards.
        return mErrorMessage;
    }

}

/*
 * Base for restore list screens: it loads the restore entries and hands a non-empty result to the
 * subclass through onLoadSuccess. Loader creation and result handling are final, so subclasses
 * only supply onLoadSuccess. A null or empty result closes the activity, with a toast shown only
 * when the permission check passes.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.settings.loader.SettingsRestoreLoader;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerListFragment;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;

public abstract class SettingsRestoreBaseFragment extends SheetOwnerListFragment implements
        LoaderManager.LoaderCallbacks<List<SettingsRestoreEntry>> {

    protected final String getTaskName() {
        return getString(R.string.settings_task_name_restore);
    }

    @Override
    public final Loader<List<SettingsRestoreEntry>> onCreateLoader(int id, Bundle args) {
        return new SettingsRestoreLoader(getActivity());
    }

    @Override
    public final void onLoadFinished(Loader<List<SettingsRestoreEntry>> loader,
                               List<SettingsRestoreEntry> data) {
        if (data==null || data.isEmpty()) {
            // Without permission the empty result is expected, so the activity closes without the
            // no-data toast.
            if (PermissionUtil.checkPermission(getActivity())) {
                getSheetHelper().showToast(
                        getString(R.string.settings_task_data_not_found, getTaskName()),
                        getString(R.string.error_settings_action_no_data_code),
                        Toast.LENGTH_LONG);
            }
            getActivity().finish();
            return;
        }
        onLoadSuccess(data);
    }

    /**
     * Called only with a list that has at least one entry.
     */
    protected abstract void onLoadSuccess(List<SettingsRestoreEntry> data);

}

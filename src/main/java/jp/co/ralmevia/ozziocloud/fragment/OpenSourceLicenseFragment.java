/*
 * Shows the Apache 2 license text, read from the app assets, in a sheet. When the sheet reports a
 * result, the activity closes unless PermissionErrorDialog.showErrorDialog is set. onResume also
 * closes the activity once the permission check fails.
 */
package jp.co.ralmevia.ozziocloud.fragment;

import android.app.Activity;
import android.os.Bundle;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.fragment.OkSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.OpenSourceLicenseSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;
import jp.co.ralmevia.ozziocloud.util.PermissionErrorDialog;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;

/**
 * Apache V2 Licenseを表示するFragment
 *
 */
public class OpenSourceLicenseFragment extends SheetOwnerFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        // The asset text is read synchronously on the main thread, before the sheet is shown. The
        // arguments come from OkSheetFragment.createArgs, although the sheet class is
        // OpenSourceLicenseSheetFragment.
        showSheet(OpenSourceLicenseSheetFragment.class,
                OkSheetFragment.createArgs(getString(R.string.open_source_license_title),
                        AssetsUtil.loadText(activity.getAssets(), "licenses/Apache2_License.txt")),
                "license", new OnSheetItemSelectListener() {
                    @Override
                    public void onSheetItemSelect(int resultCode, Bundle data) {
                        // The result code is ignored, so any result closes the screen, except
                        // while the static showErrorDialog flag is true.
                        if (!PermissionErrorDialog.showErrorDialog) {
                            // 画面を閉じる
                            getActivity().finish();
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Activityに戻ってきた際に権限保持確認をして、権限剥奪されていたら画面を閉じる
        final Activity activity = getActivity();
        // Runs on every resume, including the first one, so the screen never stays open without
        // permission.
        if (!PermissionUtil.checkPermission(activity)) {
            activity.finish();
        }
    }
}

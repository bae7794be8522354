/*
 * Builds the entries of the app-wide menu and turns a selected entry ID into navigation.
 * createAppMenuItems() reads the current contract permission from the cloud client held by
 * Universe. It includes the user folder, the settings section and the message entry only when that
 * permission allows them. onMenuItemSelected() first runs verifyOnline(), which needs a network
 * connection for every listed ID except preferences. It then starts the matching activity or opens
 * the help or terms page in a browser. The constructor's Activity supplies both the strings and
 * the context for starting activities.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import jp.co.ralmevia.ozziocloud.ActionDispatchActivity;
import jp.co.ralmevia.ozziocloud.HomeActivity;
import jp.co.ralmevia.ozziocloud.ModalActivity;
import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.UserPreferenceActivity;
import jp.co.ralmevia.ozziocloud.cloud.repository.ContractRepository;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.fragment.LogoutFragment;
import jp.co.ralmevia.ozziocloud.settings.fragment.SettingsImportFragment;
import jp.co.ralmevia.ozziocloud.settings.fragment.SettingsRestoreDeviceListFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.webkit.WebUtil;
import jp.co.ralmevia.ozziocloud.widget.AppMenuItem;

/**
 * アプリ全体メニューを取り扱う。
 */
public class AppMenuHelper {

    private final Activity mActivity;
    /**
     * Built once per helper from the same Activity; it shows the offline error when an online-only
     * entry is picked.
     */
    private final CloudOnlineVerifier mCloudOnlineVerifier;

    /**
     * インスタンスを構築する。
     * 
     * @param activity このヘルパーを扱う {@link Activity}
     */
    public AppMenuHelper(Activity activity) {
        mActivity = activity;
        mCloudOnlineVerifier = new CloudOnlineVerifier(activity);
    }

    private String getString(int resId) {
        return mActivity.getString(resId);
    }

    /**
     * 全体メニューのリストアイテムを生成して返す。
     * 
     * @return メニューアイテムのリスト
     */
    public ArrayList<AppMenuItem> createAppMenuItems() {

        // 現在のクラウドクライアントが持つ ContractPermission に応じてメニューを生成する
        ContractPermission contractPermission =
                Universe.getInstance().getCloudClient().getContractHandle().getContractPermission();
        // The permission is looked up on each call rather than stored in the helper.
        ContractPermissionHelper contractPermissionHelper = new ContractPermissionHelper(contractPermission);

        ArrayList<AppMenuItem> items = new ArrayList<AppMenuItem>();

        // The list is flat: section headers made by createForSection sit in display order among
        // the entries they head.
        items.addAll(Arrays.asList(
                AppMenuItem.createForSection(getString(R.string.menu_cloudfile))
                ));

        // Each main category gets its own entry, and all of them share the ID menu_cloudfiles. The
        // category's expression is the label, and it must come back as the expression argument so
        // that onMenuItemSelected can find the category. The folder icon uses the image level of
        // the category's file type.
        for (CloudFolder.MainCategory category : CloudFolder.MainCategory.values()) {

            // ユーザフォルダが無効な場合はリストアイテムを生成しない
            if (category.equals(CloudFolder.MainCategory.USERS) && contractPermissionHelper.isDisabledFolder()) {
                // Only the USERS entry is dropped; the other categories are still listed.
                continue;
            }

            FileInfo.Type fileType = CloudFolder.MainCategory.getFileType(category);
            items.add(AppMenuItem.createForItem(R.id.menu_cloudfiles, category.getExpression(), R.drawable.ic_file_info_folder_small,
                    fileType.getImageLevel()));
        }

        // 設定同期が有効な場合のみ、設定に関するリストアイテムを生成する
        if (contractPermissionHelper.isEnabledSettingSync()) {
            // The header and its three entries are added together, so with setting sync off the
            // whole section is absent rather than shown empty.
            items.add(AppMenuItem.createForSection(getString(R.string.menu_section_settings)));
            items.add(AppMenuItem.createForItem(R.id.menu_settings_view, getString(R.string.menu_settings_view), R.drawable.ic_menu_settings_view_small));
            items.add(AppMenuItem.createForItem(R.id.menu_settings_import, getString(R.string.menu_settings_import), R.drawable.ic_menu_settings_import_small));
            items.add(AppMenuItem.createForItem(R.id.menu_settings_restore, getString(R.string.menu_settings_restore), R.drawable.ic_menu_settings_restore_small));
        }

        items.addAll(Arrays.asList(
                AppMenuItem.createForSection(getString(R.string.menu_section_others))
                ));

        // メッセージ機能が有効な場合のみ、メッセージに関するリストアイテムを生成する
        if (contractPermissionHelper.isEnabledMessage()) {
            items.add(AppMenuItem.createForItem(R.id.menu_message, getString(R.string.menu_message), R.drawable.ic_menu_message_small));
        }
        // These five entries are added whatever the permission.
        items.add(AppMenuItem.createForItem(R.id.menu_device_info, getString(R.string.menu_device_info), R.drawable.ic_menu_device_info_small));
        items.add(AppMenuItem.createForItem(R.id.menu_help, getString(R.string.menu_help), R.drawable.ic_menu_help_small));
        items.add(AppMenuItem.createForItem(R.id.menu_terms_of_use, getString(R.string.menu_terms_of_use), R.drawable.ic_menu_terms_of_use_small));
        items.add(AppMenuItem.createForItem(R.id.menu_preferences, getString(R.string.menu_preferences), R.drawable.ic_menu_preferences_small));
        items.add(AppMenuItem.createForItem(R.id.menu_logout, getString(R.string.menu_logout), R.drawable.ic_menu_logout_small));

        return items;
    }

    /**
     * 指定した ID が示すアイテムが選択された場合の反応処理。
     * 
     * @param itemId アイテムの ID
     * @return アプリ全体メニューのリストで処理された場合は <code>true</code>。そうでない場合は <code>false</code>
     */
    public boolean onMenuItemSelected(int itemId) {
        // With a null expression, a menu_cloudfiles selection passes null to findByExpression; the
        // other IDs ignore the expression.
        return onMenuItemSelected(itemId, null);
    }

    /**
     * 指定した ID が示すアイテムが選択された場合の反応処理。 指定した文字列から選択されたときに行動を変える。
     * 
     * @param itemId アイテムの ID
     * @param expression ID に紐づいて使用する固有文字列
     * @return アプリ全体メニューのリストで処理された場合、またはオンラインでない場合は <code>true</code>。そうでない場合は <code>false</code>
     */
    public boolean onMenuItemSelected(int itemId, String expression) {

        // When the check fails, the error has already been shown, and the method returns true so
        // that the caller treats the selection as handled.
        if (verifyOnline(itemId)) {

            switch (itemId) {

            case R.id.menu_cloudfiles:
                startActivity(HomeActivity.createIntentForBackToHomeWith(getActivity(),
                        CloudFolder.MainCategory.findByExpression(expression)));
                return true;

            case R.id.menu_home:
                startActivity(HomeActivity.createIntentForBackToHome(getActivity()));
                return true;

            case R.id.menu_settings_view:
                startActivity(ActionDispatchActivity.createIntentForSettingsView(getActivity()));
                return true;

            case R.id.menu_settings_import:
                // setFlags replaces any flags the created intent already carried, unlike the
                // addFlags used for preferences.
                startActivity(ModalActivity.createIntent(getActivity(), SettingsImportFragment.class).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case R.id.menu_settings_restore:
                startActivity(ModalActivity.createIntent(getActivity(), SettingsRestoreDeviceListFragment.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case R.id.menu_message:
                // The device ID for the message list is read from the application's contract
                // repository under the key "deviceId" each time this entry is picked.
                ContractRepository contractRepository =
                        OzzioCloudApplication.getContractRepository(getActivity().getApplication());
                String deviceId = contractRepository.getString("deviceId");
                startActivity(ActionDispatchActivity.createIntentForMessageList(getActivity(), deviceId));
                return true;

            case R.id.menu_device_info:
                startActivity(ActionDispatchActivity.createIntentForDeviceInfo(getActivity()));
                return true;

            case R.id.menu_preferences:
                // Preferences skip the online check. SINGLE_TOP reuses an instance that is already
                // on top instead of stacking another.
                startActivity(new Intent(getActivity(), UserPreferenceActivity.class).setAction(Intent.ACTION_VIEW)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                return true;

            case R.id.menu_logout:
                startActivity(ModalActivity.createIntent(getActivity(), LogoutFragment.class));
                return true;

            case R.id.menu_help:
                // Help and terms of use open a browser on URIs supplied by the current cloud
                // client.
                WebUtil.startBrowser(getActivity(), Universe.getInstance().getCloudClient().getHelpUri());
                return true;

            case R.id.menu_terms_of_use:
                WebUtil.startBrowser(getActivity(), Universe.getInstance().getCloudClient().getTermsOfUseUri());
                return true;

            default:
                // Unknown IDs return false so the caller can handle them; verifyOnline lets them
                // through without a network check.
                return false;
            }

        }
        return true;
    }

    /**
     * All listed cases fall through into one check with no break, so an online result leaves the
     * switch and returns true, as any unlisted ID does.
     */
    private boolean verifyOnline(int itemId) {
        switch (itemId) {
        case R.id.menu_cloudfiles:
        case R.id.menu_home:
        case R.id.menu_settings_view:
        case R.id.menu_settings_import:
        case R.id.menu_settings_restore:
        case R.id.menu_message:
        case R.id.menu_device_info:
        case R.id.menu_logout:
        case R.id.menu_help:
        case R.id.menu_terms_of_use:
            if (!mCloudOnlineVerifier.verifyOnline()) {
                return false;
            }
        }
        return true;
    }

    private void startActivity(Intent intent) {
        // All navigation starts from the Activity given to the constructor.
        getActivity().startActivity(intent);
    }

    /**
     * このヘルパーが処理する {@link Activity} を返す。
     * 
     * @return {@link Activity} のインスタンス
     */
    public Activity getActivity() {
        return mActivity;
    }
}

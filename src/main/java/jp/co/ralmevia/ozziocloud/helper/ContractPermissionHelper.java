/*
 * Answers which cloud and settings-sync features the current contract allows, using a single
 * ContractPermission captured at construction. newInstance takes that permission from the cloud
 * client's contract handle. If the permission is not valid, every isDisabled method returns true,
 * and the available-categories list is empty. Settings-sync answers map each exportable
 * SettingsCategory to its permission field with getField.
 */
package jp.co.ralmevia.ozziocloud.helper;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.universe.Universe;

/**
 * 契約権限データクラスを扱うヘルパークラス。
 */
public class ContractPermissionHelper {

    /**
     * Captured once, so a helper keeps answering from the permission it was given; call
     * newInstance again to pick up a newer one.
     */
    private final ContractPermission mContractPermission;

    public ContractPermissionHelper(final ContractPermission contractPermission) {
        mContractPermission = contractPermission;
    }

    /**
     * インスタンス生成。
     * 
     * @return インスタンス。
     */
    public static ContractPermissionHelper newInstance() {
        final ContractPermission contractPermission = Universe.getInstance().getCloudClient()
                .getContractHandle().getContractPermission();
        return new ContractPermissionHelper(contractPermission);
    }

    /**
     * カテゴリと契約権限とのマップ。
     * 
     * @param category カテゴリ。未定義のものを指定するとエクセプションを投げる。
     * @return 契約権限。
     */
    public static ContractPermission.Field getField(final SettingsCategory category) {
        final ContractPermission.Field field;
        // Only four categories have a field. Any other category throws, which means
        // SettingsCategory.listExportables must return only these four, or the sync checks below
        // will throw.
        switch (category) {
            case BROWSER:
                field = ContractPermission.Field.SETTINGS_BROWSER;
                break;
            case NETWORK:
                field = ContractPermission.Field.SETTINGS_NETWORK;
                break;
            case CONTACT:
                field = ContractPermission.Field.SETTINGS_CONTACT;
                break;
            case APPLICATION:
                field = ContractPermission.Field.SETTINGS_APPLICATION;
                break;
            default: {
                throw new IllegalArgumentException("Unexpected Category:" + category.name());
            }
        }
        return field;
    }

    /**
     * 設定同期機能が利用できるか？<br/>
     * 同期項目全てが、設定同期機能での利用が不可か？を取得する。<br/>
     * 同期項目が存在していないケースや、未定義のキーがある。<br/>
     * また、マッピングに未定義の項目が使われた場合はエクセプションまで投げる。<br/>
     * 
     * @return 設定同期機能が利用不可か。
     */
    public boolean isDisabledSettingSync() {
        final ContractPermission contractPermission = mContractPermission;
        // 有効でないなら、利用不可と判定するためtrue
        if (!contractPermission.isValid()) {
            return true;
        }
        // 設定同期それ自体がDisabledの場合はここでtrue
        if (contractPermission.isDisabled(ContractPermission.Field.SETTINGS_WHOLE)) {
            return true;
        }
        final List<SettingsCategory> list = SettingsCategory.listExportables();
        // Returns false at the first exportable category whose field isEnabled. An empty
        // exportable list therefore leaves sync disabled.
        for (final SettingsCategory category : list) {
            final ContractPermission.Field field = getField(category);
            final boolean enabled = contractPermission.isEnabled(field);
            if (enabled) {
                return false;
            }
        }
        return true;
    }

    /**
     * 利用可能な同期カテゴリを、すべて取得する。<br>
     * 有効、無効の指定が無い項目は、無制限（無効で無い）と見なす。<br>
     * 
     * @return 取得したカテゴリ。一件も無い場合は空の配列を返す。
     */
    public SettingsCategory[] getAvailableSettingsCategories() {
        final ContractPermission contractPermission = mContractPermission;
        if (!contractPermission.isValid()) {
            return new SettingsCategory[0];
        }
        final List<SettingsCategory> allExportableCategories = SettingsCategory.listExportables();
        // Works on a copy so that removal does not disturb the loop over the original list. For
        // example, exportables [BROWSER, NETWORK] with NETWORK disabled give [BROWSER]. This uses
        // isDisabled, while isDisabledSettingSync uses isEnabled, so the two can disagree for a
        // field that is set in neither way.
        final List<SettingsCategory> availableCategories = new ArrayList<SettingsCategory>(
                allExportableCategories);
        for (final SettingsCategory category : allExportableCategories) {
            final ContractPermission.Field field = getField(category);
            if (contractPermission.isDisabled(field)) {
                availableCategories.remove(category);
            }
        }
        final SettingsCategory[] settingsCategories = new SettingsCategory[availableCategories
                .size()];
        availableCategories.toArray(settingsCategories);
        return settingsCategories;
    }

    /**
     * 設定同期機能が利用できるか？<br/>
     * 同期項目いずれかが、設定同期機能での利用可か？を取得する。<br/>
     * 同期項目が存在していないケースや、未定義のキーがある。<br/>
     * また、マッピングに未定義の項目が使われた場合はエクセプションまで投げる。<br/>
     * 
     * @return 設定同期機能が利用可能か。
     */
    public boolean isEnabledSettingSync() {
        return !isDisabledSettingSync();
    }

    /**
     * メッセージ機能が利用できるか？
     * 
     * @return メッセージ機能が利用不可か。
     */
    public boolean isDisabledMessage() {
        final ContractPermission contractPermission = mContractPermission;
        // 有効でないなら、利用不可と判定するためtrue
        if (!contractPermission.isValid()) {
            return true;
        }
        final boolean disabled = contractPermission.isDisabled(ContractPermission.Field.CLOUD_MESSAGE);
        return disabled;
    }

    /**
     * メッセージ機能が利用できるか？
     * 
     * @return メッセージ機能が利用可能か。
     */
    public boolean isEnabledMessage() {
        return !isDisabledMessage();
    }

    /**
     * フォルダ機能が利用できるか？
     * 
     * @return フォルダ機能が利用不可か。
     */
    public boolean isDisabledFolder() {
        final ContractPermission contractPermission = mContractPermission;
        // 有効でないなら、利用不可と判定するためtrue
        if (!contractPermission.isValid()) {
            return true;
        }
        final boolean disabled = contractPermission.isDisabled(ContractPermission.Field.CLOUD_FOLDER);
        return disabled;
    }

    /**
     * フォルダ機能が利用できるか？
     * 
     * @return フォルダ機能が利用可能か。
     */
    public boolean isEnabledFolder() {
        return !isDisabledFolder();
    }

    /**
     * カメラ同期機能が利用できるか？
     * 
     * @return カメラ同期機能が利用不可か。
     */
    public boolean isDisabledCameraSync() {
        final ContractPermission contractPermission = mContractPermission;
        // 有効でないなら、利用不可と判定するためtrue
        if (!contractPermission.isValid()) {
            return true;
        }
        final boolean disabled = contractPermission.isDisabled(ContractPermission.Field.CLOUD_CAMERA_SYNC);
        return disabled;
    }

    /**
     * カメラ同期機能が利用できるか？
     * 
     * @return カメラ同期機能が利用可能か。
     */
    public boolean isEnabledCameraSync() {
        return !isDisabledCameraSync();
    }

    /**
     * 共有リンク機能が利用可能か？
     * 
     * @return 共有リンク機能が利用不可か。
     */
    public boolean isDisabledShareLink() {
        final ContractPermission contractPermission = mContractPermission;
        // 有効でないなら、利用不可と判定するためtrue
        if (!contractPermission.isValid()) {
            return true;
        }
        final boolean disabled = contractPermission.isDisabled(ContractPermission.Field.CLOUD_SHARE_LINK);
        return disabled;
    }

    /**
     * 共有リンク機能が利用できるか？
     * 
     * @return 共有リンク機能が利用可能か。
     */
    public boolean isEnabledShareLink() {
        return !isDisabledShareLink();
    }

}

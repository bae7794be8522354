/*
 * Wraps an import entry as one list row that is either a device section header or a selectable
 * entry carrying a checked flag. A row counts as a section when it has no export file path.
 * createForSection builds such a header from the subcategory and device info of an existing entry.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.text.TextUtils;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;

class SettingsImportItem extends SettingsImportEntry {

    /**
     * Selection state for the row; SettingsImportItemAdapter sets and clears it.
     */
    public boolean checked;

    public SettingsImportItem(SettingsImportEntry entry) {
        super(entry);
    }

    public boolean isSection() {
        return getExportFilePath()==null;
    }

    /**
     * The new folder keeps the subcategory and device info but passes null in place of the path,
     * so isSection() is true for the result.
     */
    public static SettingsImportItem createForSection(SettingsImportEntry entry) {
        SettingsFolder settingsFolder = entry.getSettingsFolder();
        SettingsFolder section = new SettingsFolder(settingsFolder.getSubCategory(), null, settingsFolder.getDeviceInfo());
        return new SettingsImportItem(new SettingsImportEntry(section));
    }

    public String getDisplayInfo(Context context) {
        String info = null;
        // A missing folder info or import attribute throws a NullPointerException here, and the
        // method then returns null, so the row shows no second line.
        try {
            SettingsFolder.Info folderInfo = getSettingsFolder().getInfo();
            String type = folderInfo.isCreatedManually() ? context.getString(R.string.manually) : context.getString(R.string.automatically);
            SettingsFolder.ImportAttr attr = folderInfo.getImportAttr();
            String appName = attr.getApplicationName();
            String appVersion = attr.getApplicationVersion();
            // The result reads as the creation type, application name and version separated by
            // single spaces.
            info = TextUtils.join(" ", new String[] {type, appName, appVersion});
        } catch (NullPointerException ignored) {
        }
        return info;
    }

}

/*
 * Wraps a settings folder found for import and exposes its device name, the category and
 * sub-category names, a date-based label, and the export file path inside the folder. The category
 * and sub-category are read from the folder's sub-category at construction. The folder and its
 * sub-category must therefore be non-null there.
 */
package jp.co.ralmevia.ozziocloud.settings.data;

import java.io.File;
import java.util.Date;

import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsPathUtil;

public class SettingsImportEntry {
    
    private final SettingsCategory mSettingsCategory;
    private final SettingsSubCategory mSubCategory;
    private final SettingsFolder mSettingsFolder;
    
    public SettingsImportEntry(SettingsFolder settingsFolder) {
        mSettingsCategory = settingsFolder.getSubCategory().getSettingsCategory();
        mSubCategory = settingsFolder.getSubCategory();
        mSettingsFolder = settingsFolder;
    }
    
    public SettingsImportEntry(SettingsImportEntry entry) {
        // The copy shares the same folder object and recomputes the category fields from it.
        this(entry.mSettingsFolder);
    }
    
    public String getDeviceName() {
        return mSettingsFolder.getDeviceInfo().deviceName;
    }
    
    public String getSettingsCategoryName() {
        return mSettingsCategory.getDisplayName();
    }
    
    public String getSubCategoryName() {
        return (mSubCategory == null) ? "" : mSubCategory.getDisplayName();
    }
    
    /**
     * A missing folder, info or date yields "" instead of failing; this label is the secondary
     * sort key used by the collection.
     */
    public String getDisplayName() {
        String displayName = "";
        if (mSettingsFolder != null) {
            SettingsFolder.Info info = mSettingsFolder.getInfo();
            if (info != null) {
                Date date = info.getDate();
                if (date != null) {
                    displayName = FileInfo.FORMAT_DATETIME.format(date);
                }
            }
        }
        return displayName;
    }
    
    public SettingsFolder getSettingsFolder() {
        return mSettingsFolder;
    }
    
    public String getExportFilePath() {
        String cloudPath = mSettingsFolder.getCloudPath();
        // A null cloud path gives null rather than a relative file; otherwise the export file name
        // is joined under the cloud path and made absolute.
        return cloudPath == null ? null : new File(cloudPath, SettingsPathUtil.EXPORT_FILENAME).getAbsolutePath();
    }
    
    public SettingsDeviceInfo getDeviceInfo() {
        return mSettingsFolder.getDeviceInfo();
    }
}

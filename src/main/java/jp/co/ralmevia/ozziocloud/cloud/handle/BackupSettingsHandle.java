/*
 * Declares the settings backup, restore and import operations, each grouped by settings
 * subcategory and returning a result wrapper. Progress listeners get a callback as each category
 * begins. A restore entry from listRestorableSettings can be passed to listRestorableCategories,
 * and the folders returned there select what restoreSettings restores.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsDataResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;

public interface BackupSettingsHandle {
	
	
	
	interface OnBackupProgressListener {
		void onBackupBegin(SettingsSubCategory subCategory);
	}
	
	/**
	 * The varargs categories choose which subcategories are backed up, and the listener is told as
	 * each one begins.
	 */
	SettingsActionResult backupSettings(OnBackupProgressListener listener, boolean overwrite, SettingsSubCategory... categories);
	
	
	SettingsListResult<SettingsRestoreEntry> listRestorableSettings();
	
	interface OnRestoreProgressListener {
		void onRestoreBegin(SettingsSubCategory category);
	}
	
	SettingsActionResult restoreSettings(SettingsRestoreEntry entry, OnRestoreProgressListener listener, SettingsFolder... categories);
	
	SettingsListResult<SettingsFolder> listRestorableCategories(SettingsRestoreEntry entry);
	
	
	/**
	 * The SettingsFolder pointers in the listed entries are what downloadImportableSettings and
	 * importSettings take.
	 */
	SettingsListResult<SettingsImportEntry> listImportableSettings(SettingsSubCategory category);
	
	<T> SettingsDataResult<T> downloadImportableSettings(SettingsFolder pointer, Class<T> returnType);
	
	SettingsActionResult importSettings(SettingsFolder folder);
}

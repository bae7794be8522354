/*
 * Builds two kinds of locations for settings data: slash-separated cloud paths rooted at
 * "/Settings/<deviceId>", and local File paths under the app's files directory in "backup" and
 * "work". A subcategory is named by its category's cloud name, "_", and its own cloud name. That
 * combined name is used both for the cloud import folder and for the local backup folder.
 */
package jp.co.ralmevia.ozziocloud.settings.util;

import android.content.Context;

import java.io.File;

import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;

public class SettingsPathUtil {

	/**
	 * Cloud paths always use "/" as the separator, whatever the local platform.
	 */
	private static final String FILE_SEPARATOR = "/";
	private static final String NAME_SEPARATOR = "_";

	public static final String IMPORT_DIRNAME = "import";
	public static final String RESTORE_DIRNAME = "restore";

	public static final String SETTINGS_ROOT = FILE_SEPARATOR + "Settings";

	public static final String ROUTE_FILENAME = "route.json";
	public static final String EXPORT_FILENAME = "export.json";
	public static final String DISPLAY_FILENAME = "display.html"; 

	private SettingsPathUtil() {
	}

	public static String getCloudPathToDir(String deviceId){
		return SETTINGS_ROOT + FILE_SEPARATOR + deviceId;
	}
	public static String getCloudPathToDir(String deviceId, SettingsSubCategory settingsSubCategory){
		SettingsCategory settingsCategory = settingsSubCategory.getSettingsCategory();
		// Example: deviceId "dev1", category cloud name "A" and subcategory cloud name "B" give
		// "/Settings/dev1/import/A_B".
		return SETTINGS_ROOT + FILE_SEPARATOR + deviceId + FILE_SEPARATOR + IMPORT_DIRNAME + FILE_SEPARATOR + settingsCategory.getCloudName() + NAME_SEPARATOR + settingsSubCategory.getCloudName();
	}

	public static String getCloudPathToDir(String deviceId, String subDirectory){
		return SETTINGS_ROOT + FILE_SEPARATOR + deviceId + FILE_SEPARATOR + subDirectory;
	}

	public static String getCloudFullName(SettingsSubCategory settingsSubCategory){
		SettingsCategory settingsCategory = settingsSubCategory.getSettingsCategory();
		return settingsCategory.getCloudName() + NAME_SEPARATOR + settingsSubCategory.getCloudName();
	}

	public static File getLocalBackupDir(Context context){
		return new File(context.getFilesDir(), "backup");
	}

	public static File getLocalWorkDir(Context context){
		return new File(context.getFilesDir(), "work");
	}

	public static File getLocalBackupFile(Context context, SettingsSubCategory settingsSubCategory, String fileName){
		// Nests the file in a folder named by the combined cloud name, for example
		// filesDir/backup/A_B/fileName, so each subcategory's backups stay apart.
		return new File(new File(getLocalBackupDir(context), getCloudFullName(settingsSubCategory)), fileName);
	}

	public static File getLocalBackupFile(Context context, String fileName){
		return new File(getLocalBackupDir(context), fileName);
	}

}

/*
 * Pairs a settings sub-category with its local export and display files. setLocalBackupFiles
 * records the two files, loadData decodes the export file's JSON into a type the caller chooses,
 * and getLocalFilesToUpload returns both files for upload.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;

import net.arnx.jsonic.JSON;

public class SettingsFileInfo {

	private final SettingsSubCategory mSubCategory;
	private File mExportFile;
	private File mDisplayFile;
	private Throwable mLoadError;

	public SettingsFileInfo(SettingsSubCategory subCategory) {
		mSubCategory = subCategory;
	}

	public SettingsSubCategory getSubCategory() {
		return mSubCategory;
	}

	public void setLocalBackupFiles(File dataFile, File displayFile) {
		mExportFile = dataFile;
		mDisplayFile = displayFile;
	}

	/**
	 * Any failure, such as a missing file or malformed JSON, is caught and stored in mLoadError,
	 * and null is returned. mLoadError is never reset, so after a later successful load it still
	 * shows the earlier error.
	 */
	public <T> T loadData(Class<T> clazz) {
		T result = null;
		InputStream inputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(mExportFile));
			result = JSON.decode(inputStream, clazz);
		} catch (Throwable ex) {
			mLoadError = ex;
		} finally {
			StreamUtil.closeNoThrow(inputStream);
		}
		return result;
	}

	public Throwable getLoadError() {
		return mLoadError;
	}

	public File[] getLocalFilesToUpload() {
		return new File[] { mExportFile, mDisplayFile };
	}

	public File getExportFile() {
		return mExportFile;
	}
}

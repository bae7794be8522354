/*
 * Base for settings agents: it holds the context and a readable/writable bit mask, and turns a
 * settings record into its two local backup files. createSettingsFile writes the JSON export file
 * first and then the HTML display file, and returns a SettingsFileInfo pointing at both. Any write
 * failure surfaces as SettingsReadFailureException, the exception of the read-from-phone path.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordBase;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsFileUtil;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsPathUtil;

abstract class AbstractSettingsReadWriteAgent implements SettingsReadWriteAgent {

	/** For internal use only. */
	protected static final int FLAG_READABLE		= 1 << 0;
	/** For internal use only. */
	protected static final int FLAG_WRITABLE		= 1 << 1;


	// fields

	private final Context	mContext;

	/**
	 * Bit mask of FLAG_READABLE and FLAG_WRITABLE. For example, 3 (both bits set) makes isReadable
	 * and isWritable both true, while 1 makes only isReadable true.
	 */
	private final int		mFlags;


	// constructor

	public AbstractSettingsReadWriteAgent(Context context, int flags) {
		mContext	= context;
		mFlags		= flags;
	}


	// public methods

	@Override
	public final boolean isReadable() {
		return (mFlags & FLAG_READABLE) != 0;
	}

	@Override
	public final boolean isWritable() {
		return (mFlags & FLAG_WRITABLE) != 0;
	}

	public final Context getContext() {
		return mContext;
	}


	// protected methods

	protected final <T extends SettingsRecordBase> SettingsFileInfo createSettingsFile(T item,
					SettingsSubCategory subCategory
	) throws SettingsReadFailureException {

		// exportファイル出力
		File exportFileName = SettingsPathUtil.getLocalBackupFile(getContext(), subCategory, SettingsPathUtil.EXPORT_FILENAME);
		File exportFileDir = exportFileName.getParentFile();
		// mkdirs returns false when the directory already exists, so success is judged by exists()
		// instead of by its return value.
		exportFileDir.mkdirs();
		if (!exportFileDir.exists()) {
			throw new SettingsReadFailureException();
		}
		writeExportFile(item, exportFileName);

		// displayファイル出力
		File displayFileName = SettingsPathUtil.getLocalBackupFile(getContext(), subCategory, SettingsPathUtil.DISPLAY_FILENAME);
		// Only the export file's directory is created above, and the display file is written at
		// whatever path the path utility returns.
		writeDisplayFile(item, displayFileName);

		// 結果返す
		SettingsFileInfo result = new SettingsFileInfo(subCategory);
		result.setLocalBackupFiles(exportFileName, displayFileName);
		return result;
	}


	// private methods

	private <T> void writeExportFile(T item, File exportFileName) throws SettingsReadFailureException {
		try {
			SettingsFileUtil.writeJSON(item, exportFileName);
		} catch (Exception e) {
			Log.e(getClass(), "", e);
			throw new SettingsReadFailureException(e);
		}
	}

	private <T extends SettingsRecordBase> void writeDisplayFile(T item, File exportFileName) throws SettingsReadFailureException {
		// Declared outside the try so that the finally block can reach it; it is still null there
		// if opening the file failed.
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(exportFileName));
			item.toHtml(getContext(), out);
		} catch (Exception e) {
			Log.e(getClass(), "", e);
			throw new SettingsReadFailureException(e);
		} finally {
			StreamUtil.closeNoThrow(out);
		}
	}
}

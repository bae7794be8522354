/*
 * Describes one settings snapshot in the cloud and keeps its metadata in the folder name.
 * generateSnapshotFolderName joins a timestamp, a creation-mode character and, optionally,
 * container flags, application name and version with underscores. ImportInfo splits the last path
 * component of a snapshot path on the same separator to read these values back. Writing and
 * parsing must use matching date formats, and newSnapshotDateFormat supplies that format by
 * default.
 */
package jp.co.ralmevia.ozziocloud.settings.cloud;

import android.text.TextUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;

public class SettingsFolder {
	static final String NAME_SEPARATOR = "_";
	public static final char CREATED_BY_MANUAL = 'm';
	public static final char CREATED_BY_AUTO = 'a';

	public interface ContainerAttr {

		public boolean hasExportFile();

		public boolean hasBackupFile();

		public boolean canImport();

		public boolean canRestore();

		public String getPathFragment();
	}

	public static interface ImportAttr {
		public ContainerAttr getContainerAttr();

		public String getApplicationVersion();

		public String getApplicationName();
	}

	public static interface Info {

		public Date getDate();

		public boolean isCreatedManually();

		public ImportAttr getImportAttr();
	}

	/**
	 * Segment positions are fixed: 0 is the timestamp, 1 the mode character, 2 the hex flags, 3
	 * the application name and 4 its version. For "<timestamp>_m_0011_Name_Ver", the flags parse
	 * to 0x0011, which means backup and restore.
	 */
	private static class ImportInfo implements Info {
		private final Date mDate;
		private final String[] mNameSegments;
		private static final String CREATED_BY_MANUAL_STRING = String.valueOf(SettingsFolder.CREATED_BY_MANUAL);

		public ImportInfo(SimpleDateFormat dateFormat, String snapshot) {
			// getName keeps only the last path component, so a full cloud path and a bare folder
			// name give the same segments.
			mNameSegments = new File(snapshot).getName().split(NAME_SEPARATOR);
			Date date;
			try {
				date = dateFormat.parse(mNameSegments[0]);
			} catch (ParseException ex) {
				Log.w(getClass(), "", ex);
				date = null;
			}
			mDate = date;
		}

		@Override
		public Date getDate() {
			return mDate;
		}

		@Override
		public boolean isCreatedManually() {
			return ImportInfo.CREATED_BY_MANUAL_STRING.equals(mNameSegments[1]);
		}

		@Override
		public ImportAttr getImportAttr() {
			final ImportAttr result;
			// Names written without import attributes have only a date and a mode, so no
			// ImportAttr exists for them. A missing name or version segment becomes an empty
			// string.
			if (mNameSegments.length < 3) {
				result = null;
			} else {
				final String flags = mNameSegments[2];
				final String applicationName = mNameSegments.length > 3 ? mNameSegments[3] : "";
				final String applicationVersion = mNameSegments.length > 4 ? mNameSegments[4] : "";
				result = new ImportAttr() {

					@Override
					public ContainerAttr getContainerAttr() {
						// The flags are parsed on every call. A fragment that is not hex makes
						// Integer.parseInt throw NumberFormatException here.
						return SimpleContainerAttr.parse(flags);
					}

					@Override
					public String getApplicationVersion() {
						return applicationVersion;
					}

					@Override
					public String getApplicationName() {
						return applicationName;
					}
				};
			}
			return result;
		}
	}

	private final SettingsSubCategory mSubCategory;
	private final String mCloudPath;
	private final SettingsDeviceInfo mDeviceInfo;
	private final Info mInfo;

	public SettingsFolder(SettingsSubCategory subCategory, String snapshotPath, SettingsDeviceInfo deviceInfo) {
		this(subCategory, snapshotPath, deviceInfo, newSnapshotDateFormat());
	}

	public SettingsFolder(SettingsSubCategory subCategory, String snapshotPath,
			SettingsDeviceInfo deviceInfo, SimpleDateFormat dateFromatter) {

		super();
		this.mSubCategory = subCategory;
		this.mCloudPath = snapshotPath;
		this.mDeviceInfo = deviceInfo;
		// Without a snapshot path there is nothing to parse, so getInfo returns null.
		this.mInfo = snapshotPath == null ? null : new ImportInfo(dateFromatter, snapshotPath);
	}

	public Info getInfo() {
		return mInfo;
	}

	public SettingsDeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	public SettingsSubCategory getSubCategory() {
		return mSubCategory;
	}

	public String getCloudPath() {
		return mCloudPath;
	}

	public static String generateSnapshotFolderName(SimpleDateFormat dateFormat, Date date, char mode) {
		return dateFormat.format(date) + SettingsFolder.NAME_SEPARATOR + mode;
	}

	public static String generateSnapshotFolderName(SimpleDateFormat dateFormat, Date date, char mode,
			ImportAttr importAttr) {
		return TextUtils.join(SettingsFolder.NAME_SEPARATOR, new Object[] {
				dateFormat.format(date),
				mode,
				importAttr.getContainerAttr().getPathFragment(),
				importAttr.getApplicationName(),
				importAttr.getApplicationVersion() });
	}

	/**
	 * Locale.US keeps the digits ASCII, so names format and parse the same way on any device
	 * locale. SimpleDateFormat is not thread-safe, and each call returns a new instance, so
	 * callers do not share one.
	 */
	public static SimpleDateFormat newSnapshotDateFormat() {
		SimpleDateFormat result = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		result.setTimeZone(TimeZone.getDefault());
		return result;
	}

	private static class SimpleContainerAttr extends FlagsContainerAttr {

		protected SimpleContainerAttr(int flags) {
			super(flags);
		}

		public static SimpleContainerAttr parse(String pathFragment) {
			return new SimpleContainerAttr(Integer.parseInt(pathFragment, 16));
		}
	}
}

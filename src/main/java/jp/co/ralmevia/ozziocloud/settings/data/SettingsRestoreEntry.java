/*
 * Describes one restorable snapshot for a device: device info, file info used for display, and the
 * parsed snapshot folder when one is available. An entry can be built from a listed file or from a
 * parsed snapshot folder, or copied. It passes between Android components as a Parcelable: the
 * device and file info travel as JSON strings and the folder as a Serializable. writeToParcel and
 * the private Parcel constructor must handle these three values in the same order.
 */
package jp.co.ralmevia.ozziocloud.settings.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRestoreFolder;

import net.arnx.jsonic.JSON;

public class SettingsRestoreEntry implements Parcelable {

    private final SettingsDeviceInfo mDeviceInfo;
    private final FileInfo mFileInfo;
    private final SettingsRestoreFolder mSnapshotFolder;// maybe null

    public SettingsRestoreEntry(SettingsDeviceInfo deviceInfo, FileInfo fileInfo) {
        mDeviceInfo = deviceInfo;
        mFileInfo = fileInfo;
        SettingsRestoreFolder snapshotFolder = null;
        // Only ParseException is caught; a name lacking the underscore part makes createByFileName
        // throw IllegalArgumentException, which leaves this constructor uncaught.
        try {
            SimpleDateFormat snapshotDateFormat = SettingsFolder.newSnapshotDateFormat();
            snapshotFolder =
                    SettingsRestoreFolder.createByFileName(fileInfo.path, fileInfo.name, snapshotDateFormat);
        } catch (ParseException e) {
            Log.e(getClass(), "", e);
        }
        // snapshotFolder may be null
        mSnapshotFolder = snapshotFolder;
    }

    /**
     * Builds a folder-type FileInfo from the snapshot: the name is the last path segment, the size
     * is 0, and the datetime is the snapshot date in epoch milliseconds. getDatetime and
     * getDisplayName therefore follow the folder's date, and snapshotFolder and its date must be
     * non-null.
     */
    public SettingsRestoreEntry(SettingsDeviceInfo deviceInfo, SettingsRestoreFolder snapshotFolder) {
        mDeviceInfo = deviceInfo;
        mSnapshotFolder = snapshotFolder;
        String snapshotFolderPath = snapshotFolder.getPath();
        String snapshotFolderName = new File(snapshotFolderPath).getName();
        mFileInfo = new FileInfo.Builder(FileInfo.Type.FOLDER_NORMAL, snapshotFolderName)
                .setPath(snapshotFolderPath).setSize(0L)
                .setDateTime(snapshotFolder.getDate().getTime()).getRaw();
    }

    /**
     * Shallow copy; all three objects are shared with the source entry.
     */
    public SettingsRestoreEntry(SettingsRestoreEntry entry) {
        mDeviceInfo = entry.mDeviceInfo;
        mFileInfo = entry.mFileInfo;
        mSnapshotFolder = entry.mSnapshotFolder;
    }

    public String getDisplayName() {
        return mFileInfo.getFormattedDatetime();
    }

    public String getDisplayInfo() {
        return mDeviceInfo.deviceName;
    }

    public String getDisplaySection() {
        return mDeviceInfo.platformVersion;
    }

    /**
     * A null argument gives false, but a null stored device name throws.
     */
    public boolean equalsDeviceName(String deviceName) {
        return mDeviceInfo.deviceName.equals(deviceName);
    }

    public long getDatetime() {
        return mFileInfo.datetime;
    }

    public SettingsRestoreFolder getSnapshotFolder() {
        return mSnapshotFolder;
    }

    @Override
    public String toString() {
        // Three lines: device name, formatted date, then "Android" followed by the platform
        // version.
        return mDeviceInfo.deviceName + '\n' + mFileInfo.getFormattedDatetime()
                + '\n' + "Android " + mDeviceInfo.platformVersion;
    }

    // Parcelable Methods

    public static final Parcelable.Creator<SettingsRestoreEntry> CREATOR =
            new Parcelable.Creator<SettingsRestoreEntry>() {
                
                @Override
                public SettingsRestoreEntry createFromParcel(Parcel parcel) {
                    return new SettingsRestoreEntry(parcel);
                }
                
                @Override
                public SettingsRestoreEntry[] newArray(int size) {
                    return new SettingsRestoreEntry[size];
                }
            };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The false argument asks JSONIC for compact output, without pretty printing.
        dest.writeString(JSON.encode(mDeviceInfo, false));
        dest.writeString(JSON.encode(mFileInfo, false));
        // writeSerializable accepts null, and readSerializable then returns null, so an entry
        // without a parsed folder round-trips unchanged.
        dest.writeSerializable(mSnapshotFolder);
    }
    
    /**
     * Reads must follow exactly the write order in writeToParcel, or the JSON decoding receives
     * the wrong string.
     */
    private SettingsRestoreEntry(Parcel in) {
        mDeviceInfo = JSON.decode(in.readString(), SettingsDeviceInfo.class);
        mFileInfo = JSON.decode(in.readString(), FileInfo.class);
        mSnapshotFolder = (SettingsRestoreFolder) in.readSerializable();
    }
}

/*
 * Provides inert implementations of the contract, cloud-files, trashcan, backup-settings and icon
 * interfaces, for use where a real one may not be built. Every getter returns a shared instance
 * held in a static field of the nested holder class, so all NullCloudHandles objects hand out the
 * same five objects. The JVM creates these objects once, on the first getter call. The methods do
 * no work: void methods return at once without touching their arguments or calling any listener.
 * Queries report nothing through false, zero, null, empty lists or the result types' NULL
 * constants, and a few methods depart from that pattern, as noted at them.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsDataResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.cloud.result.TrashcanResult;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.data.AccountInfo;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.data.StorageStatus;
import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;
import jp.co.ralmevia.storage.data.StorageFile;

/**
 * Package-private and final, with no state of its own, so separate instances are interchangeable.
 */
final class NullCloudHandles {
    public ContractHandle getContractHandle() {
        return InstanceHolder.CONTRACT_HANDLE;
    }

    public CloudFilesHandle getCloudFilesHandle() {
        return InstanceHolder.CLOUD_FILES_HANDLE;
    }

    public TrashcanHandle getTrashcanHandle() {
        return InstanceHolder.TRASHCAN_HANDLE;
    }

    public BackupSettingsHandle getBackupSettingsHandle() {
        return InstanceHolder.BACKUP_SETTINGS_HANDLE;
    }

    public IconProvider getIconProvider() {
        return InstanceHolder.ICON_PROVIDER;
    }

    /**
     * The nested class is initialised, and its five fields created, only when a getter first reads
     * one of them; the JVM serialises class initialisation, so no extra locking is needed here.
     */
    private static class InstanceHolder {
        /**
         * Never authenticates: hasValidAuth and both verify methods report false, and lookups
         * return null or empty values.
         */
        public static final ContractHandle CONTRACT_HANDLE = new ContractHandle() {
            @Override
            public void cancel() { }

            @Override
            public void disposeAuth() { }

            // The listener is never invoked, so a caller waiting for an auth response through it
            // receives none.
            @Override
            public void requestAuth(String loginId, String password, OnRespondAuthListener listener) { }

            // As with requestAuth, the bundle is ignored and no callback fires.
            @Override
            public void resumeAuth(Bundle rejectedStatus, OnRespondAuthListener listener) { }

            @Override
            public boolean hasValidAuth() {
                return false;
            }

            @Override
            public boolean verifyAuthExpiration(ContractFailure cause) {
                return false;
            }

            @Override
            public boolean verifyAccount(ContractFailure cause) {
                return false;
            }

            // Returns null rather than a ValidateResult, so reading the result without a null
            // check throws NullPointerException.
            @Override
            public ValidateResult validateForAuth(String loginId, String password) {
                return null;
            }

            @Override
            public NotificationExtra getCloudMessageToNotify() {
                return null;
            }

            @Override
            public AccountInfo getAccountInfo() {
                return null;
            }

            @Override
            public ContractPermission getContractPermission() {
                // Unlike the other getters, this builds a fresh ContractPermission on every call,
                // so no two callers receive the same object; what a default-constructed permission
                // grants is decided by that class.
                return new ContractPermission();
            }

            @Override
            public List<SettingsDeviceInfo> listAllDevices(String sort, ContractFailure cause) {
                // Both arguments are ignored; Collections.emptyList() is immutable, so adding to
                // the returned list throws UnsupportedOperationException.
                return Collections.emptyList();
            }

            @Override
            public long getPeriodToVerify() {
                // Both period getters return 0.
                return 0;
            }

            @Override
            public long getPeriodToSettingSync() {
                return 0;
            }

            @Override
            public void setAutoLoginEnabled(boolean enabled) {}

            @Override
            public UserSiteRequestParams getUserSiteRequestParams(UserSiteViewId viewId, Bundle args) {
                return null;
            }
        };

        /**
         * No storage stands behind this handle: transfers never start, listings are empty, and
         * file operations return CloudFilesResult.NULL.
         */
        public static final CloudFilesHandle CLOUD_FILES_HANDLE = new CloudFilesHandle() {
            @Override
            public void cancelDownload(String relativePath) { }

            @Override
            public void cancelUpload(String relativePath) { }

            // Neither download nor upload calls its listener, so no progress, completion or error
            // callback ever arrives.
            @Override
            public void download(String relativePath, File destDir, OnDownloadListener listener) { }

            // Returns null for any path, with no bitmap decoded.
            @Override
            public Bitmap downloadAsBitmap(String relativePath) {
                return null;
            }

            @Override
            public List<FileInfo> listFiles() {
                return Collections.emptyList();
            }

            @Override
            public List<FileInfo> listFiles(String relativeDir) {
                return Collections.emptyList();
            }

            @Override
            public List<FileInfo> listFilesWithUnUploadFile(String relativeDir) {
                return Collections.emptyList();
            }

            // move, rename, mkdir, dispose and disposeAndBurn all return the same shared
            // CloudFilesResult.NULL object, whatever paths are passed.
            @Override
            public CloudFilesResult move(String relativeFilePath, String relativeDestDir) {
                return CloudFilesResult.NULL;
            }

            @Override
            public CloudFilesResult rename(String relativeFilePath, String fileName) {
                return CloudFilesResult.NULL;
            }

            @Override
            public CloudFilesResult mkdir(String relativeDirPath) {
                return CloudFilesResult.NULL;
            }

            @Override
            public CloudFilesResult dispose(String relativePath) {
                return CloudFilesResult.NULL;
            }

            @Override
            public CloudFilesResult disposeAndBurn(String relativePath) {
                return CloudFilesResult.NULL;
            }

            @Override
            public void upload(File localFile, String destName, OnUploadListener listener) { }

            // Returns null rather than an empty status object.
            @Override
            public StorageStatus getStorageStatus() {
                return null;
            }

            @Override
            public ValidateResult validateNewFileName(String dirPath, String name) {
                return null;
            }

            @Override
            public List<ProgressiveFile> listProgressiveFiles(String relativeDir) {
                return Collections.emptyList();
            }

            @Override
            public List<StorageFile> listRawFiles(String filePath) {
                return Collections.emptyList();
            }

            // Departs from the empty pattern: returns true for every action and any paths, even
            // when the varargs array is empty.
            @Override
            public boolean containsProgressiveFile(ProgressiveAction action,
                    String... relativeFilePaths) {
                return true;
            }
        };

        /**
         * Lists nothing, and every trashcan operation reports the shared NULL result.
         */
        public static final TrashcanHandle TRASHCAN_HANDLE = new TrashcanHandle() {

            @Override
            public List<FileInfo> listFiles() {
                return Collections.emptyList();
            }

            @Override
            public TrashcanResult recycle(String relativeFileName, BigInteger fileNo) {
                // recycle, burn and burnAll all return TrashcanResult.NULL, ignoring the file name
                // and number.
                return TrashcanResult.NULL;
            }

            @Override
            public TrashcanResult burn(String relativeFileName, BigInteger fileNo) {
                return TrashcanResult.NULL;
            }

            @Override
            public TrashcanResult burnAll() {
                return TrashcanResult.NULL;
            }

            @Override
            public int deleteOldGarbage(int retentionPeriodInDay) {
                // Returns 0 for any retention period, zero or negative included.
                return 0;
            }
        };

        public static final BackupSettingsHandle BACKUP_SETTINGS_HANDLE = new BackupSettingsHandle() {

            @Override
            public SettingsListResult<SettingsRestoreEntry> listRestorableSettings() {
                // All three list methods return SettingsListResult.emptyList().
                return SettingsListResult.emptyList();
            }

            @Override
            public SettingsActionResult backupSettings(OnBackupProgressListener listener,
                    boolean force, SettingsSubCategory... subCat) {
                // The listener is not called, and the force flag and subcategories are ignored.
                return SettingsActionResult.NULL;
            }

            @Override
            public SettingsListResult<SettingsImportEntry> listImportableSettings(
                    SettingsSubCategory subCat) {
                return SettingsListResult.emptyList();
            }

            @Override
            public <T> SettingsDataResult<T> downloadImportableSettings(SettingsFolder settingsFolder,
                                                                        Class<T> clazz) {
                // Departs from the other methods by reporting success carrying null data instead
                // of a NULL result, so a caller that trusts the success flag gets null as the
                // settings object for any requested class.
                return SettingsDataResult.success(null);
            }

            @Override
            public SettingsActionResult importSettings(SettingsFolder settingsFolder) {
                return SettingsActionResult.NULL;
            }

            @Override
            public SettingsActionResult restoreSettings(SettingsRestoreEntry subCat,
                    OnRestoreProgressListener listener, SettingsFolder... settingsFolders) {
                return SettingsActionResult.NULL;
            }

            @Override
            public SettingsListResult<SettingsFolder> listRestorableCategories(
                    SettingsRestoreEntry settingsRestoreEntry) {
                return SettingsListResult.emptyList();
            }
        };

        /**
         * Never loads anything: loadIcon leaves the ImageView as it is, and the cancel methods
         * have nothing to cancel.
         */
        public static final IconProvider ICON_PROVIDER = new IconProvider() {
            @Override
            public void loadIcon(FileInfo info, ImageView target) { }

            @Override
            public void cancelLoading(FileInfo info) { }

            @Override
            public void cancelLoadingAll() { }
        };
    }
}

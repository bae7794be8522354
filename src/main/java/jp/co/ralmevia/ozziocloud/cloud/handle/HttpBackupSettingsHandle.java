/*
 * Connects the settings backup feature to the cloud client. Each public settings operation creates
 * a SettingsClient from the factory and wraps its outcome, or any error it throws, in a result
 * object. The same object also acts as the CloudCommunicator, doing listing, upload, download,
 * mkdir and delete through the cloud files and contract handles. Backup, import and restore
 * exclude one another by claiming one atomic listener slot with compareAndSet: a caller that finds
 * it taken gets RUNNING, and the slot is cleared in finally. Progress callbacks arrive through the
 * Listener methods and are passed to the listener held for the running backup or restore.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.exception.AuthVerificationException;
import jp.co.ralmevia.ozziocloud.cloud.repository.ContractRepository;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsDataResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.settings.SettingsClient;
import jp.co.ralmevia.ozziocloud.settings.SettingsClientFactory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicationException;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicator;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRestoreFolder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientException;
import jp.co.ralmevia.storage.data.StorageFile;

public class HttpBackupSettingsHandle implements BackupSettingsHandle,
        CloudCommunicator, SettingsClient.Listener {

    private final SettingsClientFactory mSettingsClientFactory;
    /**
     * Holds the listener of the running backup and also serves as the busy flag: non-null means a
     * backup, import or restore owns the handle. Import and restore fill it with a no-op listener.
     */
    private final AtomicReference<OnBackupProgressListener> mOnBackupProgressListener =
            new AtomicReference<OnBackupProgressListener>();
    private final Context mContext;
    private final ContractRepository mContractRepository;
    private final CloudClient mCloudClient;

    /**
     * Set only after restoreSettings has claimed the backup slot and cleared in its finally, so
     * onRestoreBegin forwards to it only while a restore runs.
     */
    private OnRestoreProgressListener mOnRestoreProgressListener;

    public HttpBackupSettingsHandle(Context context,
                                    CloudConfiguration.SettingsBackupConf settingsBackup,
                                    ContractRepository contractRepository,
                                    CloudClient cloudClient) {

        mContext = context;
        mContractRepository = contractRepository;
        mCloudClient = cloudClient;
        // The factory is given this handle, which implements both CloudCommunicator and
        // SettingsClient.Listener.
        mSettingsClientFactory = new SettingsClientFactory(mContext, this);
    }

    @Override
    public SettingsListResult<SettingsRestoreEntry> listRestorableSettings() {
        List<SettingsRestoreEntry> restoreFolders = new ArrayList<SettingsRestoreEntry>();
        try {
            SettingsClient client = mSettingsClientFactory.createSettingsClient(null);

            // Devices are asked for with the OS string resource. A null list throws at size() and
            // is reported as a failure by the catch below.
            List<SettingsDeviceInfo> allDevices = mCloudClient.getContractHandle().listAllDevices(
                    mContext.getString(R.string.device_os), null);
            Log.d(getClass(), "allDevices: " + allDevices.size());
            // Flattens devices by their snapshot folders: two devices with three and one folders
            // give four entries, each pairing a folder with its device.
            for (SettingsDeviceInfo deviceInfo : allDevices) {
                List<SettingsRestoreFolder> folders = client.listFoldersToRestore(deviceInfo.deviceId);
                for (SettingsRestoreFolder snapshotFolder : folders) {
                    restoreFolders.add(new SettingsRestoreEntry(deviceInfo, snapshotFolder));
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including runtime errors, becomes a failure result, and the partly
            // filled list is dropped.
            return SettingsListResult.failure(e);
        }
        return SettingsListResult.success(restoreFolders);
    }

    @Override
    public SettingsActionResult backupSettings(
            OnBackupProgressListener onBackupEndListener,
            boolean isManualBackup,
            SettingsSubCategory... categories) {
        // Claims the busy slot atomically; if a backup, import or restore already holds it,
        // returns RUNNING without calling the cloud.
        if (!mOnBackupProgressListener.compareAndSet(null, onBackupEndListener)) {
            return SettingsActionResult.RUNNING;
        }

        // Created with this handle as argument, while the listing and import methods pass null.
        SettingsClient client = mSettingsClientFactory.createSettingsClient(this);
        try {
            SettingsClient.BackupRestoreResult[] results = client.backupSettings(getOwnDeviceId(), isManualBackup, categories);
            // Trimming runs only after the backup call returns; a SettingsClientException from
            // either call skips the rest and is wrapped in the result. DefaultTrimInfo allows one
            // generation for a manual backup and eight otherwise.
            client.trimBackupSettings(getOwnDeviceId(), new DefaultTrimInfo(isManualBackup));
            return SettingsActionResult.SUCCESS.withDetailedResults(results);

        } catch (SettingsClientException e) {
            return new SettingsActionResult(e);

        } finally {
            // Releases the slot on every exit path, including unchecked exceptions that propagate,
            // so later operations do not keep getting RUNNING.
            mOnBackupProgressListener.set(null);
        }
    }

    private String getOwnDeviceId() {
        // Read from the contract repository under the key deviceId, and fetched again for the
        // backup call and for the trim call.
        return mContractRepository.getString("deviceId");
    }

    @Override
    public SettingsListResult<SettingsImportEntry> listImportableSettings(SettingsSubCategory category) {
        SettingsClient client = mSettingsClientFactory.createSettingsClient(null);
        try {
            List<SettingsFolder> folders = client.listFoldersToImport(category);

            List<SettingsImportEntry>importFolders =
                    new ArrayList<SettingsImportEntry>(folders.size());
            // One import entry per folder, in the order the client returned them.
            for (SettingsFolder folder : folders) {
                importFolders.add(new SettingsImportEntry(folder));
            }
            return SettingsListResult.success(importFolders);
        } catch (Throwable e) {
            return SettingsListResult.failure(e);
        }
    }

    @Override
    public <T> SettingsDataResult<T> downloadImportableSettings(SettingsFolder settingsFolder,
                                                                Class<T> settingsDataClass) {

        SettingsClient client = mSettingsClientFactory.createSettingsClient(null);
        try {
            SettingsFileInfo fileInfo = client.downloadFileToImport(settingsFolder);
            T data = fileInfo.loadData(settingsDataClass);
            // A null from loadData counts as a load failure and is reported with the error the
            // file info recorded.
            return data != null ? SettingsDataResult.success(data)
                    : SettingsDataResult.<T>failure(fileInfo.getLoadError());
        } catch (Throwable e) {
            return SettingsDataResult.failure(e);
        }
    }

    @Override
    public SettingsActionResult importSettings(SettingsFolder settingsFolder) {

        // Import holds the slot with a no-op listener, so a backup, import or restore started
        // meanwhile gets RUNNING.
        if (!tryBlockBackup()) {
            return SettingsActionResult.RUNNING;
        }

        try {
            SettingsClient client = mSettingsClientFactory.createSettingsClient(null);

            // Download then import: the file fetched for the chosen folder goes straight to
            // importSettings.
            SettingsFileInfo fileInfo = client.downloadFileToImport(settingsFolder);
            SettingsClient.BackupRestoreResult result = client.importSettings(fileInfo);

            return SettingsActionResult.SUCCESS.withDetailedResults(result);

        } catch (SettingsClientException e) {
            return new SettingsActionResult(e);

        } finally {
            unblockBackup();
        }
    }

    @Override
    public SettingsListResult<SettingsFolder> listRestorableCategories(SettingsRestoreEntry entry) {
        SettingsClient client = mSettingsClientFactory.createSettingsClient(null);
        try {
            return SettingsListResult.success(client.listCategoriesToRestore(entry.getSnapshotFolder()));
        } catch (Throwable e) {
            return SettingsListResult.failure(e);
        }
    }

    @Override
    public SettingsActionResult restoreSettings(SettingsRestoreEntry entry,
                                                OnRestoreProgressListener listener,
                                                SettingsFolder... folders) {
        if (!tryBlockBackup()) {
            return SettingsActionResult.RUNNING;
        }

        SettingsClient client = mSettingsClientFactory.createSettingsClient(this);
        // Assigned only after the slot is claimed, so just one restore at a time sets this field.
        mOnRestoreProgressListener = listener;
        try {
            // The varargs array becomes a list for the client; an empty array gives an empty list.
            SettingsClient.BackupRestoreResult[] results = client.restoreSettings(Arrays.asList(folders));

            return SettingsActionResult.SUCCESS.withDetailedResults(results);

        } catch (SettingsClientException e) {
            return new SettingsActionResult(e);

        } finally {
            // Cleared before the slot is released, so the cleanup cannot overwrite the listener of
            // a restore that starts next.
            mOnRestoreProgressListener = null;
            unblockBackup();
        }
    }

    // Occupies the backup listener slot with a no-op listener so that backups report RUNNING meanwhile.
    private boolean tryBlockBackup() {
        return mOnBackupProgressListener.compareAndSet(null,
                new OnBackupProgressListener() {
                    @Override
                    public void onBackupBegin(SettingsSubCategory category) {
                        // do nothing.
                    }
                });
    }

    private void unblockBackup() {
        // A plain set rather than compareAndSet: callers reach it only from finally, after
        // tryBlockBackup succeeded.
        mOnBackupProgressListener.set(null);
    }

    // ---- CloudCommunicator (without OnBackupBegin/End)

    @Override
    public List<SettingsDeviceInfo> listDeviceInfo() throws CloudCommunicationException {
        // Failure holder that listAllDevices can fill in; when the list comes back null, its cause
        // is turned into an error code by toResult.
        ContractFailure failure = new ContractFailure(-1, -1);
        // Passes null for the OS argument, where listRestorableSettings passes the OS string.
        List<SettingsDeviceInfo> result = mCloudClient.getContractHandle().listAllDevices(
                null, failure);
        if (result == null) {
            throw new CloudCommunicationException(toResult(failure));
        }
        return result;
    }

    @Override
    public List<StorageFile> listFiles(String cloudPath) throws CloudCommunicationException {
        List<StorageFile> result = mCloudClient.getCloudFilesHandle().listRawFiles(cloudPath);
        if (result == null) {
            // A null listing carries no cause, so it is always reported as a storage failure.
            throw new CloudCommunicationException(new CommunicationResult(CommunicationResult.ERROR_STORAGE_FAILED));
        }
        return result;
    }

    @Override
    public CommunicationResult download(String cloudPathToFile, File dstDir) {
        Log.d(getClass(), "download: " + dstDir.getAbsolutePath() + " from " + cloudPathToFile);
        SettingsDownloadListener listener = new SettingsDownloadListener();
        // The parent folder comes from File.getParent on the cloud path, so a/b/c.json lists a/b.
        CloudFilesHandle cloudFilesHandle = mCloudClient.getCloudFilesHandle();
        // lists the parent folder first; the listing itself is not used
        cloudFilesHandle.listFiles(new File(cloudPathToFile).getParent());

        // The listener's result is read right after download returns, so it holds whichever
        // terminal callback ran last before that.
        cloudFilesHandle.download(cloudPathToFile, dstDir, listener);
        return listener.getResult();
    }

    @Override
    public CommunicationResult upload(File srcFile, String cloudPathToDir) {
        Log.d(getClass(), "upload: " + srcFile.getAbsolutePath() + " to " + cloudPathToDir);
        SettingsUploadListener listener = new SettingsUploadListener();
        // Same pattern as download: the result is read from the listener once upload returns.
        mCloudClient.getCloudFilesHandle().upload(srcFile, cloudPathToDir, listener);
        return listener.getResult();
    }

    @Override
    public void mkdir(String cloudPath) throws CloudCommunicationException {
        // Any non-success result is thrown as CloudCommunicationException, including a null
        // CloudFilesResult mapped to ERROR_UNKNWON.
        CloudFilesResult result = mCloudClient.getCloudFilesHandle().mkdir(cloudPath);
        CommunicationResult communicationResult = toResult(result);
        if (!communicationResult.isSuccess()) {
            throw new CloudCommunicationException(communicationResult);
        }
    }

    @Override
    public CommunicationResult mkdirIfNotExist(String cloudPath) {
            // Calls the same mkdir as mkdir() but returns the mapped result instead of throwing.
            CloudFilesResult result = mCloudClient.getCloudFilesHandle().mkdir(cloudPath);
            return toResult(result);
    }

    @Override
    public CommunicationResult dispose(String cloudPath) {
        Log.d(getClass(), "dispose: " + cloudPath);
        // Deletion goes through disposeAndBurn; its result is mapped like the other file
        // operations.
        CloudFilesResult result = mCloudClient.getCloudFilesHandle().disposeAndBurn(cloudPath);
        return toResult(result);
    }

    /**
     * Records the outcome of one upload; progress is ignored, and each terminal callback
     * overwrites the result.
     */
    private static class SettingsUploadListener implements CloudFilesHandle.OnUploadListener {

        private CommunicationResult mResult;

        @Override
        public void onUploadError(Throwable throwable) {
            Log.w(getClass(), "", throwable);
            // Errors of any type map to ERROR_UNKNWON; the exception itself is only logged.
            mResult = new CommunicationResult(CommunicationResult.ERROR_UNKNWON);
        }

        @Override
        public void onUploadProgress(String filePath, long uploadedSize, long uploadingSize,
                                     float percentage) {
            // do nothing.
        }

        @Override
        public void onUploadComplete() {
            mResult = new CommunicationResult(CommunicationResult.ERROR_OK);
        }

        @Override
        public void onUploadCancel() {
            mResult = new CommunicationResult(CommunicationResult.ERROR_CANCELED);
        }

        public CommunicationResult getResult() {
            return mResult;
        }
    }

    /**
     * Records the outcome of one download in the same way as the upload listener.
     */
    private static class SettingsDownloadListener implements CloudFilesHandle.OnDownloadListener {

        private CommunicationResult mResult;

        @Override
        public void onDownloadError(Throwable throwable) {
            Log.w(getClass(), "", throwable);
            // Any download error maps to ERROR_UNKNWON; details go only to the log.
            mResult = new CommunicationResult(CommunicationResult.ERROR_UNKNWON);
        }

        @Override
        public void onDownloadProgress(String filePath, long downloadedSize, long downloadingSize,
                                       float percentage) {
            // do nothing.
        }

        @Override
        public void onDownloadComplete() {
            mResult = new CommunicationResult(CommunicationResult.ERROR_OK);
        }

        @Override
        public void onDownloadCancel() {
            mResult = new CommunicationResult(CommunicationResult.ERROR_CANCELED);
        }

        public CommunicationResult getResult() {
            return mResult;
        }
    }

    /**
     * Mapping: null gives unknown, success gives OK, an AuthVerificationException cause gives
     * contract fatal or contract failed depending on isFatal, and any other failure gives storage
     * failed. For example, a failed result caused by a non-fatal AuthVerificationException gives
     * ERROR_CONTRACT_FAILED.
     */
    private static CommunicationResult toResult(CloudFilesResult cloudFilesResult) {
        int errorCode;
        if (cloudFilesResult == null) {
            errorCode = CommunicationResult.ERROR_UNKNWON;
        } else if (cloudFilesResult.isSuccess()) {
            errorCode = CommunicationResult.ERROR_OK;
        } else if (cloudFilesResult.getCause() instanceof AuthVerificationException) {
            AuthVerificationException e = (AuthVerificationException) cloudFilesResult.getCause();
            if (e.isFatal()) {
                errorCode = CommunicationResult.ERROR_CONTRACT_FATAL;
            } else {
                errorCode = CommunicationResult.ERROR_CONTRACT_FAILED;
            }

        } else {
            errorCode = CommunicationResult.ERROR_STORAGE_FAILED;
        }
        return new CommunicationResult(errorCode);
    }

    /**
     * Translates the causedBy code of the contract failure. Four codes fall into invalid account,
     * and any unlisted value, a negative one included, gives ERROR_UNKNWON.
     */
    private static CommunicationResult toResult(ContractFailure contractFailure) {
        int errorCode;
        switch (contractFailure.causedBy) {
            case 0:
            case 1:
            case 5:
            case 6:
                errorCode = CommunicationResult.ERROR_CONTRACT_INVALID_ACCOUNT;
                break;
            case 2:
                errorCode = CommunicationResult.ERROR_STORAGE_FAILED;
                break;
            case 3:
                errorCode = CommunicationResult.ERROR_CONTRACT_FAILED;
                break;
            case 4:
                errorCode = CommunicationResult.ERROR_NETWORK_UNAVAILABLE;
                break;
            default:
                errorCode = CommunicationResult.ERROR_UNKNWON;
        }
        return new CommunicationResult(errorCode);
    }

    // ----- SettingsClient.Listener

    @Override
    public void onBackupBegin(SettingsSubCategory subCategory) {
        // Reads the slot at call time; during import or restore it holds the no-op listener, so
        // begin events go nowhere.
        OnBackupProgressListener listener = mOnBackupProgressListener.get();
        if (listener != null) {
            listener.onBackupBegin(subCategory);
        }
    }

    @Override
    public void onBackupEnd(SettingsSubCategory subCategory) {
        // do nothing.
    }

    @Override
    public void onRestoreBegin(SettingsSubCategory subCategory) {
        // Null outside a restore, so callbacks at other times are dropped.
        if (mOnRestoreProgressListener != null) {
            mOnRestoreProgressListener.onRestoreBegin(subCategory);
        }
    }

    @Override
    public void onRestoreEnd(SettingsSubCategory subCategory) {
        // do nothing.
    }

    /**
     * Trim limits for one backup run, fixed at construction from the manual flag.
     */
    private static class DefaultTrimInfo implements SettingsClient.TrimInfo {

        boolean mIsManualBackup;

        public DefaultTrimInfo(boolean isManulaBackup) {
            mIsManualBackup = isManulaBackup;
        }

        @Override
        public boolean isManualBackup() {
            return mIsManualBackup;
        }

        @Override
        public int getMaxGeneration() {
            // A manual backup gives 1 and an automatic one gives 8.
            return mIsManualBackup ? 1 : 8;
        }
    }
}

/*
 * Backs up and restores phone settings through a cloud communicator. A backup reads each
 * sub-category from the phone through a read/write agent, uploads its files into a timestamped
 * snapshot folder under that sub-category, and then writes a route file into a restore folder that
 * maps each sub-category to its snapshot path. A restore works the other way: it lists the restore
 * folders, downloads and decodes a route file to find the snapshot folders, downloads their export
 * and display files into a local cache directory, and hands them to an agent that writes to the
 * phone. The communicator and listener are held weakly, so each operation fetches them again and
 * fails or returns early if the communicator is gone. Trimming deletes the restore folders of one
 * kind, manual or automatic, that exceed a generation limit, along with the snapshot folders their
 * route files point at.
 */
package jp.co.ralmevia.ozziocloud.settings;

import android.content.Context;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicationException;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicator;
import jp.co.ralmevia.ozziocloud.settings.cloud.FlagsContainerAttr;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRestoreFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRouteToRestore;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsBackupNotUpdatedException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientCloudErrorException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientDeviceErrorException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientException;
import jp.co.ralmevia.ozziocloud.settings.internal.agent.SettingsBrowserFavoriteAgent;
import jp.co.ralmevia.ozziocloud.settings.internal.agent.SettingsBrowserHistoryAgent;
import jp.co.ralmevia.ozziocloud.settings.internal.agent.SettingsContactAgent;
import jp.co.ralmevia.ozziocloud.settings.internal.agent.SettingsNetworkWifiAgent;
import jp.co.ralmevia.ozziocloud.settings.internal.agent.SettingsReadWriteAgent;
import jp.co.ralmevia.ozziocloud.settings.internal.agent.SettingsSystemApplicationAgent;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsWriteFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.model.SettingsBackupMeta;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsFileUtil;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsPathUtil;
import jp.co.ralmevia.storage.data.StorageFile;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * Package-private implementation of SettingsClient. It holds no cloud state between calls apart
 * from the weak references. Local work files live in the cache and work directories derived from
 * the context.
 */
class SimpleSettingsClient implements SettingsClient {

    /**
     * Used to resolve cache and work directories, to build read/write agents, and to load and save
     * backup metadata.
     */
    private final Context mContext;
    /**
     * Held weakly so this client does not keep the communicator alive. get() can return null at
     * any call, so each public method checks for that first.
     */
    private final WeakReference<CloudCommunicator> mCloudCommunicator;
    /**
     * Held weakly like the communicator. Callers fetch it on each loop iteration and skip
     * notifications when it is null.
     */
    private final WeakReference<Listener> mListener;

    public SimpleSettingsClient(Context context,
                                CloudCommunicator communicator,
                                Listener listener) {
        mContext = context;
        mCloudCommunicator = new WeakReference<CloudCommunicator>(communicator);
        mListener = new WeakReference<Listener>(listener);
    }

    /**
     * Walks every device returned by listDeviceInfo and lists that device's directory for the
     * sub-category. Each subdirectory becomes a SettingsFolder, and only those that pass
     * isImportableFolder are kept. A null or empty device list yields an empty list. Cloud errors
     * are rethrown as SettingsClientCloudErrorException, and anything else is wrapped in
     * SettingsClientException.
     */
    @Override
    public List<SettingsFolder> listFoldersToImport(SettingsSubCategory subCategory)
            throws SettingsClientException {
        CloudCommunicator communicator = getCloudCommunicator();
        if (communicator == null) {
            throw new SettingsClientException("Cloud Communicator Missing");
        }

        try {
            List<SettingsDeviceInfo> deviceInfoList = communicator.listDeviceInfo();
            if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                return Collections.emptyList();
            }

            List<SettingsFolder> folderList =
                    new ArrayList<SettingsFolder>(deviceInfoList.size());
            for (SettingsDeviceInfo deviceInfo : deviceInfoList) {
                String importRootDir =
                        SettingsPathUtil.getCloudPathToDir(deviceInfo.deviceId, subCategory);
                List<StorageFile> snapshotFolders = communicator.listFiles(importRootDir);
                // A device whose directory listing comes back null is skipped, so one missing
                // device does not fail the whole listing.
                if (snapshotFolders == null) {
                    continue;
                }
                for (StorageFile folder : snapshotFolders) {
                    // Only directories count as snapshot folders; plain files in the category
                    // directory are ignored.
                    if (folder.isDir()) {
                        SettingsFolder settingsFolder =
                                new SettingsFolder(subCategory, folder.path, deviceInfo);
                        if (isImportableFolder(settingsFolder)) {
                            folderList.add(settingsFolder);
                        }
                    }
                }
            }
            return folderList;
        } catch (CloudCommunicationException e) {
            throw new SettingsClientCloudErrorException(e);
        } catch (Throwable t) {
            throw new SettingsClientException(t);
        }
    }

    /**
     * Follows the chain from folder info to import attributes to container attributes and answers
     * false at the first missing link. It answers true only when the container both has an export
     * file and allows import.
     */
    private static boolean isImportableFolder(SettingsFolder folder) {
        SettingsFolder.Info info = folder.getInfo();
        if (info == null) {
            return false;
        }
        SettingsFolder.ImportAttr importAttr = info.getImportAttr();
        if (importAttr == null) {
            return false;
        }
        SettingsFolder.ContainerAttr container = importAttr.getContainerAttr();
        if (container == null) {
            return false;
        }
        return (container.hasExportFile() && container.canImport());
    }

    /**
     * Downloads the export file first and then the display file into the per-sub-category cache
     * directory, and returns both wrapped in a SettingsFileInfo. It returns null when no cache
     * directory can be obtained. A failed download surfaces as SettingsClientCloudErrorException
     * from downloadSettingsFile. Repeated calls for the same sub-category write to the same local
     * paths, so earlier downloads are overwritten.
     */
    @Override
    public SettingsFileInfo downloadFileToImport(SettingsFolder folderToImport)
            throws SettingsClientException {
        CloudCommunicator communicator = getCloudCommunicator();
        if (communicator == null) {
            throw new SettingsClientException("Cloud Communicator Missing");
        }

        SettingsFileInfo fileInfo = null;
        File cacheDir = getCacheDir(mContext, folderToImport.getSubCategory());
        if (cacheDir != null) {
            File localExportFile = downloadSettingsFile(folderToImport, communicator,
                    cacheDir, SettingsPathUtil.EXPORT_FILENAME);
            if (localExportFile != null) {
                File localDisplayFile = downloadSettingsFile(folderToImport, communicator,
                        cacheDir, SettingsPathUtil.DISPLAY_FILENAME);
                if (localDisplayFile != null) {
                    fileInfo =
                            new SettingsFileInfo(folderToImport.getSubCategory());
                    fileInfo.setLocalBackupFiles(localExportFile, localDisplayFile);
                }
            }
        }
        return fileInfo;
    }

    /**
     * The cloud source is the folder's cloud path plus the file name, and the download target is
     * the cache directory. The returned File is where the communicator is expected to place the
     * file under its cloud name. It throws instead of returning null when the download result is
     * not a success.
     */
    private File downloadSettingsFile(SettingsFolder folderToImport,
                                      CloudCommunicator communicator,
                                      File localCacheDir,
                                      String settingsFileName) throws SettingsClientException {
        File cloudExportFile = new File(folderToImport.getCloudPath(), settingsFileName);
        File localExportFile = new File(localCacheDir, cloudExportFile.getName());

        CloudCommunicator.CommunicationResult result =
                communicator.download(cloudExportFile.getAbsolutePath(),
                        localExportFile.getParentFile());
        if (!result.isSuccess()) {
            Log.w(getClass(), "Download exports failed by: " + result.getErrorCode());
            throw new SettingsClientCloudErrorException(result);
        }

        return localExportFile;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one, then appends a
     * subdirectory named by the category's cloud full name. Example: with no external cache, the
     * result is the internal cache directory plus that name. It returns null when neither the base
     * directory nor the category subdirectory can be made to exist.
     */
    protected static File getCacheDir(Context context, SettingsSubCategory category) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir != null) {
            cacheDir.mkdir();
        }
        // getExternalCacheDir can return null, and mkdir may fail to create the directory; either
        // case falls through to the internal cache.
        if (cacheDir == null || !cacheDir.exists()) {
            cacheDir = context.getCacheDir();
            cacheDir.mkdir();
            if (!cacheDir.exists()) {
                Log.w(SimpleSettingsClient.class, "Cannot access cache directory.");
                return null;
            }
        }

        // Each category gets its own subdirectory, so export and display files of different
        // categories do not overwrite each other.
        String subCategory = SettingsPathUtil.getCloudFullName(category);
        cacheDir = new File(cacheDir, subCategory);
        cacheDir.mkdir();
        if (!cacheDir.exists()) {
            Log.w(SimpleSettingsClient.class, "Cannot make category directory.");
            cacheDir = null;
        }

        return cacheDir;
    }

    /**
     * Picks the agent from the category alone, so every BROWSER sub-category is written through
     * the favorite agent. Any other category throws IllegalArgumentException before the try block,
     * so it is not converted into a failure result. Write failures and every other throwable are
     * returned as failure results instead of being thrown.
     */
    @Override
    public BackupRestoreResult importSettings(SettingsFileInfo fileInfo)
            throws SettingsClientException {
        SettingsSubCategory category = fileInfo.getSubCategory();
        SettingsReadWriteAgent agent;
        switch (category.getSettingsCategory()) {
            case CONTACT:
                agent = new SettingsContactAgent(mContext);
                break;
            case NETWORK:
                agent = new SettingsNetworkWifiAgent(mContext);
                break;
            case BROWSER:
                agent = new SettingsBrowserFavoriteAgent(mContext);
                break;
            default:
                throw new IllegalArgumentException("Unknown Category");
        }

        try {
            // writeToPhone reports a count, and that count is passed straight into the success
            // result.
            int requested = agent.writeToPhone(fileInfo);
            Log.i(getClass(), "Imported: " + requested);
            return BackupRestoreResult.success(category, requested);
        } catch (SettingsWriteFailureException e) {
            Log.w(getClass(), "", e);
            return BackupRestoreResult.failure(category, BackupRestoreResult.ERROR_WRITE_FAILURE);
        } catch (Throwable t) {
            Log.w(getClass(), "", t);
            return BackupRestoreResult.failure(category, BackupRestoreResult.ERROR_UNKNOWN);
        }
    }

    /**
     * Lists the device's restore directory and turns each subdirectory into a
     * SettingsRestoreFolder by parsing its name. Names that do not parse with the snapshot date
     * format are logged and left out, without failing the call.
     */
    @Override
    public List<SettingsRestoreFolder> listFoldersToRestore(String deviceId)
            throws SettingsClientException {
        CloudCommunicator communicator = getCloudCommunicator();
        if (communicator == null) {
            throw new SettingsClientException("Cloud Communicator Missing");
        }

        try {
            String backupRootDir = SettingsPathUtil.getCloudPathToDir(
                    deviceId, SettingsPathUtil.RESTORE_DIRNAME);

            List<StorageFile> fileInfoList = communicator.listFiles(backupRootDir);
            List<SettingsRestoreFolder> folderList =
                    new ArrayList<SettingsRestoreFolder>(fileInfoList.size());
            // SimpleDateFormat is not thread-safe, so a fresh instance is made per call and shared
            // only within this loop.
            SimpleDateFormat format =
                    SettingsFolder.newSnapshotDateFormat();
            for (StorageFile file : fileInfoList) {
                if (file.isDir()) {
                    try {
                        folderList.add(SettingsRestoreFolder.createByFileName(file.path,
                                file.fileName, format));
                    } catch (ParseException e) {
                        Log.w(getClass(), "", e);
                    }
                }
            }
            return folderList;
        } catch (CloudCommunicationException e) {
            throw new SettingsClientCloudErrorException(e);
        } catch (Throwable t) {
            throw new SettingsClientException(t);
        }
    }

    /**
     * Downloads the restore folder's route file and display file into the local work directory,
     * then decodes the route. Each non-null entry becomes a SettingsFolder in the order browser
     * favorite, contact address book, Wi-Fi, with no device info. A failure to create the work
     * directory throws SettingsClientDeviceErrorException. A failure of either download throws
     * SettingsClientCloudErrorException.
     */
    @Override
    public List<SettingsFolder> listCategoriesToRestore(SettingsRestoreFolder folderToRestore)
            throws SettingsClientException {
        CloudCommunicator communicator = getCloudCommunicator();
        if (communicator == null) {
            throw new SettingsClientException("Cloud Communicator Missing");
        }

        File routeFileToRestore = new File(folderToRestore.getPath(), SettingsPathUtil.ROUTE_FILENAME);
        String routeFileToRestorePath = routeFileToRestore.getAbsolutePath();
        File localCacheDir = SettingsPathUtil.getLocalWorkDir(mContext);
        localCacheDir.mkdir();
        if (!localCacheDir.exists()) {
            Log.e(getClass(), "Cannot Create Work Dir");
            throw new SettingsClientDeviceErrorException(SettingsClientDeviceErrorException.ERROR_MKDIR_FAILED);
        }

        CloudCommunicator.CommunicationResult result =
                communicator.download(routeFileToRestorePath, localCacheDir);
        if (!result.isSuccess()) {
            Log.w(getClass(), "Download backup failed by: " + result.getErrorCode());
            throw new SettingsClientCloudErrorException(result);
        }
        File displayFileToRestore = new File(folderToRestore.getPath(), SettingsPathUtil.DISPLAY_FILENAME);
        String displayFileToRestorePath = displayFileToRestore.getAbsolutePath();
        // A missing display file is treated as an incomplete backup and stops the listing, even
        // though the route file has already arrived.
        result = communicator.download(displayFileToRestorePath, localCacheDir);
        if (!result.isSuccess()) {
            Log.w(getClass(), "Maybe backup incomplete. : " + result.getErrorCode());
            throw new SettingsClientCloudErrorException(result);
        }

        try {
            // The route is read from the work directory under the same file name it has in the
            // cloud folder.
            File localRouteFile = new File(localCacheDir, SettingsPathUtil.ROUTE_FILENAME);
            SettingsRouteToRestore routeInfo = decodeToRoute(localRouteFile);
            List<SettingsFolder> folders = new ArrayList<SettingsFolder>();
            SimpleDateFormat format = SettingsFolder.newSnapshotDateFormat();
            if (routeInfo.browserBookmark() != null) {
                folders.add(new SettingsFolder(Browser.FAVORITE,
                        routeInfo.browserBookmark(), null, format));
            }
            if (routeInfo.contactAddressbook() != null) {
                folders.add(new SettingsFolder(Contact.ADDRESSBOOK,
                        routeInfo.contactAddressbook(), null, format));
            }
            if (routeInfo.networkWifi() != null) {
                folders.add(new SettingsFolder(Network.WIFI,
                        routeInfo.networkWifi(), null, format));
            }
            return folders;
        } catch (Throwable t) {
            Log.e(getClass(), "", t);
            throw new SettingsClientException(t);
        }
    }

    /**
     * Decodes the whole file as JSON into a SettingsRouteToRestore. The stream is closed in the
     * finally block, so it is also released when decoding throws.
     */
    private static SettingsRouteToRestore decodeToRoute(File routeInfoFile)
            throws JSONException, IOException {
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(routeInfoFile));
            return JSON.decode(is, SettingsRouteToRestore.class);
        } finally {
            StreamUtil.closeNoThrow(is);
        }
    }

    /**
     * Produces one result per folder, in input order. It calls onRestoreBegin and onRestoreEnd
     * around each folder while a listener is still reachable. An exception from
     * downloadFileToImport propagates out, so the remaining folders are not processed and no
     * results are returned.
     */
    @Override
    public BackupRestoreResult[] restoreSettings(List<SettingsFolder> foldersToRestore)
            throws SettingsClientException {
        BackupRestoreResult[] results = new BackupRestoreResult[foldersToRestore.size()];
        int index = 0;
        for (SettingsFolder folderToRestore : foldersToRestore) {
            final SettingsSubCategory subCategory = folderToRestore.getSubCategory();
            Listener listener = getListener();
            if (listener != null) {
                listener.onRestoreBegin(subCategory);
            }
            SettingsFileInfo fileInfo = downloadFileToImport(folderToRestore);
            // A null file info here means no cache directory was available, and that is reported
            // as an unknown failure.
            if (fileInfo == null) {
                results[index++] = BackupRestoreResult.failure(subCategory, BackupRestoreResult.ERROR_UNKNOWN);
            } else {
                results[index++] = importSettings(fileInfo);
            }
            if (listener != null) {
                listener.onRestoreEnd(subCategory);
            }
        }
        return results;
    }

    /**
     * Reads all requested sub-categories first and only then creates cloud folders. For each
     * sub-category it makes a snapshot folder and uploads its files. Finally it creates a restore
     * folder holding the route file and a display file. The results array follows the order of
     * subCategories. Fatal cloud errors stop the whole backup. Other per-category errors are
     * recorded and the loop moves on to the next sub-category.
     */
    @Override
    public BackupRestoreResult[] backupSettings(String deviceId,
                                                boolean isCreatedManually,
                                                SettingsSubCategory... subCategories)
            throws SettingsClientException {
        CloudCommunicator communicator = getCloudCommunicator();
        if (communicator == null) {
            throw new SettingsClientException("Cloud Communicator Missing");
        }

        // Called before the try block, so SettingsBackupNotUpdatedException reaches the caller
        // unwrapped and no cloud folder is created for an unchanged automatic backup.
        SettingsBackupMeta backupMeta =
                createBackupData(isCreatedManually, subCategories);

        // Cloud directories created but not yet committed. rollback disposes whatever is listed
        // here, so paths are added right after creation and removed once they are complete.
        ArrayList<String> fullCloudPaths = new ArrayList<String>();
        try {
            communicator.mkdirIfNotExist("/Settings");
            communicator.mkdirIfNotExist(SettingsPathUtil.getCloudPathToDir(deviceId));
            String backupRootDirPath =
                    SettingsPathUtil.getCloudPathToDir(deviceId,
                            "import");
            communicator.mkdirIfNotExist(backupRootDirPath);

            // One timestamp is shared by every snapshot folder and the restore folder, so their
            // names carry the same date.
            Date backupDate = new Date(System.currentTimeMillis());
            // A single mutable attribute object is reused. setSubCategory must run before each
            // folder name is generated, because the name depends on the container attribute of the
            // current sub-category.
            SettingsFolder.ImportAttr importAttr =
                    new SubCategoryImportAttr();
            // 'm' marks a manual backup, 'a' an automatic one
            final char backupHint = isCreatedManually ? 'm' : 'a';
            SimpleDateFormat format = SettingsFolder.newSnapshotDateFormat();

            BackupRestoreResult[] results =
                    new BackupRestoreResult[subCategories.length];
            int index = 0;
            SettingsRouteToRestore routeToRestore = new SettingsRouteToRestore();
            boolean allUploaded = true;
            for (SettingsSubCategory subCategory : subCategories) {
                Listener listener = getListener();
                if (listener != null) {
                    listener.onBackupBegin(subCategory);
                }

                // Sub-categories that failed to read are absent from the metadata and are reported
                // as read failures without any cloud work.
                if (!backupMeta.contains(subCategory)) {
                    results[index++] = BackupRestoreResult.failure(subCategory, BackupRestoreResult.ERROR_READ_FAILURE);
                    continue;
                }
                try {
                    String cloudPath =
                            SettingsPathUtil.getCloudPathToDir(deviceId, subCategory);
                    communicator.mkdirIfNotExist(cloudPath);
                    ((SubCategoryImportAttr) importAttr).setSubCategory(subCategory);

                    String uploadDirName = SettingsFolder.generateSnapshotFolderName(format,
                            backupDate, backupHint, importAttr);
                    String uploadDirPath = new File(cloudPath, uploadDirName).getAbsolutePath();
                    // A plain mkdir is used here, unlike the parent directories, because this
                    // folder is new for this run.
                    communicator.mkdir(uploadDirPath);
                    // Registered before uploading, so a failure part-way through disposes the
                    // partly filled folder.
                    fullCloudPaths.add(uploadDirPath);

                    for (File file : backupMeta.getLocalFilesToUpload(subCategory)) {
                        CloudCommunicator.CommunicationResult result  = communicator.upload(file, uploadDirPath);
                        if (!result.isSuccess()) {
                            Log.w(getClass(), "Uploading Failed: " + file.getAbsolutePath());
                            throw new CloudCommunicationException(result);
                        }
                    }
                    results[index++] = BackupRestoreResult.success(subCategory);
                    routeToRestore.put(subCategory, uploadDirPath);
                    // Once every file is uploaded, the folder leaves the rollback list, so a later
                    // category's rollback does not delete it.
                    fullCloudPaths.remove(uploadDirPath);
                } catch (CloudCommunicationException e) {
                    // A fatal result is rethrown to the outer catch, which skips rollback for
                    // fatal errors. A non-fatal one disposes only this category's unfinished
                    // folder, because finished folders were already removed from the list.
                    if (e.getResult().isFatal()) {
                        throw e;
                    } else {
                        Log.w(getClass(), "", e);
                        rollback(communicator, fullCloudPaths);
                        results[index++] = BackupRestoreResult.failure(subCategory, e);
                        allUploaded = false;
                    }
                } catch (Throwable t) {
                    Log.w(getClass(), "", t);
                    rollback(communicator, fullCloudPaths);
                    results[index++] = BackupRestoreResult.failure(subCategory, BackupRestoreResult.ERROR_UNKNOWN);
                    allUploaded = false;
                }
                if (listener != null) {
                    listener.onBackupEnd(subCategory);
                }
            }

            // The finished snapshot folders are registered again, so a failure while creating the
            // restore folder or uploading the route removes them as well.
            for (String toRestore :  routeToRestore.getAllCategories()) {
                if (toRestore != null) {
                    fullCloudPaths.add(toRestore);
                }
            }

            // Unlike the snapshot folder names, the restore folder name is generated without
            // import attributes.
            String restoreFolderName =
                    SettingsFolder.generateSnapshotFolderName(format, backupDate, backupHint);
            String restoreRootDirPath =
                    SettingsPathUtil.getCloudPathToDir(deviceId,
                            SettingsPathUtil.RESTORE_DIRNAME);
            communicator.mkdirIfNotExist(restoreRootDirPath);
            String restoreFolderPath =
                    new File(restoreRootDirPath, restoreFolderName).getAbsolutePath();
            communicator.mkdir(restoreFolderPath);
            fullCloudPaths.add(restoreFolderPath);

            uploadRouteToRestore(communicator, routeToRestore, restoreFolderPath);
            // Clearing the list commits the backup; from here on, nothing created in this call is
            // disposed.
            fullCloudPaths.clear();
            // The metadata is saved only when no sub-category that was read failed to upload. A
            // later automatic backup compares against the last saved metadata, so a partly failed
            // backup is not treated as up to date.
            if (allUploaded) {
                backupMeta.save();
            }
            return results;
        } catch (CloudCommunicationException e) {
            // After a fatal result no cloud cleanup is attempted, and the created paths stay in
            // place.
            if (!e.getResult().isFatal()) {
                rollback(communicator, fullCloudPaths);
            }
            throw new SettingsClientCloudErrorException(e);
        } catch (Throwable t) {
            rollback(communicator, fullCloudPaths);
            throw new SettingsClientException(t);
        }
    }

    /**
     * Reads every requested sub-category from the phone into a new SettingsBackupMeta.
     * Sub-categories that throw SettingsReadFailureException are logged and left out. For an
     * automatic backup, a result equal to the last saved metadata throws
     * SettingsBackupNotUpdatedException; a manual backup always proceeds.
     */
    private SettingsBackupMeta createBackupData(boolean isCreatedManually,
                                                SettingsSubCategory... subCategories)
            throws SettingsBackupNotUpdatedException {
        SettingsBackupMeta lastModified = SettingsBackupMeta.load(mContext);
        SettingsBackupMeta newModified =
                new SettingsBackupMeta(mContext);
        for (SettingsSubCategory subCategory : subCategories) {
            try {
                SettingsFileInfo fileInfo = createBackupFiles(subCategory);
                newModified.put(subCategory, fileInfo);
            } catch (SettingsReadFailureException e) {
                Log.w(getClass(), "", e);
            }
        }
        if (!isCreatedManually) {
            if (newModified.equals(lastModified)) {
                throw new SettingsBackupNotUpdatedException();
            }
        }

        // The new meta is saved by the caller once the backup has been uploaded.
        return newModified;
    }

    /**
     * Writes the route as JSON to a local backup file and uploads it, then uploads the local
     * display file into the same cloud folder. Upload failures throw CloudCommunicationException.
     * Failing to create the display file throws a plain Exception, which backupSettings handles
     * through its generic catch.
     */
    private void uploadRouteToRestore(CloudCommunicator communicator,
                                      SettingsRouteToRestore route,
                                      String cloudDir)
            throws IOException, Exception {
        File localCacheFile = SettingsPathUtil.getLocalBackupFile(mContext, SettingsPathUtil.ROUTE_FILENAME);
        SettingsFileUtil.writeJSON(route, localCacheFile);
        CloudCommunicator.CommunicationResult result = communicator.upload(localCacheFile, cloudDir);
        if (!result.isSuccess()) {
            Log.w(getClass(), "Backup Failed by Uploading Route Error");
            throw new CloudCommunicationException(result);
        }

        File localDisplayFile = SettingsPathUtil.getLocalBackupFile(mContext, SettingsPathUtil.DISPLAY_FILENAME);
        // createNewFile runs only when the file is missing, so an empty display file is uploaded
        // when none exists locally.
        if (localDisplayFile.exists() || localDisplayFile.createNewFile()) {
            result = communicator.upload(localDisplayFile, cloudDir);
            if (!result.isSuccess()) {
                Log.w(getClass(), "Backup Failed by Uploading Route Error");
                throw new CloudCommunicationException(result);
            }
        } else {
            Log.w(getClass(), "Cannot Create display.html");
            throw new Exception();
        }
    }

    /**
     * Disposes every listed path without checking results, then clears the list so the same paths
     * are not disposed twice by a later rollback.
     */
    private void rollback(CloudCommunicator communicator, ArrayList<String> cloudPaths) {
        for (String path : cloudPaths) {
            communicator.dispose(path);
        }
        cloudPaths.clear();
    }

    /**
     * Keeps only the restore folders whose manual or automatic kind matches trimInfo. It sorts
     * those by name and deletes the first ones until at most the maximum number of generations
     * remains. Example: seven matching folders with a maximum of five gives nDelete 2, so the two
     * smallest names are removed. A missing communicator or an empty listing returns quietly, and
     * any error is logged rather than thrown.
     */
    @Override
    public void trimBackupSettings(String deviceId, TrimInfo trimInfo) {
        CloudCommunicator communicator = getCloudCommunicator();
        if (communicator == null) {
            Log.i(getClass(), "Cloud Communicator Missing");
            return;
        }

        String cloudPathToRestore =
                SettingsPathUtil.getCloudPathToDir(deviceId, SettingsPathUtil.RESTORE_DIRNAME);
        try {
            List<StorageFile> storageFileList = communicator.listFiles(cloudPathToRestore);
            if (storageFileList == null || storageFileList.isEmpty()) {
                Log.w(getClass(), "SnapshotFolder Not Found.");
                return;
            }

            SimpleDateFormat dateFormat =
                    SettingsFolder.newSnapshotDateFormat();
            // The index advances only when nothing was removed, because removal shifts the next
            // element into position c. A name that fails to parse ends the whole trim through the
            // outer catch.
            for (int c = 0; c < storageFileList.size(); ) {
                StorageFile file = storageFileList.get(c);
                SettingsRestoreFolder folder = SettingsRestoreFolder
                        .createByFileName(file.path, file.fileName, dateFormat);
                if (folder.isCreatedManually() != trimInfo.isManualBackup()) {
                    storageFileList.remove(c);
                } else {
                    ++c;
                }
            }
            Log.d(getClass(), "SnapshotFolder Size: " + storageFileList.size());
            // A zero or negative count means the number of generations is already within the
            // limit.
            int nDelete = storageFileList.size() - trimInfo.getMaxGeneration();
            if (nDelete > 0) {
                Collections.sort(storageFileList, new StorageFileNameComparator());
                for (int c = 0; c < nDelete; ++c) {
                    StorageFile file = storageFileList.get(c);
                    // The snapshot folders named in the route are disposed first, because the
                    // route file lives inside the restore folder deleted on the next line.
                    deleteAllBackupFiles(communicator, file.path);
                    communicator.dispose(file.path);
                }
            }
        } catch (Throwable t) {
            Log.w(getClass(), "Trim Failed", t);
        }
    }

    /**
     * Downloads the restore folder's route file into the local work directory, decodes it, and
     * disposes every non-null snapshot path it lists. Each failure only logs and returns. The
     * caller still disposes the restore folder afterwards, so the snapshot folders stay behind in
     * that case.
     */
    private void deleteAllBackupFiles(CloudCommunicator communicator,
                                      String snapshotFolderPathToRestore) {
        File routeFileToDelete =
                new File(snapshotFolderPathToRestore, SettingsPathUtil.ROUTE_FILENAME);
        File localWorkDir = SettingsPathUtil.getLocalWorkDir(mContext);
        localWorkDir.mkdirs();
        if (!localWorkDir.exists()) {
            Log.w(getClass(), "Trim Failed - cannot work.");
            return;
        }

        CloudCommunicator.CommunicationResult result =
                communicator.download(routeFileToDelete.getAbsolutePath(), localWorkDir);
        if (!result.isSuccess()) {
            Log.w(getClass(), "Trim Failed - download failed by : " + result.getErrorCode());
            return;
        }
        // The file's presence is checked separately from the success result before it is decoded.
        File localRouteFile = new File(localWorkDir, routeFileToDelete.getName());
        if (!localRouteFile.exists()) {
            Log.w(getClass(), "Trim Failed - download failed");
            return;
        }

        try {
            SettingsRouteToRestore route = decodeToRoute(localRouteFile);
            for (String path : route.getAllCategories()) {
                if (path != null) {
                    communicator.dispose(path);
                }
            }
        } catch (Throwable t) {
            Log.w(getClass(), "Trim Failed", t);
        }
    }

    /**
     * Returns null when newReadWriteAgent has no agent for the sub-category.
     */
    private SettingsFileInfo createBackupFiles(SettingsSubCategory subCategory)
            throws SettingsReadFailureException {
        SettingsReadWriteAgent readWriteAgent = newReadWriteAgent(subCategory);
        return (readWriteAgent != null) ? readWriteAgent.readFromPhone() : null;
    }

    /**
     * Chooses the agent by category. Browser sub-categories are matched by identity, favorite or
     * history, and any other browser sub-category, like any category without a case, leaves the
     * agent null. APPLICATION is readable here but has no case in importSettings.
     */
    private SettingsReadWriteAgent newReadWriteAgent(SettingsSubCategory subCategory) {
        SettingsReadWriteAgent agent = null;
        SettingsCategory category = subCategory.getSettingsCategory();
        switch (category) {
            case CONTACT:
                agent = new SettingsContactAgent(mContext);
                break;
            case NETWORK:
                agent = new SettingsNetworkWifiAgent(mContext);
                break;
            case BROWSER:
                if (subCategory == Browser.FAVORITE) {
                    agent = new SettingsBrowserFavoriteAgent(mContext);
                } else if (subCategory == Browser.HISTORY) {
                    agent = new SettingsBrowserHistoryAgent(mContext);
                }
                break;
            case APPLICATION:
                agent = new SettingsSystemApplicationAgent(mContext);
                break;
        }
        return agent;
    }

    /**
     * Neither resume nor cancel is supported by this client; both always throw.
     */
    @Override
    public void resume(Bundle saved) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void cancel(Bundle toBePaused) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null once the communicator has been collected, so callers must check the result.
     */
    private CloudCommunicator getCloudCommunicator() {
        return mCloudCommunicator.get();
    }

    private Listener getListener() {
        return mListener.get();
    }

    /**
     * Supplies the import attributes used when naming snapshot folders during a backup. The
     * application name and version are empty, and the container attribute is read-write or
     * read-only depending on the current sub-category. setSubCategory must be called before
     * getContainerAttr, which dereferences the field.
     */
    private static class SubCategoryImportAttr
            implements SettingsFolder.ImportAttr {

        private final SettingsFolder.ContainerAttr mReadWriteContainerAttr =
                new FlagsContainerAttr(4352);
        private final SettingsFolder.ContainerAttr mReadonlyContainerAttr =
                new FlagsContainerAttr(4096);

        private SettingsSubCategory mSubCategory;

        public void setSubCategory(SettingsSubCategory category) {
            mSubCategory = category;
        }

        @Override
        public String getApplicationName() {
            return "";
        }

        @Override
        public String getApplicationVersion() {
            return "";
        }

        @Override
        public SettingsFolder.ContainerAttr getContainerAttr() {
            // Contact, network and browser favorite map to the read-write attribute; browser
            // history and application map to the read-only one. Any other browser sub-category or
            // category throws UnsupportedOperationException.
            SettingsCategory category = mSubCategory.getSettingsCategory();
            switch (category) {
                case CONTACT: return mReadWriteContainerAttr;
                case NETWORK: return mReadWriteContainerAttr;
                case BROWSER:
                    if (mSubCategory == Browser.FAVORITE) {
                        return mReadWriteContainerAttr;
                    } else if (mSubCategory == Browser.HISTORY) {
                        return mReadonlyContainerAttr;
                    }
                    throw new UnsupportedOperationException(category.getDisplayName());
                case APPLICATION: return mReadonlyContainerAttr;
                default: throw new UnsupportedOperationException(category.getDisplayName());
            }
        }
    }

    /**
     * Orders storage files by the natural String order of their file names. trimBackupSettings
     * relies on this order to choose which restore folders to delete first.
     */
    private static class StorageFileNameComparator implements Comparator<StorageFile> {

        @Override
        public int compare(StorageFile lhs, StorageFile rhs) {
            return lhs.fileName.compareTo(rhs.fileName);
        }

    }

}

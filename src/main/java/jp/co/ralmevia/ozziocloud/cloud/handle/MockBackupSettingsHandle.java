/*
 * Answers the settings backup, restore and import requests with canned data built from
 * configuration, device build values, bundled JSON assets and fixed paths, instead of contacting a
 * server. The class is also its own CloudCommunicator. backupSettings and the CONTACT import pass
 * it to SettingsClientFactory, so the real SettingsClient runs but all its cloud I/O lands in the
 * stub methods at the end. Those methods only log and report success or empty lists. Restore
 * always yields per-category failures, and import listing always yields nine synthetic folders.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import android.content.Context;
import android.os.Build;
import android.text.format.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.repository.ContractRepository;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsDataResult;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsListResult;
import jp.co.ralmevia.ozziocloud.core.util.AssetsUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.settings.Browser;
import jp.co.ralmevia.ozziocloud.settings.Contact;
import jp.co.ralmevia.ozziocloud.settings.Network;
import jp.co.ralmevia.ozziocloud.settings.SettingsClient;
import jp.co.ralmevia.ozziocloud.settings.SettingsClientFactory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicationException;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicator;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordBrowserFavorite;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordContactAddressbook;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordNetworkWifi;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientCloudErrorException;
import jp.co.ralmevia.ozziocloud.settings.exception.SettingsClientException;
import jp.co.ralmevia.storage.data.StorageFile;

import net.arnx.jsonic.JSON;

public class MockBackupSettingsHandle
        implements BackupSettingsHandle, CloudCommunicator {

    private final Context mContext;
    /**
     * May be null; listRestorableSettings then returns an empty list.
     */
    private final CloudConfiguration.SettingsBackupConf mConfiguration;
    /**
     * Read only for the "deviceId" string passed to the settings client when backing up.
     */
    private final ContractRepository mContractRepository;

    public MockBackupSettingsHandle(
            Context context,
            CloudConfiguration.SettingsBackupConf configuration,
            ContractRepository contractRepository) {

        mContext = context;
        mConfiguration = configuration;
        mContractRepository = contractRepository;
    }

    @Override
    public SettingsListResult<SettingsRestoreEntry> listRestorableSettings() {

        ArrayList<SettingsRestoreEntry> entryList = new ArrayList<>();
        // Checked before any parsing, so a missing or empty configuration gives an empty success
        // result rather than an error.
        if (mConfiguration == null || !mConfiguration.hasData()) {
            return SettingsListResult.emptyList();
        }

        try {
            // The same format both parses each configured datetime and formats the current time
            // below, so configured strings must match it.
            SimpleDateFormat format = CloudConfiguration.SettingsBackupConf.BackupData.getDatetimeFormat();

            for (CloudConfiguration.SettingsBackupConf.BackupData data : mConfiguration.dataList) {

                // The device id is left empty for configured entries; only name and platform
                // version come from the data.
                SettingsDeviceInfo deviceInfo = new SettingsDeviceInfo("", data.deviceName, "Android", data.platformVersion);

                // For example, a datetime string D gives the folder name "D_a" and the path
                // "/Settings/<deviceName>/D_a".
                String fileName = data.datetime + "_a";
                entryList.add(new SettingsRestoreEntry(
                        deviceInfo,
                        new FileInfo.Builder(FileInfo.Type.FOLDER_NORMAL, fileName)
                                .setSize(0)
                                .setPath("/Settings/" + data.deviceName + "/" + fileName)
                                .setDateTime(format.parse(data.datetime).getTime())
                                .getRaw()
                ));
            }

            // Adds one more entry describing the running device, stamped with the current time.
            if (mConfiguration.hasIdentifiedData()) {
                String deviceName = Build.MODEL;
                String version = Build.VERSION.RELEASE;
                // Formatting now and parsing it back below drops any precision the format does not
                // hold, so this entry's time matches its folder name.
                String datetime = format.format(new Date());

                SettingsDeviceInfo deviceInfo = new SettingsDeviceInfo("", deviceName, "Android", version);

                String fileName = datetime + "_m";
                // Inserted at identifiedDataIndex rather than appended, which must lie between 0
                // and the number of entries already added, or List.add throws
                // IndexOutOfBoundsException, which this catch does not handle.
                entryList.add(mConfiguration.identifiedDataIndex, new SettingsRestoreEntry(
                        deviceInfo,
                        new FileInfo.Builder(FileInfo.Type.FOLDER_NORMAL, fileName)
                                .setSize(0)
                                .setPath("/Settings/" + deviceName + "/" + fileName)
                                .setDateTime(format.parse(datetime).getTime())
                                .getRaw()
                ));
            }
        }
        catch (ParseException e) {
            // A bad datetime stops the loop, but the entries built before it are still returned as
            // a success.
            Log.e(getClass(), "", e);
        }

        return SettingsListResult.success(entryList);
    }

    @Override
    public SettingsActionResult backupSettings(
            final BackupSettingsHandle.OnBackupProgressListener onBackupProgressListener,
            boolean manually,
            SettingsSubCategory... subCategories) {

        // Passing this as the communicator routes the client's uploads and directory calls to the
        // logging stubs below.
        SettingsClientFactory factory = new SettingsClientFactory(mContext, this);
        SettingsClient settingsClient = factory.createSettingsClient(createSettingsClientListener(onBackupProgressListener));

        SettingsActionResult result;
        try {
            SettingsClient.BackupRestoreResult[] detailedResults
                    = settingsClient.backupSettings(mContractRepository.getString("deviceId"), manually, subCategories);

            // Per-category outcomes are attached to a SUCCESS result, so individual failures show
            // up only in the detailed results.
            result = SettingsActionResult.SUCCESS.withDetailedResults(detailedResults);
        }
        catch (SettingsClientException e) {
            // Only SettingsClientException is converted; any other exception propagates to the
            // caller.
            result = new SettingsActionResult(e);
        }
        return result;
    }

    private SettingsClient.Listener createSettingsClientListener(
            final BackupSettingsHandle.OnBackupProgressListener onBackupProgressListener) {

        // A null listener gives the client a null listener, so no progress callbacks are created.
        if (onBackupProgressListener == null) {
            return null;
        }

        return new SettingsClient.Listener() {

            @Override
            public void onBackupBegin(SettingsSubCategory sub) {
                // Only the backup-start event is forwarded; end and restore events are dropped.
                onBackupProgressListener.onBackupBegin(sub);
            }

            @Override
            public void onBackupEnd(SettingsSubCategory sub) {
                // do nothing
            }

            @Override
            public void onRestoreBegin(SettingsSubCategory sub) {
                // do nothing
            }

            @Override
            public void onRestoreEnd(SettingsSubCategory sub) {
                // do nothing
            }
        };
    }

    @Override
    public SettingsListResult<SettingsImportEntry> listImportableSettings(SettingsSubCategory subCategory) {

        ArrayList<SettingsImportEntry> importList = new ArrayList<>();

        // Incremented for each entry, so the nine folders get offsets 0 to 8, which become minute
        // offsets in their timestamps.
        int id = 0;
        SimpleDateFormat dateFormat = SettingsFolder.newSnapshotDateFormat();

        // The first and third groups reuse this variable with different device names; all three
        // device infos use the id "mock".
        SettingsDeviceInfo sharedDeviceInfo = new SettingsDeviceInfo("mock", "Galaxy S4", "Android", "version");
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, sharedDeviceInfo)));
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, sharedDeviceInfo)));
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, sharedDeviceInfo)));

        SettingsDeviceInfo importDeviceInfo = new SettingsDeviceInfo("mock", "MyPC-user", "Android", "version");
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, importDeviceInfo)));
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, importDeviceInfo)));
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, importDeviceInfo)));

        sharedDeviceInfo = new SettingsDeviceInfo("mock", "MyMac-user", "Android", "version");
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, sharedDeviceInfo)));
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, sharedDeviceInfo)));
        importList.add(new SettingsImportEntry(newSettingsFolder(subCategory, id++, dateFormat, sharedDeviceInfo)));

        return SettingsListResult.success(importList);
    }

    private SettingsFolder newSettingsFolder(
            SettingsSubCategory subCategory, int id, SimpleDateFormat dateFormat, SettingsDeviceInfo deviceInfo) {
        // The folder keeps both the generated path and the device info that supplied its id.
        return new SettingsFolder(subCategory, getCloudPath(dateFormat, id, deviceInfo), deviceInfo);
    }

    private static String getCloudPath(SimpleDateFormat dateFormat, int offset, SettingsDeviceInfo deviceInfo) {
        // For example, id 4 gives a timestamp four minutes after now, so the nine folders carry
        // distinct, increasing names.
        String container = SettingsFolder.generateSnapshotFolderName(
                dateFormat,
                new Date(System.currentTimeMillis() + offset * DateUtils.MINUTE_IN_MILLIS),
                'a',
                new SettingsFolder.ImportAttr() {
                    // This attribute marks the container as importable and holding an export file,
                    // but not restorable and with no backup file.
                    @Override
                    public SettingsFolder.ContainerAttr getContainerAttr() {
                        return new SettingsFolder.ContainerAttr() {
                            @Override
                            public boolean hasExportFile() {
                                return true;
                            }

                            @Override
                            public boolean hasBackupFile() {
                                return false;
                            }

                            @Override
                            public String getPathFragment() {
                                return "1100";
                            }

                            @Override
                            public boolean canRestore() {
                                return false;
                            }

                            @Override
                            public boolean canImport() {
                                return true;
                            }
                        };
                    }

                    @Override
                    public String getApplicationVersion() {
                        return "1.0";
                    }

                    @Override
                    public String getApplicationName() {
                        return "Some App";
                    }
                }
        );
        // Every path uses the device id, not the device name, so all nine folders sit under
        // "/Settings/mock/Browser/" whatever the sub-category.
        return "/Settings/" + deviceInfo.deviceId + "/Browser/" + container;
    }

    @Override
    public <T> SettingsDataResult<T> downloadImportableSettings(SettingsFolder settingsFolder, Class<T> settingsDataClass) {
        String mockAssets;
        // Picks a bundled JSON asset by the requested record class; only these three classes are
        // supported.
        if (SettingsRecordContactAddressbook.class.equals(settingsDataClass)) {
            mockAssets = "debug/import/addressbook.json";
        }
        else if (SettingsRecordNetworkWifi.class.equals(settingsDataClass)) {
            mockAssets = "debug/import/wifi.json";
        }
        else if (SettingsRecordBrowserFavorite.class.equals(settingsDataClass)) {
            mockAssets = "debug/import/favorite.json";
        }
        else {
            // Any other class returns null rather than a failure result, so callers must check for
            // null.
            return null;
        }

        SettingsDataResult<T> result;
        try {
            String json = AssetsUtil.loadText(mContext.getAssets(), mockAssets);
            // JSONIC decodes the asset into the requested class; a missing asset or a bad format
            // is caught and returned as a failure.
            T data = JSON.decode(json, settingsDataClass);
            result = SettingsDataResult.success(data);
        }
        catch (Throwable tr) {
            result = SettingsDataResult.failure(tr);
        }
        return result;
    }

    @Override
    public SettingsActionResult importSettings(SettingsFolder settingsFolder) {
        SettingsActionResult result;
        try {
            switch (settingsFolder.getSubCategory().getSettingsCategory()) {
                // Browser imports report RUNNING immediately without doing any work.
                case BROWSER:
                    result = SettingsActionResult.RUNNING;
                    break;

                case CONTACT:
                    // The asset is copied to a temporary file in the app cache, because the
                    // settings client reads local backup files rather than assets.
                    File cache = File.createTempFile(settingsFolder.getSubCategory().getCloudName(), ".json", mContext.getCacheDir());
                    AssetsUtil.duplicateToExternal(mContext.getAssets(), "debug/import/addressbook.json", cache);

                    SettingsClient settingsClient = new SettingsClientFactory(mContext, this).createSettingsClient(null);
                    SettingsFileInfo settingsFile = new SettingsFileInfo(settingsFolder.getSubCategory());
                    // The second local file argument is null here; only the copied address book is
                    // given to the client.
                    settingsFile.setLocalBackupFiles(cache, null);
                    SettingsClient.BackupRestoreResult brResult = settingsClient.importSettings(settingsFile);
                    // Removed only after importSettings returns normally.
                    cache.delete();

                    result = SettingsActionResult.SUCCESS.withDetailedResults(brResult);
                    break;

                default:
                    // Every other category is reported as a storage-capacity error; the catch
                    // below wraps it like any other failure.
                    throw new SettingsClientCloudErrorException(new CommunicationResult(CommunicationResult.ERROR_STORAGE_CAPACITY_OVER));
            }
        } catch (Throwable tr) {
            result = new SettingsActionResult(tr);
        }
        return result;
    }

    @Override
    public SettingsListResult<SettingsFolder> listRestorableCategories(SettingsRestoreEntry restoreEntry) {
        // The same three folders are returned whatever restoreEntry is given, each with a null
        // device info.
        return SettingsListResult.success(Arrays.asList(
                new SettingsFolder(
                        Browser.FAVORITE, "/Settings/12/import/browser_bookmark/20130911140923_m_1111_Android_4.2", null),
                new SettingsFolder(
                        Contact.ADDRESSBOOK, "/Settings/12/import/contact_addressbook/20130911140923_m_1111_Android_4.2", null),
                new SettingsFolder(
                        Network.WIFI, "/Settings/12/import/network_wifi/20130911140923_m_1111_Android_4.2", null)));
    }

    @Override
    public SettingsActionResult restoreSettings(
            SettingsRestoreEntry restoreEntry,
            OnRestoreProgressListener onRestoreProgressListener,
            SettingsFolder... restoreTargets) {

        SettingsClient.BackupRestoreResult[] results = new SettingsClient.BackupRestoreResult[restoreTargets.length];

        int id = 0;
        for (SettingsFolder target : restoreTargets) {
            // Each target gets its own failure entry with the storage-capacity error code, in the
            // same order as restoreTargets.
            results[id++] = SettingsClient.BackupRestoreResult.failure(
                    target.getSubCategory(),
                    new CloudCommunicationException(new CommunicationResult(CommunicationResult.ERROR_STORAGE_CAPACITY_OVER))
            );
        }

        // The overall result is SUCCESS even though every detailed result is a failure; with no
        // targets the detail array is empty.
        return SettingsActionResult.SUCCESS.withDetailedResults(results);
    }

    @Override
    public List<SettingsDeviceInfo> listDeviceInfo() {
        Log.d(getClass(), "listDeviceInfo");
        // No devices are ever reported, so callers see no other devices.
        return Collections.emptyList();
    }

    @Override
    public List<StorageFile> listFiles(String cloudPath) {
        Log.F.d(getClass(), "listFiles: %s", cloudPath);
        // Always empty, so a client listing cloud folders through this communicator finds nothing.
        return Collections.emptyList();
    }

    @Override
    public CommunicationResult download(String cloudPathToFile, File dstDir) {
        // Logs and reports ERROR_OK without writing anything to dstDir, which must not be null
        // because the log call dereferences it.
        Log.F.d(getClass(), "download: %s to %s", cloudPathToFile, dstDir.getAbsolutePath());
        return new CommunicationResult(CommunicationResult.ERROR_OK);
    }

    @Override
    public CommunicationResult upload(File srcFile, String cloudPathToDir) {
        // Reports ERROR_OK without reading srcFile, which must not be null because its path is
        // logged.
        Log.F.d(getClass(), "upload: %s to %s", srcFile.getAbsolutePath(), cloudPathToDir);
        return new CommunicationResult(CommunicationResult.ERROR_OK);
    }

    @Override
    public void mkdir(String cloudPath) {
        // Only logged; nothing is created.
        Log.F.d(getClass(), "mkdir: %s", cloudPath);
    }

    @Override
    public CommunicationResult mkdirIfNotExist(String cloudPath) {
        Log.F.d(getClass(), "mkdirIfNotExist: %s", cloudPath);
        // Always reports ERROR_OK, as if the folder already existed or had just been made.
        return new CommunicationResult(CommunicationResult.ERROR_OK);
    }

    @Override
    public CommunicationResult dispose(String cloudPath) {
        Log.F.d(getClass(), "dispose: %s", cloudPath);
        // Reports ERROR_OK without removing anything, so later listings are unaffected.
        return new CommunicationResult(CommunicationResult.ERROR_OK);
    }
}

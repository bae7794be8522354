/*
 * Handles camera-upload and settings-backup actions on the serialized worker of
 * AbstractTaskService. For a camera upload, createTask returns a task only when
 * isCameraUploadAvailable and the contract permission both allow it. That task lists the local
 * camera files not yet uploaded, sorts them oldest first, loads the cloud camera-uploads folder
 * once, and uploads the files one by one. A cloud entry with the same name gets a dispose-and-burn
 * request, and each successful upload is followed by a thumbnail upload request. The loop stops at
 * the first failure or when upload conditions no longer hold.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder.MainCategory;
import jp.co.ralmevia.ozziocloud.cloudfiles.loader.CloudFilesLoader;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.hardware.NetworkStatus;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.media.MediaClient;
import jp.co.ralmevia.ozziocloud.task.CameraUploadTask;
import jp.co.ralmevia.ozziocloud.task.CameraUploadTask.CameraUploadResult;
import jp.co.ralmevia.ozziocloud.task.SettingsBackupTask;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.SystemSettings;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

public class CameraSyncService extends AbstractTaskService {

    public CameraSyncService() {
        super(CameraSyncService.class.getSimpleName());
    }

    @Override
    protected Runnable createTask(String action, Intent intent) {
        // Any other action, or a failed check, falls through to null, and the base class then does
        // nothing for the intent.
        if ("jp.co.ralmevia.ozziocloud.intent.action.CAMERA_UPLOAD".equals(action)) {
            if (isCameraUploadAvailable() && isCameraSyncEnabled()) {
                return new CameraUploadAllTask(this, intent);
            }
        } else if ("jp.co.ralmevia.ozziocloud.intent.action.SETTING_BACKUP".equals(action)) {
            Runnable task = new SettingsBackupTask(this);
            // The task object is built before the shouldRun check and is dropped if the check
            // fails.
            if(SettingsBackupTask.shouldRun(this, getApplication())){
                return task;
            }
        }
        return null;
    }

    private boolean isCameraSyncEnabled() {
        ContractPermissionHelper permissionHelper = ContractPermissionHelper.newInstance();
        return permissionHelper.isEnabledCameraSync();
    }

    /**
     * Conditions are tested in the listed order, and the first failure is logged and skips the
     * rest. It returns true only when every check passes. The upload loop also calls this between
     * files.
     */
    boolean isCameraUploadAvailable() {
        boolean available = false;
        UserPreferenceHelper.CameraSyncPrefs cameraSyncPrefs = new UserPreferenceHelper(this).forCameraSync();
        /* Cameralsyncが使用可能か調べる。以下のどれか一つの項目でも合致しなければ実行しない。
         * ・設定画面でオンになってるか。
         * ・On-Cloud/Off-Cloudになってるか。
         * ・Auth情報を持ってるか。
         * ・端末がAirPlaneModeになってないか。
         * ・端末がNetwork接続できるか。
         * ・Wi-Fi接続時に実行可能か。(モバイルデータ通信接続時に実行しないのであれば)
         *  */
        if (!cameraSyncPrefs.isEnabled()) {
            Log.d(getClass(), "Camera Sync Disabled");
        } else if (!OzzioCloudApplication.isOnCloud(getApplication())) {
            Log.d(getClass(), "Not On Cloud");
        } else if (!Universe.getInstance().getCloudClient().getContractHandle().hasValidAuth()) {
            Log.d(getClass(), "Contract Unavailable");
        } else if (SystemSettings.isAirplaneModeOn(this)) {
            Log.d(getClass(), "In Airplane Mode");
        } else {
            NetworkStatus networkStatus = NetworkStatus.getCurrentStatus(this);
            if (!networkStatus.isNetworkAvailable()) {
                Log.i(getClass(), "Network Unavailable");
            } else if (cameraSyncPrefs.isWifiOnly() && !networkStatus.isActiveWifi()) {
                Log.i(getClass(), "Wifi Unavailable");
            } else {
                available = true;
            }
        }
        return available;
    }

    /**
     * Sends a separate service request, so the thumbnail upload runs outside the current upload
     * loop. Its cloud path is derived from the uploaded file's cloud path.
     */
    void startThumbnailUpload(File localFile, String cloudPath) {
        String cloudPathToThumbnail = FileInfo.getThumbnailPath(cloudPath);
        Intent intent = MediaTaskIntent.createIntentForThumbnailUpload(
                getApplicationContext(), localFile, cloudPathToThumbnail, true);
        startService(intent);
    }

    /**
     * Validates the name as a new file in the camera-uploads folder. On failure it logs the
     * validator's messages joined by newlines and returns false, and the caller then skips that
     * file.
     */
    boolean canUpload(String fileName){
        ValidateResult vr = Universe.getInstance().getCloudClient().getCloudFilesHandle()
            .validateNewFileName(
                    CloudFolder.getAbsolutePath(MainCategory.CAMERA_UPLOADS),
                    fileName
                    );
        if (!vr.isValid()) {
            Log.w(getClass(), TextUtils.join("\n", vr.getMessages(this)));
            return false;
        }
        return true;
    }

    /**
     * Also acts as its own comparator, ordering files by modification time.
     */
    private class CameraUploadAllTask implements Runnable, Comparator<File> {
        private final Intent mIntent;
        private final Context mContext;

        public CameraUploadAllTask(Context context, Intent intent) {
            this.mIntent =intent;
            this.mContext = context;
        }

        @Override
        public void run() {
            MediaClient mediaClient = Universe.getInstance().getMediaClient();
            List<File> nonUploadedFiles = mediaClient.listCameraNonUploadedFiles();
            // Ascending lastModified, so the oldest photo is uploaded first.
            Collections.sort(nonUploadedFiles, this);
            Log.d(getClass(), "CameraUploadAllTask: " + nonUploadedFiles.size());
            if(nonUploadedFiles.size() > 0){
                // The cloud listing is loaded once, before any upload, and is not refreshed inside
                // the loop.
                List<FileInfo> cloudFiles = new CloudFilesLoader(mContext,
                        CloudFolder.getAbsolutePath(MainCategory.CAMERA_UPLOADS), true)
                            .loadInBackground();
                // One copy of the triggering intent is reused for every file; only
                // EXTRA_LOCAL_FILE is replaced on each pass.
                Intent intent = new Intent(mIntent);
                for (File nonUploadedFile : nonUploadedFiles) {
                    Log.d(getClass(),"path: "+nonUploadedFile.getAbsolutePath());
                    // 一般的なファイル名チェック
                    if (!canUpload(nonUploadedFile.getName())) {
                        continue;
                    }

                    for(FileInfo fileInfo : cloudFiles){
                        // A case-insensitive name match, for example "IMG_1.JPG" against
                        // "img_1.jpg", sends a dispose-and-burn request for the first matching
                        // cloud entry. The upload then goes ahead either way.
                        if(fileInfo.name.compareToIgnoreCase(nonUploadedFile.getName())==0){
                            Log.d(getClass(),
                                    "findCloudItemByName() return file_no=" + fileInfo.file_no);
                            Intent newInt = CloudTaskIntent.createIntentToDisposeAndBurn(mContext,
                                    fileInfo.path, fileInfo.file_no);
                            startService(newInt);
                            break;
                        }
                    }

                    intent.putExtra(CloudTaskIntent.EXTRA_LOCAL_FILE, nonUploadedFile);
                    CameraUploadTask task =
                            new CameraUploadTask(
                                    new MediaTaskIntent.Getter(intent));
                    // Runs synchronously on this task thread, and the result is read once it
                    // returns.
                    task.run();
                    CameraUploadResult result = task.getResult();
                    // Any result other than COMPLETE is logged and ends the batch, so the
                    // remaining files are not attempted in this run.
                    if( CameraUploadResult.COMPLETE != result) {
                        dump(result, task.getCloudPathToFile());
                        break;
                    }
                    startThumbnailUpload(nonUploadedFile, task.getCloudPathToFile());
                    // Rechecks the conditions after each file, so the batch stops if, for example,
                    // Wi-Fi drops or sync is switched off.
                    if (!isCameraUploadAvailable()) {
                        break;
                    }
                }
            }
        }

        /* (非 Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(File lhs, File rhs) {
            // The long difference is clamped to the int range because only its sign matters. A
            // 5000 ms gap returns 5000, while a gap above Integer.MAX_VALUE ms (about 24.8 days)
            // returns 1.
            long result = lhs.lastModified() - rhs.lastModified();
            if (result > Integer.MAX_VALUE) {
                return 1;
            } else if (result < Integer.MIN_VALUE){
                return -1;
            } else {
                return (int) result;
            }
        }
        /**
         * Log level depends on the result: info for complete or cancel, error for every other
         * result.
         */
        private void dump(CameraUploadResult result, String cloudPath) {
            switch (result) {
            case COMPLETE:
                Log.i(getClass(), "Upload Complete: " + cloudPath);
                break;
            case CANCEL:
                Log.i(getClass(), "Upload Canceled: " + cloudPath);
                break;
            case ERROR:
                Log.e(getClass(), "Upload Error: " + cloudPath);
                break;
            case TIMEOUT:
                Log.e(getClass(), "Upload Timeout: " + cloudPath);
                break;
            case CAPACITY_OVER:
                Log.e(getClass(), "Upload Capacity Over: " + cloudPath);
                break;
            default:
                Log.e(getClass(), "Upload Unknown Result: " + cloudPath);
                break;
            }
        }
    };
}

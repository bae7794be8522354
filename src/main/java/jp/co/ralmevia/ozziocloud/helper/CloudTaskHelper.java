/*
 * Checks for clashes before cloud uploads and downloads start, asks the user to confirm an
 * overwrite when needed, and then starts one service request per file. Each start method shows a
 * progress sheet, stores the listener, and runs a background preparation task. The task's
 * PreparationResult tells onPostExecute what to do next: report an error, ask through SheetHelper
 * before overwriting, or start the services. The mProgress sheet field is shared by both
 * directions, and dismissProgress clears it on every ending path.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.core.util.ArrayUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

// アップロード・ダウンロードの開始前に準備処理を行い、必要なら上書き確認を出してからサービスを起動する。
public class CloudTaskHelper {

    /**
     * 開始リスナー<br/>
     * 開始時処理と失敗時処理を行う。<br/>
     * 弱参照で保持するため、呼び出し側が参照を持つものとする。<br/>
     */
    public interface OnUploadStartListener {

        /**
         * 正常に機能を開始した時の処理。
         */
        void onUploadStarted();

        /**
         * エラー発生時の処理
         */
        void onUploadStartError();
    }

    public interface OnDownloadStartListener {
        void onDownloadStarted();

        void onDownloadStartError();
    }

    /**
     * Used on the UI thread to read strings, show toasts and start services, including from inside
     * the preparation tasks.
     */
    final Context mContext;
    final SheetHelper mSheetHelper;
    /**
     * Read again only when a task finishes, so the caller may already be gone by then; each call
     * site checks get() for null.
     */
    WeakReference<OnUploadStartListener> mOnUploadStartListener;
    WeakReference<OnDownloadStartListener> mOnDownloadStartListener;

    /**
     * Kept so that a second start can be refused while a run is still in progress, and so that it
     * can be cancelled.
     */
    private UploadPreparationTask mUploadPreparationTask;
    private DownloadPreparationTask mDownloadPreparationTask;
    /**
     * The single progress sheet shown by the most recent start call; dismissProgress nulls it so
     * it is dismissed at most once.
     */
    private SheetFragment mProgress;

    public CloudTaskHelper(Context context, SheetHelper sheetHelper) {
        this.mContext = context;
        this.mSheetHelper = sheetHelper;
    }

    /**
     * A request is dropped, with a warning log, while the previous upload preparation is still
     * RUNNING. The files reach doInBackground as its varargs.
     */
    public void startUpload(String cloudPathToDir, OnUploadStartListener onUploadStartListener,
            File... localFilesToUpload) {
        assert (cloudPathToDir != null);
        assert (onUploadStartListener != null);
        assert (localFilesToUpload.length > 0);
        if (mUploadPreparationTask != null
                && mUploadPreparationTask.getStatus() == AsyncTask.Status.RUNNING) {
            Log.w(getClass(), "Already Running");
            return;
        }
        mProgress = mSheetHelper.showProgress(mContext.getString(
                R.string.cloudtask_prepare_progress_message,
                mContext.getString(R.string.cloudtask_name_upload)));
        this.mOnUploadStartListener = new WeakReference<OnUploadStartListener>(
                onUploadStartListener);
        mUploadPreparationTask = new UploadPreparationTask(cloudPathToDir);
        mUploadPreparationTask.execute(localFilesToUpload);
    }

    /**
     * Mirrors startUpload for the other direction: cloud paths go to the task, and the local
     * directory is fixed in its constructor.
     */
    public void startDownload(File localFileToDir, OnDownloadStartListener downloadStartListener,
            String... cloudPathsToDownload) {
        assert (localFileToDir != null);
        assert (downloadStartListener != null);
        assert (cloudPathsToDownload.length > 0);
        if (mDownloadPreparationTask != null
                && mDownloadPreparationTask.getStatus() == AsyncTask.Status.RUNNING) {
            Log.w(getClass(), "Already Running");
            return;
        }
        mProgress = mSheetHelper.showProgress(mContext.getString(
                R.string.cloudtask_prepare_progress_message,
                mContext.getString(R.string.cloudtask_name_download)));
        this.mOnDownloadStartListener = new WeakReference<OnDownloadStartListener>(
                downloadStartListener);
        mDownloadPreparationTask = new DownloadPreparationTask(localFileToDir);
        mDownloadPreparationTask.execute(cloudPathsToDownload);
    }

    /**
     * cancel(false) does not interrupt the thread. doInBackground checks isCancelled between
     * steps, and AsyncTask then skips onPostExecute, so no service is started. The progress sheet
     * is dismissed even when no task was running.
     */
    public void cancelStartingUpload() {
        if (mUploadPreparationTask != null
                && mUploadPreparationTask.getStatus() == AsyncTask.Status.RUNNING) {
            mUploadPreparationTask.cancel(false);
            mUploadPreparationTask = null;
        }
        dismissProgress();
    }

    public void cancelStartingDownload() {
        if (mDownloadPreparationTask != null
                && mDownloadPreparationTask.getStatus() == AsyncTask.Status.RUNNING) {
            mDownloadPreparationTask.cancel(false);
            mDownloadPreparationTask = null;
        }
        dismissProgress();
    }

    void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }

    public static ValidateResult validateNewFileName(String dirPath, String newDirName) {
        return Universe.getInstance().getCloudClient().getCloudFilesHandle()
                .validateNewFileName(dirPath, newDirName);
    }

    /**
     * Looks for name clashes between the local files and the listing of the target cloud
     * directory. It returns null on failure or cancel, CONTAINS_DOING when an upload of the same
     * paths is already in progress, SHOULD_CONFIRM_OVERWRITE when a clashing entry has up_ok_flag
     * 1, and DO_TASK otherwise.
     */
    private class UploadPreparationTask extends AsyncTask<File, Void, PreparationResult> {

        private final String mCloudPathToDir;
        /**
         * Every cloud entry whose name clashes, whatever its flag; startUploadService issues a
         * removal request for each one that is not a directory.
         */
        private ArrayList<FileInfo> mConflictCloudFiles;
        private File[] mFilesToUpload;
        /**
         * Makes onPostExecute act at most once per task.
         */
        private boolean mHasPosted;

        public UploadPreparationTask(String cloudPathToDir) {
            mCloudPathToDir = cloudPathToDir;
            mConflictCloudFiles = new ArrayList<FileInfo>();
        }

        @Override
        protected PreparationResult doInBackground(File... params) {
            mFilesToUpload = params;

            CloudFilesHandle cloudFilesHandle = Universe.getInstance().getCloudClient()
                    .getCloudFilesHandle();
            List<FileInfo> listSimpleJson = cloudFilesHandle
                    .listFilesWithUnUploadFile(mCloudPathToDir);
            // A null listing means the listing call failed; onPostExecute turns null into onError.
            if (listSimpleJson == null) {
                return null;
            }

            if (isCancelled()) {
                return null;
            }

            Locale locale = Locale.getDefault();
            Log.d(getClass(), "defaultLocale=" + locale.getDisplayName());
            // Names are keyed in lower case using the default locale, so the match ignores case.
            // For example, a local "Photo.JPG" clashes with a cloud "photo.jpg". When two cloud
            // entries differ only by case, the later one in the list wins.
            HashMap<String, FileInfo> nameToCloudFileMap = new HashMap<String, FileInfo>(
                    listSimpleJson.size());
            for (FileInfo fileInfo : listSimpleJson) {
                nameToCloudFileMap.put(fileInfo.name.toLowerCase(locale), fileInfo);
            }

            // 進行中か？
            if (cloudFilesHandle.containsProgressiveFile(ProgressiveAction.UPLOAD,
                    getCloudPathsToFile())) {
                return PreparationResult.CONTAINS_DOING;
            }

            // Only clashes with up_ok_flag 1 count toward the prompt. A clash with any other flag
            // is still recorded, but it does not cause a confirmation.
            int conflictUploadCompCount = 0;
            for (File file : mFilesToUpload) {
                if (isCancelled()) {
                    return null;
                }

                FileInfo conflictCloudFile = nameToCloudFileMap.get(file.getName().toLowerCase(
                        locale));
                if (conflictCloudFile != null) {
                    Log.d(getClass(), "File name conflicts: \"" + file.getName() + "\"");
                    mConflictCloudFiles.add(conflictCloudFile);
                    if (conflictCloudFile.up_ok_flag == 1) {
                        ++conflictUploadCompCount;
                    }
                }
            }
            int conflictCount = mConflictCloudFiles.size();
            Log.d(getClass(), "conflictCount=" + conflictCount);
            return (conflictUploadCompCount > 0) ? PreparationResult.SHOULD_CONFIRM_OVERWRITE
                    : PreparationResult.DO_TASK;
        }

        /**
         * Builds the target cloud path for each local file by joining it to the directory. For
         * example, dir "/docs" and file "a.txt" give "/docs/a.txt", the same path that
         * containsProgressiveFile is asked about.
         */
        private String[] getCloudPathsToFile() {
            String[] cloudPathsToFile = new String[mFilesToUpload.length];
            int i = 0;
            Log.d(getClass(), "dir=" + mCloudPathToDir);
            for (File file : mFilesToUpload) {
                Log.d(getClass(), "name=" + file.getName());
                cloudPathsToFile[i++] = new File(mCloudPathToDir, file.getName()).getAbsolutePath();
            }
            return cloudPathsToFile;
        }

        @Override
        protected void onPostExecute(PreparationResult result) {
            if (mHasPosted) {
                return;
            }
            mHasPosted = true;

            if (result == null) {
                onError();
            } else if (result == PreparationResult.CONTAINS_DOING) {
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.cloudtask_already_progressive_message,
                                mContext.getString(R.string.cloudtask_name_upload)),
                        Toast.LENGTH_LONG).show();
                onError();
            } else if (result == PreparationResult.SHOULD_CONFIRM_OVERWRITE) {
                // Confirming starts the services. Cancelling only closes the progress sheet and
                // does not call the listener.
                SheetHelper.OnOverwriteListener<Void> onOverwriteListener = new SheetHelper.OnOverwriteListener<Void>() {

                    @Override
                    public void onOverwriteOk(Void data) {
                        startUploadService();
                    }

                    @Override
                    public void onOverwriteCancel(Void data) {
                        dismissProgress();
                    }
                };
                mSheetHelper.showConfirmOverwrite(onOverwriteListener, null);
            } else {
                startUploadService();
            }
        }

        private void onError() {
            OnUploadStartListener onUploadStartListener = mOnUploadStartListener.get();
            if (onUploadStartListener != null) {
                onUploadStartListener.onUploadStartError();
            }
            dismissProgress();
        }

        /**
         * A recorded clash that is not a directory gets a dispose-and-burn request when up_ok_flag
         * is 0, and a dispose request otherwise. After that, one upload request is sent per local
         * file, the sheet is dismissed, and onUploadStarted is reported.
         */
        void startUploadService() {
            for (FileInfo fileInfo : mConflictCloudFiles) {
                Log.d(getClass(), "Start service for delete path: \"" + fileInfo.path
                        + "\" file_no: " + fileInfo.file_no);
                if (fileInfo.up_ok_flag == 0
                        && !fileInfo.type.isDir()) {
                    mContext.startService(CloudTaskIntent.createIntentToDisposeAndBurn(mContext,
                            fileInfo.path, fileInfo.file_no));
                } else if (!fileInfo.type.isDir()) {
                    mContext.startService(CloudTaskIntent.createIntentToDispose(mContext,
                            fileInfo.path, fileInfo.file_no));
                }
            }
            for (File file : mFilesToUpload) {
                mContext.startService(CloudTaskIntent.createIntentToUpload(mContext,
                        mCloudPathToDir, file));
            }
            dismissProgress();
            OnUploadStartListener onUploadStartListener = mOnUploadStartListener.get();
            if (onUploadStartListener != null) {
                onUploadStartListener.onUploadStarted();
            }
        }
    }

    /**
     * Finds out whether any requested cloud file name already exists in the local target
     * directory. It returns null on cancel, CONTAINS_DOING when a download of those paths is in
     * progress, SHOULD_CONFIRM_OVERWRITE on the first clash, and DO_TASK otherwise.
     */
    private class DownloadPreparationTask extends AsyncTask<String, Void, PreparationResult> {

        private boolean mHasPosted;
        private final File mLocalPathToDir;
        private String[] mCloudPathsToDownload;

        public DownloadPreparationTask(File localPathToDir) {
            mLocalPathToDir = localPathToDir;
        }

        @Override
        protected PreparationResult doInBackground(String... params) {
            mCloudPathsToDownload = params;
            String[] localFileNames = mLocalPathToDir.list();
            // When ArrayUtil.isEmpty reports the local listing as empty, both the in-progress
            // check and the clash check are skipped, and the result is DO_TASK.
            if (!ArrayUtil.isEmpty(localFileNames)) {
                if (isCancelled()) {
                    return null;
                }
                if (Universe
                        .getInstance()
                        .getCloudClient()
                        .getCloudFilesHandle()
                        .containsProgressiveFile(ProgressiveAction.DOWNLOAD, mCloudPathsToDownload)) {
                    return PreparationResult.CONTAINS_DOING;
                }
                // Sorting is required for binarySearch. Unlike the upload check, this match is
                // exact and case-sensitive, so "A.txt" does not clash with a local "a.txt".
                Arrays.sort(localFileNames);
                for (String cloudPathToDownload : mCloudPathsToDownload) {
                    if (isCancelled()) {
                        return null;
                    }
                    // Only the last path segment is compared; for example, "/docs/a.txt" is looked
                    // up as "a.txt".
                    String cloudFileName = new File(cloudPathToDownload).getName();
                    int index = Arrays.binarySearch(localFileNames, cloudFileName);
                    if (index >= 0) {
                        return PreparationResult.SHOULD_CONFIRM_OVERWRITE;
                    }
                }
            }
            return PreparationResult.DO_TASK;
        }

        @Override
        protected void onPostExecute(PreparationResult result) {
            if (mHasPosted) {
                return;
            }
            mHasPosted = true;

            if (result == null) {
                onError();
            } else if (result == PreparationResult.CONTAINS_DOING) {
                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.cloudtask_already_progressive_message,
                                mContext.getString(R.string.cloudtask_name_download)),
                        Toast.LENGTH_LONG).show();
                onError();
            } else if (result == PreparationResult.SHOULD_CONFIRM_OVERWRITE) {
                SheetHelper.OnOverwriteListener<Void> onOverwriteListener = new SheetHelper.OnOverwriteListener<Void>() {

                    @Override
                    public void onOverwriteOk(Void data) {
                        startDownloadService();
                    }

                    @Override
                    public void onOverwriteCancel(Void data) {
                        dismissProgress();
                    }
                };
                mSheetHelper.showConfirmOverwrite(onOverwriteListener, null);
            } else {
                startDownloadService();
            }
        }

        private void onError() {
            OnDownloadStartListener onDownloadStartListener = mOnDownloadStartListener.get();
            if (onDownloadStartListener != null) {
                onDownloadStartListener.onDownloadStartError();
            }
            dismissProgress();
        }

        /**
         * Sends one download request per cloud path, all into the same local directory, then
         * dismisses the sheet and reports onDownloadStarted.
         */
        void startDownloadService() {
            for (String cloudPathToDownload : mCloudPathsToDownload) {
                Intent intent = CloudTaskIntent.createIntentToDownload(mContext,
                        cloudPathToDownload, mLocalPathToDir);
                mContext.startService(intent);
            }
            dismissProgress();
            OnDownloadStartListener onDownloadStartListener = mOnDownloadStartListener.get();
            if (onDownloadStartListener != null) {
                onDownloadStartListener.onDownloadStarted();
            }
        }
    }

    /**
     * The outcome of a preparation task. A null result, which is not one of these values, stands
     * for a failure or a cancel.
     */
    protected enum PreparationResult {
        DO_TASK, CONTAINS_DOING, SHOULD_CONFIRM_OVERWRITE,
    }

}

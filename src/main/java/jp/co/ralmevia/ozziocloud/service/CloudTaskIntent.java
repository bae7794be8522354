/*
 * Builds and reads the intents that drive CloudTaskService. Each factory sets CloudTaskService as
 * the explicit target, one of the CLOUD_ actions, and the extras that action uses: cloud paths,
 * local files, a name or a file number. createTaskStateChanged turns a task's intent into a
 * state-change intent that keeps the original extras and adds the original action and state.
 * Getter reads those fields back, and isCloudIntent recognises the CLOUD_ actions by their prefix.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.math.BigInteger;

public class CloudTaskIntent extends CommonTaskIntent {

    /**
     * Shared prefix of every cloud action. isCloudIntent depends on it, so a new action must be
     * built from it to be recognised.
     */
    private static final String PREFIX_CLOUD_ACTION = "jp.co.ralmevia.ozziocloud.intent.action.CLOUD_";

    // ファイルダウンロード
    public static final String ACTION_DOWNLOAD = PREFIX_CLOUD_ACTION + "DOWNLOAD";
    // ファイルアップロード
    public static final String ACTION_UPLOAD = PREFIX_CLOUD_ACTION + "UPLOAD";
    // ディレクトリ作成
    public static final String ACTION_MKDIR = PREFIX_CLOUD_ACTION + "MKDIR";
    // ファイル移動
    public static final String ACTION_MOVE = PREFIX_CLOUD_ACTION + "MOVE";
    // ファイル名変更
    public static final String ACTION_RENAME = PREFIX_CLOUD_ACTION + "RENAME";
    // ファイル差し替え
    public static final String ACTION_DISPOSE = PREFIX_CLOUD_ACTION + "DISPOSE";
    // ファイル復帰
    public static final String ACTION_RECYCLE = PREFIX_CLOUD_ACTION + "RECYCLE";
    // ファイル完全削除
    public static final String ACTION_BURN = PREFIX_CLOUD_ACTION + "BURN";
    // ファイル完全削除(全て)
    public static final String ACTION_BURN_ALL = PREFIX_CLOUD_ACTION + "BURN_ALL";
    // ファイル完全削除、ファイル差し替え
    public static final String ACTION_DISPOSEANDBURN = PREFIX_CLOUD_ACTION + "DISPOSEANDBURN";

    // タスク状態更新
    public static final String ACTION_TASK_STATE_CHANGED =
            "jp.co.ralmevia.ozziocloud.intent.action.TASK_STATE_CHANGED";

    /**
     * Extra keys. Each factory below uses a subset, and the reading side must use the same key
     * strings.
     */
    public static final String EXTRA_CLOUD_PATH_TO_DIR = "cloudPathToDir";
    public static final String EXTRA_CLOUD_PATH_TO_FILE = "cloudPathToFile";
    public static final String EXTRA_FILE_NO = "fileNo";
    public static final String EXTRA_LOCAL_DIR = "localDir";
    public static final String EXTRA_LOCAL_FILE = "localFile";
    public static final String EXTRA_CLOUD_PATH = "cloudPath";
    public static final String EXTRA_FILE_NAME = "fileName";
    public static final String EXTRA_TASK_ACTION = "task.action";
    public static final String EXTRA_TASK_STATE = "task.state";
    public static final String EXTRA_CURRENT_SIZE = "currentSize";
    public static final String EXTRA_TOTAL_SIZE = "totalSize";

    public static final String PERMISSION = "jp.co.ralmevia.ozziocloud.permission.CLOUD_TASK_STATE";

    /**
     * Read-only view over a state-change intent made by createTaskStateChanged.
     */
    public static class Getter {
        private final Intent mIntent;

        public Getter(Intent intent) {
            mIntent = intent;
        }

        public CloudTaskState getState() {
            // Null when the intent carries no state extra.
            return (CloudTaskState) mIntent.getSerializableExtra(EXTRA_TASK_STATE);
        }
        public String getAction() {
            // Returns the action of the task that reported the state, not the intent's own action.
            return mIntent.getStringExtra(EXTRA_TASK_ACTION);
        }

        public Bundle getExtras() {
            return mIntent.getExtras();
        }
    }

    public static Intent createTaskStateChanged(Intent intentToRunTask,
            CloudTaskState state) {
        String action = intentToRunTask.getAction();
        // The copy keeps every extra of the task intent; for example, a download's cloudPathToFile
        // and localDir remain in the state-change intent.
        Intent intent = new Intent(intentToRunTask);
        intent.setAction(ACTION_TASK_STATE_CHANGED);
        intent.putExtra(EXTRA_TASK_ACTION, action);
        intent.putExtra(EXTRA_TASK_STATE, state);
        // Removes the explicit CloudTaskService target copied from the task intent, so delivery is
        // matched by the action rather than going back to the service.
        intent.setComponent(null);
        return intent;
    }

    public static Intent createIntentToDownload(Context context,
            String cloudPathToFile, File localDir) {
        // The cloud file is downloaded into localDir, a directory rather than a target file.
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_DOWNLOAD)
                .putExtra(EXTRA_CLOUD_PATH_TO_FILE, cloudPathToFile)
                .putExtra(EXTRA_LOCAL_DIR, localDir);
    }

    public static Intent createIntentToUpload(Context context,
            String cloudPathToDir, File localFile) {
        // The reverse direction: a local file goes into the cloud directory.
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_UPLOAD)
                .putExtra(EXTRA_CLOUD_PATH_TO_DIR, cloudPathToDir)
                .putExtra(EXTRA_LOCAL_FILE, localFile);
    }

    public static Intent createIntentToMkdir(Context context,
            String cloudPathToDir) {
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_MKDIR)
                .putExtra(EXTRA_CLOUD_PATH_TO_DIR, cloudPathToDir);
    }

    public static Intent createIntentToMove(Context context, String cloudPath,
            String cloudPathToDir) {
        // Moves the item at cloudPath into cloudPathToDir.
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_MOVE)
                .putExtra(EXTRA_CLOUD_PATH, cloudPath)
                .putExtra(EXTRA_CLOUD_PATH_TO_DIR, cloudPathToDir);
    }

    public static Intent createIntentToRename(Context context, String cloudPath,
            String fileName) {
        // fileName is the new name only, not a full path.
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_RENAME)
                .putExtra(EXTRA_CLOUD_PATH, cloudPath)
                .putExtra(EXTRA_FILE_NAME, fileName);
    }

    public static Intent createIntentToDispose(Context context,
            String cloudPath, BigInteger file_no) {
        // file_no is a BigInteger, which travels as a Serializable extra.
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_DISPOSE)
                .putExtra(EXTRA_CLOUD_PATH, cloudPath)
                .putExtra(EXTRA_FILE_NO, file_no);
    }

    public static Intent createIntentToRecycle(Context context,
            String cloudPath, BigInteger file_no) {
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_RECYCLE)
                .putExtra(EXTRA_CLOUD_PATH, cloudPath)
                .putExtra(EXTRA_FILE_NO, file_no);
    }

    public static Intent createIntentToBurn(Context context, String cloudPath,
            BigInteger file_no) {
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_BURN)
                .putExtra(EXTRA_CLOUD_PATH, cloudPath)
                .putExtra(EXTRA_FILE_NO, file_no);
    }

    public static Intent createIntentToBurnAll(Context context) {
        // Carries no extras; the action alone selects the operation.
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_BURN_ALL);
    }

    public static Intent createIntentToDisposeAndBurn(Context context,
            String cloudPath, BigInteger file_no) {
        // CameraSyncService uses this to remove a cloud entry whose name matches a file it is
        // about to upload.
        return new Intent(context, CloudTaskService.class)
                .setAction(ACTION_DISPOSEANDBURN)
                .putExtra(EXTRA_CLOUD_PATH, cloudPath)
                .putExtra(EXTRA_FILE_NO, file_no);
    }

    public static boolean isCloudIntent(Intent intent) {
        String action = intent.getAction();
        // Returns false for an intent with no action. ACTION_TASK_STATE_CHANGED lacks the CLOUD_
        // prefix, so state-change intents are not treated as cloud intents.
        return action != null && action.startsWith(PREFIX_CLOUD_ACTION);
    }
}

/*
 * Turns upload, download, settings-backup, delete-all and network events into NotificationExtra
 * instances, reading every title and text from string resources through the Context given at
 * construction. Results and progress for one kind of task share one notification id, so each
 * update or final result takes the place of the previous one. Progress notifications carry a
 * cancel PendingIntent built from the file path with FLAG_UPDATE_CURRENT, and the tidy methods
 * look up that same PendingIntent with FLAG_NO_CREATE and cancel it. Error texts go through
 * createText, which formats the message and hands it to ErrorUtil.buildMessage with an error code
 * string.
 */
package jp.co.ralmevia.ozziocloud.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import jp.co.ralmevia.ozziocloud.ActionDispatchActivity;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

/**
 *  {@link NotificationExtra}のファクトリです。
 */
public class NotificationExtraFactory {
    private final Context mContext;
    private final String mLabelUpload;
    private final String mLabelDownload;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public NotificationExtraFactory(Context context) {
        mContext = context;
        // Read once here and passed as format arguments into the titles and texts of every upload
        // or download notification.
        mLabelUpload = context.getString(R.string.cloudtask_name_upload);
        mLabelDownload = context.getString(R.string.cloudtask_name_download);
    }

    /**
     * ファイルのアップロード結果を作成します。
     * @param cloudPathToFile パス
     * @param labelId タイトルのリソースID
     * @param msgId メッセージのリソースID
     * @param errcodeId エラーコードのリソースID
     * @return NotificationExtra
     */
    public NotificationExtra createForUploadResult(String cloudPathToFile, int labelId, int msgId, int errcodeId) {
        // The label resource is a format string taking the upload label; the message gets the
        // label and the full cloud path, plus the error code when errcodeId is positive.
        String contentTitle = getString(labelId, mLabelUpload);
        String contentText = createText(msgId, errcodeId, mLabelUpload, cloudPathToFile);
        return new NotificationExtra.Builder(NotificationExtra.ID_UPLOAD)
            .setContentTitle(contentTitle).setContentText(contentText) .build();
    }

    /**
     * ファイルのダウンロード結果を作成します。
     * @param cloudPathToFile パス
     * @param labelId タイトルのリソースID
     * @param msgId メッセージのリソースID
     * @param errCodeId エラーコードのリソースID
     * @return NotificationExtra
     */
    public NotificationExtra createForDownloadResult(String cloudPathToFile, int labelId, int msgId, int errCodeId) {
        String contentTitle = getString(labelId, mLabelDownload);
        String contentText = createText(msgId, errCodeId, mLabelDownload, cloudPathToFile);
        return new NotificationExtra.Builder(NotificationExtra.ID_DOWNLOAD)
            .setContentTitle(contentTitle).setContentText(contentText).build();
    }

    /**
     * 「すべて削除」の成功通知を作成します。
     * @return NotificationExtra
     */
    public NotificationExtra createForBurnAllComplete () {
        // Built with the default id, like the failure and network-error notifications, so these
        // replace each other.
        return new NotificationExtra.Builder().setContentTitle(
            getString(R.string.notification_burn_all_complete_title))
            .setContentText(getString(R.string.notification_burn_all_complete_text))
            .build();
    }

    /**
     * 「すべて削除」の失敗通知を作成します。
     * @return NotificationExtra
     */
    public NotificationExtra createForBurnAllFailed () {
        // The failure text always carries the storage-failure error code.
        return new NotificationExtra.Builder().setContentTitle(
            getString(R.string.notification_burn_all_failed_title))
            .setContentText(
                createText(R.string.notification_burn_all_failed_text,
                    R.string.error_storage_failed_code)).build();
    }

    /**
     * 設定のバックアップの完了通知を作成します。
     * @param result 設定のバックアップ
     * @return NotificationExtra。通知しない場合はnull
     */
    public NotificationExtra createForBackupComplete(SettingsActionResult result) {
        // Text stays null unless a case below sets it, and a null or empty text makes this method
        // return null, so callers must check the result.
        String text = null;
        if (result.isSuccess()) {
            text = getString(R.string.notification_settingsbackup_complete_text);
        } else {
            int failedBy = result.getFailedBy();
            switch (failedBy) {
            // These two failures produce no notification at all.
            case SettingsActionResult.FAILED_BY_NOT_ACCESSABLE:
            case SettingsActionResult.FAILED_BY_CONTRACT_FATAL:
                // 何も表示しない
                break;
            // Unknown failures get the generic settings failure message for the backup task, with
            // the generic error code added.
            case SettingsActionResult.FAILED_BY_UNKNOWN:
                text = getString(R.string.settings_task_failed_message, getString(R.string.settings_task_name_backup));
                text = ErrorUtil.buildMessage(text, getString(R.string.error_other_code));
                break;
            default:
                // Any other failure code uses the display text from SettingsActionResult; an empty
                // text there also means no notification.
                text = SettingsActionResult.getDisplayFailedBy(mContext, failedBy);
                break;
            }
        }
        return (!TextUtils.isEmpty(text)) ? new NotificationExtra.Builder(
            NotificationExtra.ID_SETTING_SYNC).setContentTitle(
            getString(R.string.notification_settingsbackup_complete_title)).setContentText(
                text).build() : null;
    }

    /**
     * ファイルのアップロードの進捗通知を作成します。
     * @param cloudPathToFile パス
     * @param sent 送信済みサイズ
     * @param total 送信対象サイズ
     * @param percent 進捗率
     * @return NotificationExtra
     */
    public NotificationExtra createForUploadProgress(String cloudPathToFile, long sent,
        long total, float percent) {
        // Only the last path segment is shown, e.g. /photos/trip/a.jpg gives a.jpg, while the full
        // path still goes into the cancel Intent.
        String name = new File(cloudPathToFile).getName();
        int max = 100;
        // percent is scaled by 100 and so read as a fraction from 0 to 1: 0.456 gives
        // Math.round(45.6) = 46.
        int progress = Math.round(max * percent);
        // FLAG_UPDATE_CURRENT keeps a matching PendingIntent and replaces its extras on each
        // progress update, and tidyNotificationForUploadProgress finds it again by the same
        // request code and cancel Intent.
        return new NotificationExtra.Builder(NotificationExtra.ID_UPLOAD).setContentTitle(
                getString(R.string.notification_cloudtask_progress_title, mLabelUpload))
            .setContentText(getString(R.string.notification_cloudtask_progress_text, mLabelUpload, name))
            .setProgress(max, progress).setContentInfo(
                getString(R.string.notification_cloudtask_progress_info,
                    formatSize(sent), formatSize(total)))
            .setContentIntent(PendingIntent.getActivity(mContext, NotificationExtra.REQUEST_UPLOAD_CANCEL,
                ActionDispatchActivity.createIntentForUploadCancel(mContext, cloudPathToFile),
                PendingIntent.FLAG_UPDATE_CURRENT)).build();
    }

    /**
     * ファイルダウンロードの進捗通知を作成します。
     * @param cloudPathToFile パス
     * @param recv 受信済みサイズ
     * @param total 受信対象サイズ
     * @param percent 進捗率
     * @return NotificationExtra
     */
    public NotificationExtra createForDownloadProgress(String cloudPathToFile, long recv,
        long total, float percent) {
        String name = new File(cloudPathToFile).getName();
        int max = 100;
        int progress = Math.round(max * percent);
        // Mirrors the upload case with the download label, ID_DOWNLOAD and
        // REQUEST_DOWNLOAD_CANCEL, so tidyNotificationForDownloadProgress can find this
        // PendingIntent.
        return new NotificationExtra.Builder(NotificationExtra.ID_DOWNLOAD).setContentTitle(
                getString(R.string.notification_cloudtask_progress_title, mLabelDownload))
            .setContentText(getString(R.string.notification_cloudtask_progress_text, mLabelDownload, name))
            .setProgress(max, progress).setContentInfo(
                getString(R.string.notification_cloudtask_progress_info,
                    formatSize(recv), formatSize(total)))
            .setContentIntent(PendingIntent.getActivity(mContext, NotificationExtra.REQUEST_DOWNLOAD_CANCEL,
                ActionDispatchActivity.createIntentForDownloadCancel(mContext, cloudPathToFile),
                PendingIntent.FLAG_UPDATE_CURRENT)).build();
    }

    /**
     * A negative size is shown as "-" rather than passed to FileInfo.formatSize.
     */
    private static String formatSize(long size) {
        return (size < 0) ? "-" : FileInfo.formatSize(size);
    }

    /**
     * 設定のバックアップの進捗通知を作成します。
     * @param pattern カテゴリ
     * @param current 送信済みサイズ
     * @param total 送信対象サイズ
     * @return 進捗通知
     */
    public NotificationExtra createForBackupProgress(String pattern, long current,
        long total) {
        int max = 100;
        // Multiplying before dividing keeps integer precision: current 3 and total 7 give 300 / 7
        // = 42, the fraction dropped rather than rounded.
        int progress = (int)(max * current / total);
        return new NotificationExtra.Builder(NotificationExtra.ID_SETTING_SYNC).setContentTitle(
            getString(R.string.notification_settingsbackup_progress_title, pattern))
            .setContentText(getString(R.string.notification_settingsbackup_progress_text, pattern))
            .setProgress(max, progress)
            .setContentInfo(
                getString(R.string.notification_settingsbackup_progress_info, current, total)).build();
    }

    /**
     * 失敗したCloudTaskの通知を作成します。
     * @param cloudPathToFile パス
     * @param category 失敗したCloudTaskの名前のリソースID
     * @return NotificationExtra
     */
    public NotificationExtra createForFailureCloudTask(String cloudPathToFile, int category) {
        // category is the string resource id of the task name, used in both title and text; the
        // text also carries the storage-failure error code.
        String taskName = getString(category);
        return new NotificationExtra.Builder().setContentTitle(
                getString(R.string.notification_cloudtask_error_title, taskName))
            .setContentText(
                createText(R.string.notification_cloudtask_error_text,
                    R.string.error_storage_failed_code, taskName, cloudPathToFile)).build();
    }

    /**
     * サーバーにアクセスできない場合の通知を作成します。
     * @return NotificationExtra
     */
    public NotificationExtra createForNetworkError () {
        // Uses the login error code, not the storage one.
        return new NotificationExtra.Builder().setContentTitle(
            getString(R.string.notification_unavailable_access_server_title)).setContentText(
            createText(R.string.notification_unavailable_access_server_text,
                R.string.error_login_usersite_failed_code)).build();
    }
    /**
     * アップロードの進捗通知を消去します。
     * 
     * @param cloudPathToFile パス
     */
    public void tidyNotificationForUploadProgress(String cloudPathToFile) {
        // FLAG_NO_CREATE returns an existing PendingIntent with the same request code and a
        // matching Intent, or null, so nothing is created when no upload progress was shown for
        // this path.
        PendingIntent existIntent = PendingIntent.getActivity(mContext, NotificationExtra.REQUEST_UPLOAD_CANCEL,
            ActionDispatchActivity.createIntentForUploadCancel(mContext, cloudPathToFile),
            PendingIntent.FLAG_NO_CREATE);
        if(existIntent != null) {
            // Only the PendingIntent is cancelled, so a tap can no longer send it; the
            // notification itself is not removed here.
            existIntent.cancel();
        }
    }

    /**
     * ダウンロードの進捗通知を消去します。
     * 
     * @param cloudPathToFile パス
     */
    public void tidyNotificationForDownloadProgress(String cloudPathToFile) {
        PendingIntent existIntent = PendingIntent.getActivity(mContext, NotificationExtra.REQUEST_DOWNLOAD_CANCEL,
            ActionDispatchActivity.createIntentForDownloadCancel(mContext, cloudPathToFile),
            PendingIntent.FLAG_NO_CREATE);
        if(existIntent != null) {
            // Same lookup and cancel as the upload case, with the download request code and
            // Intent.
            existIntent.cancel();
        }
    }

    private String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * Chosen only when format arguments follow resId; a call with a single int goes to the
     * one-argument version.
     */
    private String getString(int resId, Object... objects) {
        return mContext.getString(resId, objects);
    }

    private String createText(int resId, int errResId, Object... objects) {
        String text;
        // A createText call with no trailing arguments arrives with an empty array and takes the
        // plain getString path.
        if(objects == null || objects.length <= 0) {
            text = getString(resId);
        } else {
            text = getString(resId, objects);
        }

        String errCode = null;
        // A zero or negative errResId means no error code, and null is then passed to
        // ErrorUtil.buildMessage.
        if(errResId > 0) {
            errCode = getString(errResId);
        }
        // The message and error code are logged before they are combined.
        Log.d(getClass(), text, errCode);
        text = ErrorUtil.buildMessage(text, errCode);

        return text;
    }

}

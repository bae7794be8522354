/*
 * A base for cloud tasks that are run from a queue. run calls the subclass's doInBackground, then
 * asks createNotification for an optional notification and posts it if one is returned, and
 * finally broadcasts a DONE state built from the task's original intent. Subclasses keep their
 * results in fields during doInBackground so that createNotification can read them afterward.
 * Shared helpers reach the cloud handles through the Universe singleton and derive thumbnail
 * paths. The nested ProgressHelper registers a file as in progress in a shared repository and
 * throttles progress updates.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.notification.NotificationShooter;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.service.CloudTaskState;
import jp.co.ralmevia.ozziocloud.universe.Universe;

/* package */abstract class CloudBaseTask implements CloudQueuedRunnable {
    private final Context mContext;
    /**
     * Given to createTaskStateChanged when run ends, so the DONE broadcast is derived from the
     * same intent that created the task.
     */
    private final Intent mIntent;
    private final NotificationExtraFactory mNotificationExtraFactory;

    public CloudBaseTask(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
        mNotificationExtraFactory = new NotificationExtraFactory(mContext);
    }

    @Override
    public void run() {
        // Runs on the caller's thread. The notification and the broadcast below happen only after
        // it returns normally; if it throws, neither is sent.
        doInBackground();

        final NotificationExtra notificationExtra = createNotification(mNotificationExtraFactory);
        if (notificationExtra != null) {
            final NotificationShooter shooter = new NotificationShooter(mContext);
            shooter.shoot(notificationExtra);
        }

        // Sent after every normal return from doInBackground, whether it succeeded or failed, and
        // only to receivers holding CloudTaskIntent.PERMISSION.
        mContext.sendBroadcast(
                CloudTaskIntent.createTaskStateChanged(mIntent, CloudTaskState.DONE),
                CloudTaskIntent.PERMISSION);

    }

    protected abstract void doInBackground();

    /**
     * Called after doInBackground; return null to post no notification.
     */
    protected abstract NotificationExtra createNotification(NotificationExtraFactory factory);

    protected final Context getContext() {
        return mContext;
    }

    /**
     * Looked up from the Universe singleton on every call rather than cached in the task.
     */
    protected final CloudFilesHandle getCloudFilesHandle() {
        return Universe.getInstance().getCloudClient().getCloudFilesHandle();
    }

    protected final TrashcanHandle getTrashcanHandle() {
        return Universe.getInstance().getCloudClient().getTrashcanHandle();
    }

    protected final NotificationExtraFactory getNotificationExtraFactory() {
        return mNotificationExtraFactory;
    }

    protected final void shoot(NotificationExtra extra) {
        final NotificationShooter shooter = new NotificationShooter(mContext);
        shooter.shoot(extra);
    }

    /**
     * True when the type found from the path's extension has a thumbnail; subclasses then repeat
     * their operation on getThumbnailPath(path).
     */
    protected static boolean shouldOperateWithThumbnail(String path) {
        return FileInfo.findTypeByExt(path).hasThumbnail();
    }

    protected static String getThumbnailPath(String path) {
        return FileInfo.getThumbnailPath(path);
    }

    /**
     * ファイルの進捗状態を扱うクラスです。
     */
    protected static class ProgressHelper {
        /**
         * Minimum number of milliseconds between two accepted progress updates.
         */
        private static final int MIN_UPDATE_DURATION = 500;
        private final ProgressiveFile mProgressiveFile;
        private final ProgressiveFilesRepository mProgressiveFilesRepository;
        /**
         * The last accepted progress value and its uptime. Rejected calls change neither.
         */
        private int mPreviousProgress;
        private long mUptimeMillis;
        private boolean mConflictedAtBegin;

        public ProgressHelper(String cloudPathToFile, ProgressiveAction action,
                Application application) {
            mProgressiveFile = new ProgressiveFile(cloudPathToFile, action);
            mProgressiveFilesRepository = OzzioCloudApplication
                    .getProgressiveFilesRepository(application);
            // Because the clock starts at construction, shouldUpdate rejects every call during the
            // first 500 ms.
            mUptimeMillis = SystemClock.uptimeMillis();
            mPreviousProgress = 0;
        }

        /**
         * 処理の開始を通知します。
         * isConflictedで開始できなかった場合の判定を行うことができます。
         */
        public void notifyBegin() {
            // A failed put only sets the conflict flag; it stops nothing, so callers must check
            // isConflicted themselves.
            boolean succeed = mProgressiveFilesRepository.put(mProgressiveFile);
            mConflictedAtBegin = !succeed;
        }

        /**
         * 処理の終了を通知します。
         */
        public void notifyEnd() {
            mProgressiveFilesRepository.remove(mProgressiveFile);
        }

        /**
         * 他で同じファイルが処理中のためbeginで開始に失敗した場合にtrueを返します。
         */
        public boolean isConflicted() {
            return mConflictedAtBegin;
        }

        /**
         * 実際に処理状況を通知してもよい状況かを返します。
         * trueで返ってくるとき以外にnotifyUpdateを呼び出さないことを想定しています。
         * 
         * @param progress 更新された現在値
         * @return 頻繁な更新を制限するため、現在値が変化し前回の更新から500ミリ秒以上経過した時にtrueを返します。
         */
        public boolean shouldUpdate(int progress) {
            boolean update = false;

            // An unchanged value is rejected first, without reading or resetting the timer.
            if (progress == mPreviousProgress) {
                return false;
            }

            long prevMillis = mUptimeMillis;
            final long currentMillis = SystemClock.uptimeMillis();
            // Say the last accepted update was at 1000 ms. A call at 1400 gives 400 < 500, returns
            // false and stores nothing. A call at 1500 gives 500 >= 500 and stores both the time
            // and the progress value.
            if (currentMillis - prevMillis >= MIN_UPDATE_DURATION) {
                update = true;
                mUptimeMillis = currentMillis;
                mPreviousProgress = progress;
            }

            return update;
        }

        /**
         * 処理の進捗を通知します。
         * 
         * @param progress 更新された現在値
         * @param size ファイルの合計サイズ
         */
        public void notifyUpdate(int progress, int size) {
            // ProgressiveFile.update takes the size first and the progress second.
            mProgressiveFile.update(size, progress);
        }
    }
}

/*
 * Empties the whole trashcan in one call, then posts either a completion or a failure
 * notification. Unlike the single-file tasks, it produces a notification whether the call succeeds
 * or fails.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.content.Context;
import android.content.Intent;

import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.TrashcanResult;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;

public class CloudBurnAllTask extends CloudBaseTask {
    /**
     * Stays null until doInBackground has run, and createNotification treats null as a failure.
     */
    private TrashcanResult mResult;

    public CloudBurnAllTask(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void doInBackground() {
        final TrashcanHandle trashcanHandle = getTrashcanHandle();

        mResult = trashcanHandle.burnAll();
    }

    @Override
    protected NotificationExtra createNotification(NotificationExtraFactory factory) {
        return (mResult != null && mResult.isSuccess())
                ? factory.createForBurnAllComplete() : factory.createForBurnAllFailed();
    }

    /**
     * The key is the trashcan folder itself, because the task affects every entry in it.
     */
    public String getKeyCloudPath() {
        return CloudFolder.getAbsolutePath(CloudFolder.MainCategory.TRASHCAN);
    }

}

/*
 * Maps each cloud action string from an incoming Intent to the task object that carries it out,
 * for a service built on AbstractTaskService. Upload and download tasks are first offered to the
 * application through OzzioCloudApplication.offerTask, and when it accepts one, null is returned
 * instead of the task. Every other recognised action yields its task directly. An unrecognised
 * action is logged and yields null.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Intent;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.task.CloudBurnAllTask;
import jp.co.ralmevia.ozziocloud.task.CloudBurnTask;
import jp.co.ralmevia.ozziocloud.task.CloudDisposeAndBurnTask;
import jp.co.ralmevia.ozziocloud.task.CloudDisposeTask;
import jp.co.ralmevia.ozziocloud.task.CloudDownloadTask;
import jp.co.ralmevia.ozziocloud.task.CloudMkdirTask;
import jp.co.ralmevia.ozziocloud.task.CloudMoveTask;
import jp.co.ralmevia.ozziocloud.task.CloudQueuedRunnable;
import jp.co.ralmevia.ozziocloud.task.CloudRecycleTask;
import jp.co.ralmevia.ozziocloud.task.CloudRenameTask;
import jp.co.ralmevia.ozziocloud.task.CloudUploadTask;

public class CloudTaskService extends AbstractTaskService {
    public CloudTaskService() {
        super(CloudTaskService.class.getSimpleName());
    }

    /**
     * Returns null in two cases: the action matched no branch, or offerTask accepted an upload or
     * download task.
     */
    protected Runnable createTask(String action, Intent intent) {
        CloudQueuedRunnable task = null;
        if (CloudTaskIntent.ACTION_UPLOAD.equals(action)) {
            // Upload and download are the only actions whose tasks are offered for queuing, and
            // both also receive the Application.
            task = new CloudUploadTask(this, intent, getApplication());
            // Once queued by the application, the task is not run here
            if (OzzioCloudApplication.offerTask(getApplication(),
                                                task)) {
                task = null;
            }
        } else if (CloudTaskIntent.ACTION_DOWNLOAD.equals(action)) {
            task = new CloudDownloadTask(this, intent, getApplication());
            // Same hand-off as for uploads: if offerTask returns false, the task is returned and
            // handled by this service instead.
            if (OzzioCloudApplication.offerTask(getApplication(),
                                                task)) {
                task = null;
            }
        } else if (CloudTaskIntent.ACTION_MKDIR.equals(action)) {
            // From here on, tasks are never offered to the application and are always returned as
            // built.
            task = new CloudMkdirTask(this, intent);
        } else if (CloudTaskIntent.ACTION_MOVE.equals(action)) {
            task = new CloudMoveTask(this, intent, getApplication());
        } else if (CloudTaskIntent.ACTION_RENAME.equals(action)) {
            task = new CloudRenameTask(this, intent, getApplication());
        } else if (CloudTaskIntent.ACTION_DISPOSE.equals(action)) {
            task = new CloudDisposeTask(this, intent, getApplication());
        } else if (CloudTaskIntent.ACTION_RECYCLE.equals(action)) {
            task = new CloudRecycleTask(this, intent);
        } else if (CloudTaskIntent.ACTION_BURN.equals(action)) {
            task = new CloudBurnTask(this, intent);
        } else if (CloudTaskIntent.ACTION_BURN_ALL.equals(action)) {
            task = new CloudBurnAllTask(this, intent);
        } else if (CloudTaskIntent.ACTION_DISPOSEANDBURN.equals(action)) {
            task = new CloudDisposeAndBurnTask(this, intent, getApplication());
        } else {
            // Nothing is thrown for an unknown action, and task keeps its initial null.
            Log.i(getClass(), "Unknown Action: " + action);
        }
        return task;
    }
}

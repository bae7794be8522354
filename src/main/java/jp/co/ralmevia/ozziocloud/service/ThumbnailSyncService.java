/*
 * Maps thumbnail intents to runnable tasks for the shared task-service base. The create action
 * gets a task that reads the intent through MediaTaskIntent.Getter, and the upload action gets a
 * task that takes the raw intent.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Intent;

import jp.co.ralmevia.ozziocloud.task.ThumbnailCreateTask;
import jp.co.ralmevia.ozziocloud.task.ThumbnailUploadTask;

/**
 * サムネイル同期用サービス<br>
 */
public class ThumbnailSyncService extends AbstractTaskService {
    public ThumbnailSyncService() {
        super(ThumbnailSyncService.class.getSimpleName());
    }

    @Override
    protected Runnable createTask(final String action, final Intent intent) {
        // Any other action yields null, so no task is built for it.
        if ("jp.co.ralmevia.ozziocloud.intent.action.THUMBNAIL_CREATE".equals(action)) {
            return new ThumbnailCreateTask(this, new MediaTaskIntent.Getter(intent),
                    getApplication());
        } else if ("jp.co.ralmevia.ozziocloud.intent.action.THUMBNAIL_UPLOAD".equals(action)) {
            return new ThumbnailUploadTask(this, intent, getApplication());
        } else {
            // 非対応
            return null;
        }
    }
}

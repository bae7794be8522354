/*
 * Handles the cache action on the service side: it wraps the incoming intent in a
 * MediaTaskIntent.Getter and hands it to MediaCacheTask. Any other action yields null.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Intent;

import jp.co.ralmevia.ozziocloud.task.MediaCacheTask;

public class MediaTaskService extends AbstractTaskService {

    public MediaTaskService() {
        super(MediaTaskService.class.getSimpleName());
    }

    @Override
    protected Runnable createTask(String action, Intent intent) {
        if (MediaTaskIntent.ACTION_CACHE.equals(action)) {
            return new MediaCacheTask(this, new MediaTaskIntent.Getter(intent), getApplication());
        }
        return null;
    }
}

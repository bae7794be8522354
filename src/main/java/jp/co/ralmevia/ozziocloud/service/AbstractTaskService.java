/*
 * IntentService base that handles each incoming intent by running one task on its own named thread
 * while the worker thread waits, so tasks run one at a time. A stop action notifies the
 * application. Other actions run only when the application is on-cloud, or when the subclass
 * permits them off-cloud through isAllowedActionOffCloud. Subclasses supply the Runnable from
 * createTask, and a null result skips the intent. Redelivery is enabled, so pending intents are
 * resent if the process is killed.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.ConditionVariable;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.core.util.Log;

public abstract class AbstractTaskService extends IntentService {

    /**
     * Gate shared with TaskRunner. It is closed before a task thread starts and opened by that
     * thread when the task ends.
     */
    ConditionVariable mSync;

    public AbstractTaskService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /* 複数のTaskを同時実行しないように排他制御する */
        mSync = new ConditionVariable(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        if ("jp.co.ralmevia.ozziocloud.intent.action.STOP_SERVICE".equals(action)) {
            /* ログアウト時にStopServiceする */
            OzzioCloudApplication.notifyStoppedService(this);

        } else if (OzzioCloudApplication.isOnCloud(getApplication()) || isAllowedActionOffCloud(action)) {
            Runnable task = createTask(action, intent);
            if (task != null) {
                // Closing before the thread starts guarantees that the open from TaskRunner comes
                // after this point, so block below cannot pass early.
                mSync.close();
                String taskName =
                        action.startsWith("jp.co.ralmevia.ozziocloud.intent.action.")
                        ? action.substring("jp.co.ralmevia.ozziocloud.intent.action.".length())
                        : "Unknown";
                new Thread(new TaskRunner(task), taskName).start();
                // Holds the IntentService worker until the task finishes, so the next queued
                // intent waits for it.
                mSync.block();
            }
        } else {
            Log.i(getClass(), "Needed on-cloud for " + action);
        }
    }

    protected boolean isAllowedActionOffCloud(String action) {
        return false;
    }

    protected abstract Runnable createTask(String action, Intent intent);

    private class TaskRunner implements Runnable {

        private final Runnable mTask;

        public TaskRunner(Runnable task) {
            mTask = task;
        }

        @Override
        public void run() {
            try {
                mTask.run();
            } finally {
                // In finally so that a task which throws still releases the waiting worker.
                mSync.open();
            }
        }
    };
}

/*
 * Runs queued application tasks one at a time. Each ACTION_VIEW intent makes the worker thread
 * start a TaskRunner thread, then block on a ConditionVariable until that runner opens it in its
 * finally block. The runner polls one task from the application and drops it, with a log line,
 * when the app is off the cloud or offline. The stop action only notifies the application that the
 * service stopped.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.ConditionVariable;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.hardware.NetworkStatus;

public class QueuedTaskService extends IntentService {

    ConditionVariable mSync;

    public QueuedTaskService() {
        super(QueuedTaskService.class.getSimpleName());
        // Intents are redelivered if the process dies before onHandleIntent returns, so a pending
        // consume request is not lost.
        setIntentRedelivery(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The condition is created open, and each consume closes it first, so block() waits for
        // this run's runner instead of passing at once.
        mSync = new ConditionVariable(true);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final String action = intent.getAction();
        if ("jp.co.ralmevia.ozziocloud.intent.action.STOP_SERVICE".equals(action)) {
            OzzioCloudApplication.notifyStoppedService(this);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            mSync.close();

            Log.d(getClass(), "Accept task thread");
            final Thread t = new Thread(new TaskRunner(), getClass().getSimpleName());
            t.start();

            // Wait until the task thread has finished
            Log.d(getClass(), "Start task thread");
            // Because the worker waits here, the next queued intent is handled only after the
            // current task finishes, which keeps tasks serial.
            mSync.block();
            Log.d(getClass(), "End task thread");
        }
    }

    public static Intent createIntentForConsume(final Context context) {
        return new Intent(context, QueuedTaskService.class).setAction(Intent.ACTION_VIEW);
    }

    private class TaskRunner implements Runnable {

        @Override
        public void run() {
            try {
                final Runnable task = OzzioCloudApplication.pollTask(getApplication());
                if (task == null) {
                    return;
                } else if (!OzzioCloudApplication.isOnCloud(getApplication())) {
                    Log.F.i(getClass(), "A task(%s) is discarded by off-cloud.",
                            task.getClass().getName());
                    return;
                } else if (!NetworkStatus.getCurrentStatus(getApplicationContext())
                        .isNetworkAvailable()) {
                    Log.F.i(getClass(), "A task(%s) is discarded by off-line.",
                            task.getClass().getName());
                    return;
                }
                Log.d(getClass(), "Run task");
                task.run();
                Log.d(getClass(), "Done task");
            } finally {
                mSync.open();
            }
        }
    }

}

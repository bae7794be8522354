/*
 * Holds application-wide state on the Application object, which is reached through static methods
 * that cast the passed Application to this class. Repositories are created lazily under
 * synchronized getters. A FIFO task queue starts QueuedTaskService each time it accepts a task,
 * and an atomic app state also sets which cloud-client instances may be created. Leaving the cloud
 * uses a latch: startWaitingForOffCloud sets how many services must stop, each stopping service
 * calls notifyStoppedService, and waitForIdle waits up to five seconds before moving to
 * STATE_IDLE. logout clears the initialized flag and calls the inherited reset.
 */
package jp.co.ralmevia.ozziocloud;

import android.app.Application;
import android.app.Service;
import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesDataRepository;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudIconRepository;
import jp.co.ralmevia.ozziocloud.cloud.repository.ContractRepository;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.media.MediaViewerContext;
import jp.co.ralmevia.ozziocloud.service.QueuedTaskService;
import jp.co.ralmevia.ozziocloud.task.CloudQueuedRunnable;
import jp.co.ralmevia.ozziocloud.universe.UniversalApplication;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class OzzioCloudApplication extends UniversalApplication {
    /**
     * App states kept in mAppState; setState maps each one to a cloud-client creation flag.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ON_CLOUD = 1;
    public static final int STATE_LOGOUT = 2;

    private MediaViewerContext mMediaViewerContext;
    private CloudFilesDataRepository mCloudFilesRepository;
    private CloudIconRepository mCloudIconRepository;
    private ProgressiveFilesRepository mProgressiveFilesRepository;
    private ContractRepository mContractRepository;
    /**
     * Set by initialize and cleared by logout; it lets initialize report the first call.
     */
    private boolean mInitialized = false;
    private CloudTaskQueue mTaskQueue;

    /**
     * An AtomicInteger starts at 0, which equals STATE_IDLE, but setState is not called at
     * creation, so the cloud-client flags are not touched until a later setState.
     */
    private AtomicInteger mAppState;
    /**
     * Holds the latch for the current off-cloud wait, or null when no wait is pending.
     */
    private AtomicReference<CountDownLatch> mStoppingServices;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, so the static queue, state and latch helpers work only after
        // Application.onCreate has run.
        mTaskQueue = new CloudTaskQueue();
        mAppState = new AtomicInteger();
        mStoppingServices = new AtomicReference<CountDownLatch>();
    }

    /**
     * Returns true only on the first call since creation or the last logout: the first call reads
     * false, stores true and returns true, and later calls return false.
     */
    public static boolean initialize(Application application) {
        OzzioCloudApplication theApp = (OzzioCloudApplication) application;
        boolean ret = theApp.mInitialized;
        theApp.mInitialized = true;
        return !ret;
    }

    /**
     * Clearing the flag first lets the next initialize return true again.
     */
    public static void logout(Application application) {
        OzzioCloudApplication theApp = (OzzioCloudApplication) application;
        theApp.mInitialized = false;
        theApp.reset();
    }

    public static MediaViewerContext getMediaViewerContext(Application application) {
        return ((OzzioCloudApplication) application).mMediaViewerContext;
    }

    public static void setMediaViewerContext(Application application, MediaViewerContext value) {
        OzzioCloudApplication app = (OzzioCloudApplication) application;
        app.mMediaViewerContext = value;
    }

    public static ContractRepository getContractRepository(Application app) {
        final OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        return theApp.getContractRepository();
    }

    /**
     * Synchronized on the application, so concurrent first calls create only one repository; the
     * other lazy getters follow the same pattern.
     */
    private synchronized ContractRepository getContractRepository() {
        if (mContractRepository == null) {
            mContractRepository = new ContractRepository(this);
        }
        return mContractRepository;
    }

    public static CloudFilesDataRepository getCloudFilesDataRepository(Application app) {
        final OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        return theApp.getCloudFilesDataRepository();
    }

    private synchronized CloudFilesDataRepository getCloudFilesDataRepository() {
        if (mCloudFilesRepository == null) {
            mCloudFilesRepository = new CloudFilesDataRepository(this);
        }
        return mCloudFilesRepository;
    }

    public static CloudIconRepository getCloudIconRepository(Application app) {
        final OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        return theApp.getCloudIconRepository();
    }

    private synchronized CloudIconRepository getCloudIconRepository() {
        if (mCloudIconRepository == null) {
            // Builds on the files repository; calling its synchronized getter while this lock is
            // held works because Java monitors are reentrant.
            mCloudIconRepository = new CloudIconRepository(getCloudFilesDataRepository());
        }
        return mCloudIconRepository;
    }

    public static ProgressiveFilesRepository getProgressiveFilesRepository(Application app) {
        final OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        return theApp.getProgressiveFilesRepository();
    }

    private synchronized ProgressiveFilesRepository getProgressiveFilesRepository() {
        if (mProgressiveFilesRepository == null) {
            mProgressiveFilesRepository = new ProgressiveFilesRepository();
        }
        return mProgressiveFilesRepository;
    }

    /**
     * LinkedList.offer returns true, so each offer here ends in startService; a running service
     * simply receives another start command to consume the queue.
     */
    public static boolean offerTask(Application app, CloudQueuedRunnable task) {
        final OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        Log.d(OzzioCloudApplication.class, "Offer task begin");
        boolean ret = theApp.mTaskQueue.offer(task);
        Log.d(OzzioCloudApplication.class, "Offer task: " + ret + "");
        if (ret) {
            final OzzioCloudApplication application = (OzzioCloudApplication) app;
            final Context context = application.getApplicationContext();
            context.startService(QueuedTaskService.createIntentForConsume(context));
        }
        return ret;
    }

    /**
     * Returns null when the queue is empty.
     */
    public static CloudQueuedRunnable pollTask(Application app) {
        Log.d(OzzioCloudApplication.class, "Poll task");
        OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        return theApp.mTaskQueue.poll();
    }

    /**
     * Removes by key cloud path and returns false when no queued task is mapped to that path.
     */
    public static boolean removeTask(Application app, String cloudPath) {
        Log.d(OzzioCloudApplication.class, "Remove task");
        OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        return theApp.mTaskQueue.remove(cloudPath);
    }

    public static void setState(Application app, int state) {
        OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        theApp.setState(state);
    }

    /**
     * Each state sets the flags for which new cloud-client instances may be created:
     * ALLOWED_CONTRACT when idle, ALLOWED_ALL on the cloud and ALLOWED_NONE after logout. Any
     * other value is stored but leaves the flags unchanged.
     */
    public void setState(int state) {
        // getAndSet returns the previous state for the log line while the new one is stored
        // atomically.
        int old = mAppState.getAndSet(state);
        switch (state) {
            case STATE_IDLE:
                Universe.getInstance().getCloudClient().setNewInstanceAllowed(CloudClient.ALLOWED_CONTRACT);
                break;
            case STATE_ON_CLOUD:
                Universe.getInstance().getCloudClient().setNewInstanceAllowed(CloudClient.ALLOWED_ALL);
                break;
            case STATE_LOGOUT:
                Universe.getInstance().getCloudClient().setNewInstanceAllowed(CloudClient.ALLOWED_NONE);
                break;
        }
        Log.F.d(OzzioCloudApplication.class, "State Changed: %d to %d", old, state);
    }

    /**
     * True only while the stored state is STATE_ON_CLOUD.
     */
    public static boolean isOnCloud(Application application) {
        OzzioCloudApplication app = (OzzioCloudApplication) application;
        return app.mAppState.get() == STATE_ON_CLOUD;
    }

    /**
     * False only in STATE_LOGOUT; idle, on-cloud and any unrecognised value all allow login.
     */
    public static boolean isLoginAvailable(Application app) {
        OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        return theApp.mAppState.get() != STATE_LOGOUT;
    }

    /**
     * count is how many notifyStoppedService calls must arrive; any earlier latch is replaced.
     */
    public static void startWaitingForOffCloud(Application app, int count) {
        OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        theApp.mStoppingServices.set(new CountDownLatch(count));
    }

    /**
     * Counts down the current latch; when no wait has been started the call only logs.
     */
    public static void notifyStoppedService(Service stoppedService) {
        Log.d(OzzioCloudApplication.class, "Stopped: " + stoppedService.getClass().getSimpleName());

        Application application = stoppedService.getApplication();
        OzzioCloudApplication theApp = (OzzioCloudApplication) application;
        CountDownLatch latch = theApp.mStoppingServices.get();
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * With no latch it goes idle at once and returns true. If the latch reaches zero within five
     * seconds, it clears the latch, goes idle and returns true. On timeout it returns false and
     * keeps both the latch and the state, so a later call waits on the same latch; for example,
     * with a count of 2 and one notification, the wait ends false after five seconds.
     */
    public static boolean waitForIdle(Application app) {
        OzzioCloudApplication theApp = (OzzioCloudApplication) app;
        CountDownLatch latch = theApp.mStoppingServices.get();
        boolean ret;
        if (latch != null) {
            try {
                ret = latch.await(5, TimeUnit.SECONDS);
                if (ret) {
                    // The latch is cleared before the state change, so a later waitForIdle takes
                    // the no-latch path.
                    theApp.mStoppingServices.set(null);
                    theApp.setState(STATE_IDLE);
                }
            } catch (InterruptedException e) {
                // Logs the count still outstanding; the latch is dropped and the state is left
                // unchanged.
                Log.e(OzzioCloudApplication.class, "" + latch.getCount(), e);
                theApp.mStoppingServices.set(null);
                ret = false;
            }
        } else {
            theApp.setState(STATE_IDLE);
            ret = true;
        }
        return ret;
    }

    /**
     * A FIFO list plus a map from key cloud path to task, so a task can be removed by path; each
     * method locks the queue object so the two stay in step.
     */
    private static class CloudTaskQueue {
        private final LinkedList<CloudQueuedRunnable> mQueue = new LinkedList<CloudQueuedRunnable>();
        private final Map<String, CloudQueuedRunnable> mTaskMap = new HashMap<String, CloudQueuedRunnable>();

        public synchronized boolean offer(CloudQueuedRunnable task) {
            // A second task with the same path replaces the map entry, but both stay in the list,
            // so a remove by that path takes out only the newer one.
            mTaskMap.put(task.getKeyCloudPath(), task);
            return mQueue.offer(task);
        }

        public synchronized CloudQueuedRunnable poll() {
            final CloudQueuedRunnable task = mQueue.poll();
            if (task != null) {
                // Drops the map entry so a polled task can no longer be removed by path.
                mTaskMap.remove(task.getKeyCloudPath());
            }
            return task;
        }

        public synchronized boolean remove(String cloudPath) {
            CloudQueuedRunnable task = mTaskMap.remove(cloudPath);
            if (task == null) {
                return false;
            } else {
                // LinkedList.remove(Object) takes out the first element equal to the task.
                mQueue.remove(task);
                return true;
            }
        }
    }
}

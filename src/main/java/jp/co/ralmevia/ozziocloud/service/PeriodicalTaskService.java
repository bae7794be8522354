/*
 * Runs periodic contract work: a daily verification cycle with message polling, and a setting-sync
 * cycle that triggers settings backup, keeping each cycle's alarm rescheduled. createTask turns
 * RUN_* intents (explicit starts) and PERIOD_* intents (alarm firings) into small Runnables that
 * call onDaily or onSettingSync with a period flag. Both methods compare the wall-clock time of
 * the last run, stored in the "periodical" preferences, with a period from the contract handle.
 * They then either rearm the alarm for the remaining time, or record a new run and rearm for the
 * full period.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.task.ContractOpenMessageListTask;
import jp.co.ralmevia.ozziocloud.task.ContractPollingMessageTask;
import jp.co.ralmevia.ozziocloud.task.ContractVerifyTask;
import jp.co.ralmevia.ozziocloud.task.SettingsBackupTask;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class PeriodicalTaskService extends AbstractTaskService {
    private static final String PREFS_NAME = "periodical";

    /**
     * Both keys hold the System.currentTimeMillis value of a cycle's last run, and 0 means it has
     * never run.
     */
    private static final String KEY_DAILY_TASK_LAST_RUN = "dailyTaskLastRun";
    private static final String KEY_SETTING_SYNC_TASK_LAST_RUN = "settingSyncTaskLastRun";

    /**
     * onDaily treats a run as due once less than this remains. A run with 30000 ms left therefore
     * counts as due, rather than scheduling an alarm half a minute away.
     */
    private static final long MARGIN_DAILY = 60 * 1000L; // a minute

    public PeriodicalTaskService() {
        super(PeriodicalTaskService.class.getSimpleName());
    }

    @Override
    protected Runnable createTask(String action, Intent intent) {
        // Explicit RUN_* starts pass period=false, and alarm-fired PERIOD_* intents pass
        // period=true.
        if (PeriodicalTaskIntent.ACTION_RUN_DAILY.equals(action)) {
            return new RunDailyTask(false);
        } else if (PeriodicalTaskIntent.ACTION_PERIOD_DAILY.equals(action)) {
            return new RunDailyTask(true);
        } else if (PeriodicalTaskIntent.ACTION_RUN_SETTING_SYNC.equals(action)) {
            // syncAtStarted defaults to true when the extra is absent, while alarm-fired setting
            // syncs always pass false.
            return new RunSettingSyncTask(false, intent.getBooleanExtra(
                    PeriodicalTaskIntent.EXTRA_SYNC_AT_STARTED, true));
        } else if (PeriodicalTaskIntent.ACTION_PERIOD_SETTING_SYNC.equals(action)) {
            return new RunSettingSyncTask(true, false);
        } else if (PeriodicalTaskIntent.ACTION_POLLING_MESSAGE.equals(action)) {
            return new ContractPollingMessageTask(this);
        } else if (PeriodicalTaskIntent.ACTION_OPEN_MESSAGE_LIST.equals(action)) {
            return new ContractOpenMessageListTask(this, getApplication());
        }
        return null;
    }

    @Override
    protected boolean isAllowedActionOffCloud(String action) {
        if (PeriodicalTaskIntent.ACTION_OPEN_MESSAGE_LIST.equals(action)) {
            return true;
        } else {
            return super.isAllowedActionOffCloud(action);
        }
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    /**
     * Example with a one-day period of 86400000 ms: a last run 23 hours ago gives restTime
     * 3600000, so only the alarm is rearmed, for an hour. A last run 86370000 ms ago gives
     * restTime 30000, which is below the margin, so the run is due.
     */
    void onDaily(boolean period) {
        long periodToVerify = Universe.getInstance().getCloudClient()
                .getContractHandle().getPeriodToVerify();
        // With no period there is nothing to schedule, so the stored time and the alarm are left
        // unchanged.
        if (periodToVerify == 0) {
            Log.w(getClass(), "Unexpected Period To Verify");
            return;
        }

        SharedPreferences prefs = getPrefs();
        long lastTime = prefs.getLong(KEY_DAILY_TASK_LAST_RUN, 0);
        long currentTime = System.currentTimeMillis();
        long restTime = periodToVerify - (currentTime - lastTime);

        PendingIntent alarm = PeriodicalTaskIntent.pendingForDaily(this);

        // On the first run ever, the method records now, arms the full period without verifying,
        // and starts polling right away.
        if (lastTime == 0) {
            // commit writes synchronously, so the time is stored before the alarm is armed.
            prefs.edit().putLong(KEY_DAILY_TASK_LAST_RUN, currentTime).commit();
            PeriodicalTaskIntent.setOperation(this, alarm, periodToVerify);
            Log.i(getClass(), "Set a period to verify: " + periodToVerify);

            startPollingMessage();
        } else if (restTime >= MARGIN_DAILY) {
            PeriodicalTaskIntent.setOperation(this, alarm, restTime);
            Log.i(getClass(), "Skip daily-operation and next: " + restTime);
        } else {
            // The alarm is cancelled and the run recorded before the branch work, so the stored
            // time reflects this run whatever the later result.
            PeriodicalTaskIntent.setOperation(this, alarm, 0);
            Log.i(getClass(), "Cancel daily-operation.");

            prefs.edit().putLong(KEY_DAILY_TASK_LAST_RUN, currentTime).commit();

            // Only alarm-fired runs verify the contract. Explicit runs just poll and rearm.
            if (period) {
                onPeriodDaily(periodToVerify, alarm);
            } else {
                Log.d(getClass(), "Daily task runs after login.");
                onDailyResultValid(periodToVerify, alarm);
            }
        }
    }

    private void onDailyResultValid(long periodToVerify, PendingIntent alarm) {
        startPollingMessage();
        PeriodicalTaskIntent.setOperation(this, alarm, periodToVerify);
        Log.i(getClass(), "Set a period to verify: " + periodToVerify);
    }

    private void startPollingMessage() {
        UserPreferenceHelper.CloudPrefs cloudPrefs = new UserPreferenceHelper(this).forCloud();
        if (cloudPrefs.shouldNotifyCloudMessage()) {
            // Polling runs as a separate service start, and only when the user's cloud preferences
            // ask for message notifications.
            startService(PeriodicalTaskIntent.createForPollingMessage(this));
        }
    }

    /**
     * Runs ContractVerifyTask synchronously on the current thread, then acts on its result code.
     */
    private void onPeriodDaily(long periodToVerify, PendingIntent alarm) {
        ContractVerifyTask task = new ContractVerifyTask();
        task.run();
        int rc = task.getResultCode();
        // 0: valid, 1: no auth, 2: verification failed
        switch (rc) {
        case ContractVerifyTask.RESULT_VALID_AUTH:
            Log.d(getClass(), "Auth is Valid.");
            new UserPreferenceHelper(this).putAccountInfo(Universe.getInstance().getCloudClient().getContractHandle().getAccountInfo());
            onDailyResultValid(periodToVerify, alarm);
            break;
        case ContractVerifyTask.RESULT_INVALID_AUTH:
            Log.d(getClass(), "Verify Auth Failed!");
            // The task's ContractFailure is handed to ForceLogoutService through that service's
            // intent helper.
            startService(
                ForceLogoutService.createIntentForForceLogout(
                    this, task.getContractFailure(4)));
            break;
        // Only the valid result rearms the daily alarm. onDaily has already cancelled it, so the
        // no-auth, invalid and unknown results leave no daily alarm armed.
        case ContractVerifyTask.RESULT_NO_AUTH:
            Log.i(getClass(), "No Auth");
            break;
        default:
            break;
        }
    }

    /**
     * Follows the same scheme as onDaily but with no margin: a run is skipped while restTime is
     * zero or more. For example, with a period of 604800000 ms and a last sync 600000000 ms ago,
     * restTime is 4800000, and the alarm is rearmed for that delay.
     */
    void onSettingSync(boolean period, boolean syncAtStarted) {
        long periodToSync = Universe.getInstance().getCloudClient().getContractHandle().getPeriodToSettingSync();
        if (periodToSync == 0) {
            Log.w(getClass(), "Unexpected Period To SettingSync");
            return;
        }

        SharedPreferences prefs = getPrefs();
        long lastTime = prefs.getLong(KEY_SETTING_SYNC_TASK_LAST_RUN, 0);
        long currentTime = System.currentTimeMillis();
        long restTime = periodToSync - (currentTime - lastTime);

        PendingIntent alarm = PeriodicalTaskIntent.pendingForSettingSync(this);
        // On the first run, backup happens only when syncAtStarted is set, and the full period is
        // armed either way.
        if (lastTime == 0) {
            prefs.edit().putLong(KEY_SETTING_SYNC_TASK_LAST_RUN, currentTime).commit();
            PeriodicalTaskIntent.setOperation(this, alarm, periodToSync);
            Log.i(getClass(), "Set a period to SettingSync: " + periodToSync);
            if (syncAtStarted) {
                startSettingsBackup();
            }
        } else if (restTime >= 0) {
            PeriodicalTaskIntent.setOperation(this, alarm, restTime);
            Log.i(getClass(), "Skip SettingSync and next: " + restTime);
        } else {
            PeriodicalTaskIntent.setOperation(this, alarm, 0);
            Log.i(getClass(), "Cancel SettingSync.");

            prefs.edit().putLong(KEY_SETTING_SYNC_TASK_LAST_RUN, currentTime).commit();
            // Overdue explicit runs back up only when syncAtStarted is set, while overdue
            // alarm-fired runs always back up. Both then rearm the full period.
            if (!period) {
                Log.d(getClass(), "SettingSync task runs after login.");
                if (syncAtStarted) {
                    startSettingsBackup();
                }
                PeriodicalTaskIntent.setOperation(this, alarm, periodToSync);
                Log.i(getClass(), "Set a period to SettingSync: " + periodToSync);
            } else {
                startSettingsBackup();
                PeriodicalTaskIntent.setOperation(this, alarm, periodToSync);
            }
        }
    }

    private void startSettingsBackup() {
        // The backup intent is started only when SettingsBackupTask.shouldRun agrees.
        if (SettingsBackupTask.shouldRun(this, getApplication())) {
            startService(PeriodicalTaskIntent.createForSettingsBackup(this));
        }
    }

    /**
     * Restarts the setting-sync countdown from now without running a backup. It writes the same
     * preference key that onSettingSync reads, and rearms the alarm for the full period.
     */
    public static void resetSettingSyncTimer(Context context) {
        long periodToSync = Universe.getInstance().getCloudClient().getContractHandle().getPeriodToSettingSync();
        if (periodToSync == 0) {
            Log.w(PeriodicalTaskService.class, "Unexpected Period To SettingSync");
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        long currentTime = System.currentTimeMillis();
        PendingIntent alarm = PeriodicalTaskIntent.pendingForSettingSync(context);

        prefs.edit().putLong(KEY_SETTING_SYNC_TASK_LAST_RUN, currentTime).commit();
        PeriodicalTaskIntent.setOperation(context, alarm, periodToSync);
        Log.i(PeriodicalTaskService.class, "Set a period to SettingSync: " + periodToSync);
    }

    /**
     * Binds the period flag into a Runnable, so createTask can return it and onDaily runs when the
     * Runnable does.
     */
    private class RunDailyTask implements Runnable {
        private final boolean mPeriod;

        public RunDailyTask(boolean period) {
            this.mPeriod = period;
        }

        public void run() {
            onDaily(mPeriod);
        }
    }

    /**
     * Binds both flags for a later onSettingSync call, in the same way RunDailyTask does for
     * onDaily.
     */
    private class RunSettingSyncTask implements Runnable {
        private final boolean mPeriod;
        private final boolean mSyncAtStarted;

        public RunSettingSyncTask(boolean period, boolean syncAtStarted) {
            this.mPeriod = period;
            this.mSyncAtStarted = syncAtStarted;
        }

        public void run() {
            onSettingSync(mPeriod, mSyncAtStarted);
        }
    }
}

/*
 * Builds the intents and alarm PendingIntents for periodic work, and schedules those alarms. RUN_*
 * and polling intents are started directly. PERIOD_* and message-list intents are wrapped in
 * service PendingIntents, each with its own request code, and setOperation arms them as one-shot
 * alarms measured in elapsed time. The settings-backup intent targets CameraSyncService rather
 * than PeriodicalTaskService.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.util.AppUtil;

public class PeriodicalTaskIntent extends CommonTaskIntent {
    public static final String ACTION_RUN_DAILY = PREFIX_ACTION + "RUN_DAILY";
    public static final String ACTION_PERIOD_DAILY = PREFIX_ACTION +
        "PERIOD_DAILY";
    public static final String ACTION_RUN_SETTING_SYNC = PREFIX_ACTION + "RUN_SETTING_SYNC";
    public static final String ACTION_PERIOD_SETTING_SYNC = PREFIX_ACTION + "PERIOD_SETTING_SYNC";
    public static final String ACTION_POLLING_MESSAGE = PREFIX_ACTION +
            "POLLING_MESSAGE";
    public static final String ACTION_OPEN_MESSAGE_LIST =
            PREFIX_ACTION + "OPEN_MESSAGE_LIST";
    public static final String ACTION_SETTINGS_BACKUP =
            PREFIX_ACTION + "SETTING_BACKUP";

    public static final String EXTRA_SYNC_AT_STARTED = "syncAtStarted";

    /**
     * Each PendingIntent below uses a different request code as well as a different action.
     */
    public static final int REQUEST_PERIOD_DAILY = 100;
    public static final int REQUEST_OPEN_MESSAGE_LIST = 101;
    public static final int REQUEST_PERIOD_SETTING_SYNC = 102;

    public static Intent createForDaily(Context context) {
        return new Intent(context, PeriodicalTaskService.class).setAction(
            ACTION_RUN_DAILY);
    }

    /**
     * PeriodicalTaskService reads syncAtStarted back with a default of true.
     */
    public static Intent createForSettingSync(Context context, boolean syncAtStarted) {
        return new Intent(context, PeriodicalTaskService.class).setAction(ACTION_RUN_SETTING_SYNC).putExtra(EXTRA_SYNC_AT_STARTED, syncAtStarted);
    }

    public static Intent createForSettingsBackup(Context context) {
        return new Intent(context, CameraSyncService.class).setAction(ACTION_SETTINGS_BACKUP);
    }

    public static Intent createForPollingMessage(Context context) {
        return new Intent(context, PeriodicalTaskService.class).setAction(ACTION_POLLING_MESSAGE);
    }

    /**
     * FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this one, so
     * each call returns a fresh token.
     */
    public static PendingIntent pendingForDaily(Context context) {
        return PendingIntent.getService(
            context, REQUEST_PERIOD_DAILY,
            new Intent(context, PeriodicalTaskService.class).setAction(
                ACTION_PERIOD_DAILY), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent pendingForSettingSync(Context context) {
        return PendingIntent.getService(
                context, REQUEST_PERIOD_SETTING_SYNC,
                new Intent(context, PeriodicalTaskService.class).setAction(
                        ACTION_PERIOD_SETTING_SYNC), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static PendingIntent pendingToOpenMessageList(Context context) {
        return PendingIntent.getService(
            context, REQUEST_OPEN_MESSAGE_LIST, new Intent(
                context, PeriodicalTaskService.class).setAction(
                ACTION_OPEN_MESSAGE_LIST), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * triggerAtTime is a delay in milliseconds, not an absolute time, because it is added to
     * elapsedRealtime. A value of 0 or less only cancels the alarm.
     */
    public static void setOperation(Context context, PendingIntent operation,
            long triggerAtTime) {
        AlarmManager am = (AlarmManager) context.getSystemService(
            Context.ALARM_SERVICE);
        // Without the alarm service, nothing is cancelled or scheduled.
        if (am == null) {
            Log.w(AppUtil.class, "Alarm Not Found!");
            return;
        }

        // Cancelling first keeps at most one alarm per operation. For example, a delay of 3600000
        // replaces any earlier alarm with one due an hour from now.
        am.cancel(operation);
        if (triggerAtTime > 0) {
            // ELAPSED_REALTIME alarms do not wake the device, so this one may fire late while the
            // device sleeps.
            am.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + triggerAtTime, operation);
        }
    }
}

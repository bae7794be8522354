/*
 * Holds the action prefix shared by the service intent builders, and builds the intents that send
 * ACTION_STOP_SERVICE to each background service in SERVICES_TO_STOP.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Context;
import android.content.Intent;

public class CommonTaskIntent {
    /**
     * Subclasses prepend this to their own action names, so every action shares one namespace.
     */
    protected static final String PREFIX_ACTION =
        "jp.co.ralmevia.ozziocloud.intent.action.";

    public static final String ACTION_STOP_SERVICE = PREFIX_ACTION +
        "STOP_SERVICE";

    protected CommonTaskIntent() {}

    /**
     * Six services receive the stop action, and a service must be listed here to be included.
     */
    private static final Class<?>[] SERVICES_TO_STOP = {
        CloudTaskService.class, QueuedTaskService.class,
        CameraSyncService.class, ThumbnailSyncService.class, PeriodicalTaskService.class, MediaTaskService.class
    };

    /**
     * Returns one explicit intent per listed service, in array order, each carrying only the stop
     * action. It builds the intents but starts nothing itself.
     */
    public static Intent[] createIntentsToStopServices(Context context) {
        int i = 0;
        Intent[] intents = new Intent[SERVICES_TO_STOP.length];
        for (Class<?> serviceToStop : SERVICES_TO_STOP) {
            intents[i++] = new Intent(context, serviceToStop).setAction(
                ACTION_STOP_SERVICE);
        }
        return intents;
    }
}

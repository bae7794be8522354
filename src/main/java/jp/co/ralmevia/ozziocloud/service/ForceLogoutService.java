/*
 * Runs the contract force-logout task for a ContractFailure. createIntentForForceLogout packs the
 * failure into an explicit intent under a private action and extra key. createTask unpacks it with
 * the same keys, so only intents built by that helper reach the task.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Context;
import android.content.Intent;

import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.task.ContractForceLogoutTask;

public class ForceLogoutService extends AbstractTaskService {
    private static final String ACTION_FORCE_LOGOUT =
        "jp.co.ralmevia.ozziocloud.intent.action.FORCE_LOGOUT";

    private static final String EXTRA_CONTRACT_FAILURE =
        "contractFailure";

    public ForceLogoutService() {
        super(ForceLogoutService.class.getSimpleName());
    }

    protected Runnable createTask(String action, Intent intent) {
        // Any other action yields null. If the extra is absent, getSerializableExtra returns null,
        // and that null is passed on to the task.
        if (ACTION_FORCE_LOGOUT.equals(action)) {
            return new ContractForceLogoutTask(this, getApplication(),
                                               (ContractFailure) intent.
                                               getSerializableExtra(
                                                   EXTRA_CONTRACT_FAILURE)
                    );
        }
        return null;
    }

    public static Intent createIntentForForceLogout(Context context,
                                                    ContractFailure contractFailure) {
        return new Intent(context, ForceLogoutService.class).setAction(ACTION_FORCE_LOGOUT).
            putExtra(EXTRA_CONTRACT_FAILURE, contractFailure);
    }
}

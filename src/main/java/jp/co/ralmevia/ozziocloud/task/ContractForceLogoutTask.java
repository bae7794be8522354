/*
 * Reacts to a contract failure by choosing a logout level from its causedBy value and acting on
 * it. At level NOLOGOUT it only posts a network error notification. Otherwise, if an activity is
 * running, it opens a modal LogoutFragment with the level, message and error code. With no running
 * activity, ContractLogoutTask runs at once on the current thread with the same level.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.ralmevia.ozziocloud.ModalActivity;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.fragment.LogoutFragment;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.notification.NotificationShooter;
import jp.co.ralmevia.ozziocloud.util.AppUtil;

public class ContractForceLogoutTask implements Runnable {
	private final Context mContext;
	private final Application mApplication;
	private final ContractFailure mContractFailure;

	public ContractForceLogoutTask(Context context, Application application,
			ContractFailure contractFailure) {
		mContext = context;
		mApplication = application;
		mContractFailure = contractFailure;
	}

	@Override
	public void run() {
		mContractFailure.dump();

		int level = getLevel();
		if (level == ContractLogoutTask.LEVEL_NOLOGOUT) {
			NotificationShooter shooter = new NotificationShooter(mContext);
			NotificationExtraFactory factory = new NotificationExtraFactory(
					mContext);
			shooter.shoot(factory.createForNetworkError());
			return;
		}

		// With no running activity there is no screen to host the dialog, so the logout runs
		// directly instead.
		boolean existsActivity = AppUtil.existsRunningActivity(mContext);
		if (existsActivity) {
			int messageId = getMessageId();
			int errorCodeId = getErrorCode();
			Bundle args = LogoutFragment.createArgsForForce(level, messageId,
					errorCodeId);
			Intent intent = ModalActivity.createIntent(mContext,
					LogoutFragment.class, args);
			// NEW_TASK is needed because mContext may not be an activity context.
			mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		} else {
			ContractLogoutTask task = new ContractLogoutTask(mContext, mApplication, level);
			task.run();
		}
	}

	/**
	 * Maps causedBy to a ContractLogoutTask level: 0 gives LOST, 3 gives WAIT, 4 gives NOLOGOUT,
	 * and any other value gives HAPPENED. For example, causedBy 5 yields HAPPENED, so a direct
	 * logout keeps the email but removes the other credentials.
	 */
	private int getLevel() {
		int level;

		switch (mContractFailure.causedBy) {
		case 0:
			level = ContractLogoutTask.LEVEL_LOST;
			break;

		case 3:
			level = ContractLogoutTask.LEVEL_WAIT;
			break;

		case 4:
			level = ContractLogoutTask.LEVEL_NOLOGOUT;
			break;

		default:
			level = ContractLogoutTask.LEVEL_HAPPENED;
			break;
		}

		return level;
	}

	/**
	 * Values 1, 2 and 4 share the contract-missing message. Unlisted values fall back to the
	 * default message.
	 */
	private int getMessageId() {
		int messageId;

		switch (mContractFailure.causedBy) {
		case 0:
			messageId = R.string.error_forcelogout_emailchanged_message;
			break;

		case 1:
		case 2:
		case 4:
			messageId = R.string.error_forcelogout_contractmissing_message;
			break;

		case 3:
			messageId = R.string.error_forcelogout_deviceconflicted_message;
			break;

		case 5:
			messageId = R.string.error_forcelogout_contractrevoked_message;
			break;

		case 6:
			messageId = R.string.error_forcelogout_contractsuspended_message;
			break;

		default:
			messageId = R.string.error_forcelogout_default_message;
			break;
		}

		return messageId;
	}

	/**
	 * Uses the same grouping as getMessageId; unlisted values map to error_usersite_failed_code.
	 */
	private int getErrorCode() {
		int errorCode;

		switch (mContractFailure.causedBy) {
		case 0:
			errorCode = R.string.error_emailchanged_code;
			break;

		case 1:
		case 2:
		case 4:
			errorCode = R.string.error_contractmissing_code;
			break;

		case 3:
			errorCode = R.string.error_auth_conflicted_code;
			break;

		case 5:
			errorCode = R.string.error_contractrevoked_code;
			break;

		case 6:
			errorCode = R.string.error_contractsuspended_code;
			break;

		default:
			errorCode = R.string.error_usersite_failed_code;
			break;
		}

		return errorCode;
	}

}

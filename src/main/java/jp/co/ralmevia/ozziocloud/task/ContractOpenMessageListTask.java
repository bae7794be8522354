/*
 * Runnable that opens the contract's message list screen, or shows an error toast when that can't
 * be done. The constructor reads the stored device id and the on-cloud flag once, so run() acts on
 * the values captured then. run() checks auth on the shared Universe cloud client first, then the
 * on-cloud flag. It opens the dispatch activity when one of the app's activities is running, and
 * otherwise the home activity.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import jp.co.ralmevia.ozziocloud.ActionDispatchActivity;
import jp.co.ralmevia.ozziocloud.HomeActivity;
import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.AppUtil;

public class ContractOpenMessageListTask
implements Runnable {

  private final Context mContext;
  private final String mDeviceId;
  private final boolean mOnCloud;

  public ContractOpenMessageListTask(Context context, Application app) {
    mContext = context;

    mDeviceId = OzzioCloudApplication.getContractRepository(app).getString("deviceId");
    mOnCloud = OzzioCloudApplication.isOnCloud(app);
  }

  @Override
  public void run() {
    // Auth is checked before the on-cloud flag, so with no valid auth the toast appears even when
    // not on cloud; both cases show the same message.
    if (!Universe.getInstance().getCloudClient().getContractHandle().hasValidAuth()) {
      Log.i(getClass(), "Cancel opening message list by no auth.");
      toastErrorToOpen();

    } else if (!mOnCloud) {
      Log.i(getClass(), "Cancel opening message list by not on cloud.");
      toastErrorToOpen();

    } else if (AppUtil.existsRunningActivity(mContext)) {
      // FLAG_ACTIVITY_NEW_TASK is needed when mContext is not an Activity, since Android refuses
      // to start an activity from such a context without it.
      mContext.startActivity(ActionDispatchActivity.createIntentForMessageList(mContext, mDeviceId)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    else {
      // Only this branch leaves out mDeviceId; the home intent is built from the context alone.
      mContext.startActivity(HomeActivity.createIntentForOpenMessageList(mContext).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
  }

  private void toastErrorToOpen() {
    ActionDispatchActivity.toast(mContext, mContext.getString(R.string.error_open_message_list));
  }
}

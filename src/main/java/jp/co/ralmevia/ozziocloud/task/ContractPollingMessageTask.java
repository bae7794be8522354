/*
 * Runnable that polls the contract handle for a cloud message and shows it as a notification, only
 * when the user's cloud preference allows it. The preference is read in the constructor, and run()
 * asks the shared Universe cloud client's contract handle for the message.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.notification.NotificationShooter;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class ContractPollingMessageTask
implements Runnable {

  private final NotificationShooter mNotificationShooter;
  private final boolean mShouldNotifyCloudMessage;

  public ContractPollingMessageTask(Context context) {
    mNotificationShooter = new NotificationShooter(context);
    UserPreferenceHelper helper = new UserPreferenceHelper(context);

    UserPreferenceHelper.CloudPrefs prefs = helper.forCloud();
    // Read once here, so a preference change made after the task is built does not affect its run.
    mShouldNotifyCloudMessage = prefs.shouldNotifyCloudMessage();
  }

  @Override
  public void run() {
    if (mShouldNotifyCloudMessage) {
      ContractHandle handle = Universe.getInstance().getCloudClient().getContractHandle();

      NotificationExtra extra = handle.getCloudMessageToNotify();
      // A null extra means there is nothing to notify, and no notification is shown.
      if (extra != null) {
        mNotificationShooter.shoot(extra);
      }
    }
  }

}

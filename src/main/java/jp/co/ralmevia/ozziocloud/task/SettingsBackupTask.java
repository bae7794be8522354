/*
 * Backs up the user's enabled settings categories to the cloud and reports progress and the
 * outcome as notifications. shouldRun() is a static gate callers can check first. It needs setting
 * sync on, at least one exportable category enabled, the on-cloud state, valid contract auth with
 * sync permitted, airplane mode off and a usable network. run() narrows the categories to those
 * the contract permits and the user enabled, then calls the backup handle with itself as progress
 * listener. mTotalCount and mCount, reset before that call, feed the per-category progress
 * notifications.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.core.util.ArrayUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.hardware.NetworkStatus;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtraFactory;
import jp.co.ralmevia.ozziocloud.notification.NotificationShooter;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.SystemSettings;

public class SettingsBackupTask
implements Runnable, BackupSettingsHandle.OnBackupProgressListener {

  private final Context mContext;
  private final NotificationExtraFactory mNotificationExtraFactory;
  private final NotificationShooter mNotificationShooter;
  private int mTotalCount;
  private int mCount;

  public SettingsBackupTask(Context context) {
    mContext = context;
    mNotificationExtraFactory = new NotificationExtraFactory(context);
    mNotificationShooter = new NotificationShooter(context);
  }

  /**
   * Returns false at the first failed condition and logs which one; with sync disabled, for
   * example, no cloud or network state is read at all.
   */
  public static boolean shouldRun(final Context context, final Application app) {
    final UserPreferenceHelper helper = new UserPreferenceHelper(context);
    final UserPreferenceHelper.SettingSyncPrefs syncPrefs = helper.forSettingSync();

    if (!syncPrefs.isEnabled()) {
      Log.d(SettingsBackupTask.class, "Setting Sync Disabled");
      return false;
    }

    final List<SettingsCategory> exportables = SettingsCategory.listExportables();
    // The exportable list is turned into an array because isEnabledOneOrMore takes the categories
    // as an array.
    if (!syncPrefs.isEnabledOneOrMore(exportables.toArray(new SettingsCategory[exportables.size()]))) {
      Log.d(SettingsBackupTask.class, "Setting Sync None");
      return false;
    }

    if (!OzzioCloudApplication.isOnCloud(app)) {
      Log.d(SettingsBackupTask.class, "Not On Cloud");
      return false;
    }

    final ContractHandle contractHandle = Universe.getInstance().getCloudClient().getContractHandle();
    if (!contractHandle.hasValidAuth()) {
      Log.d(SettingsBackupTask.class, "Contract Unavailable");
      return false;
    } else {
      // The permission is read only in this branch, after auth is known to be valid.
      final ContractPermissionHelper contractPermissionHelper = new ContractPermissionHelper(contractHandle.getContractPermission());
      if (contractPermissionHelper.isDisabledSettingSync()) {
        Log.d(SettingsBackupTask.class, "Permission Denied");
        return false;
      }
    }

    if (SystemSettings.isAirplaneModeOn(context)) {
      Log.d(SettingsBackupTask.class, "In Airplane Mode");
      return false;
    }

    final NetworkStatus networkStatus = NetworkStatus.getCurrentStatus(context);
    if (!networkStatus.isNetworkAvailable()) {
      Log.i(SettingsBackupTask.class, "Network Unavailable");
      return false;
    } else if (syncPrefs.isWifiOnly() && !networkStatus.isActiveWifi()) {
      Log.i(SettingsBackupTask.class, "Wifi Unavailable");
      return false;
    }

    return true;
  }

  @Override
  public void run() {
    final ContractPermissionHelper contractPermissionHelper;
    {
      // The permission is fetched again from the contract handle instead of relying on
      // shouldRun(), so run() works from the contract state at the time it runs.
      contractPermissionHelper = new ContractPermissionHelper(Universe
        .getInstance()
        .getCloudClient()
        .getContractHandle()
        .getContractPermission());
    }

    final SettingsCategory[] availableCategories = contractPermissionHelper.getAvailableSettingsCategories();
    Log.d(getClass(), "" + Arrays.toString(availableCategories));

    final UserPreferenceHelper.SettingSyncPrefs syncPrefs = new UserPreferenceHelper(mContext).forSettingSync();
    // Filters the contract's available categories through the user's sync preferences, giving the
    // sub-categories that are actually backed up.
    final SettingsSubCategory[] enabledCategories = syncPrefs.collectEnabledCategories(availableCategories);

    if (ArrayUtil.isEmpty(enabledCategories)) {
      Log.d(getClass(), "No Enabled Category");

    } else {
      final BackupSettingsHandle backupSettingsHandle = Universe.getInstance().getCloudClient().getBackupSettingsHandle();

      // Set before backupSettings so each onBackupBegin callback during the backup numbers its
      // step; with 3 enabled sub-categories the notifications read 1 of 3, 2 of 3, 3 of 3.
      mTotalCount = enabledCategories.length;
      mCount = 0;

      SettingsActionResult result = backupSettingsHandle.backupSettings(this, false, enabledCategories);
      // A not-updated failure counts as a skip with no completion notification; success and every
      // other failure both produce the completion notification built from result.
      if (!result.isSuccess() && result.getFailedBy() == SettingsActionResult.FAILED_BY_NOT_UPDATED) {
        Log.i(getClass(), "Backup skipped because of not updated.");
      } else {
        mNotificationShooter.shoot(mNotificationExtraFactory.createForBackupComplete(result));
      }
    }
  }

  @Override
  public void onBackupBegin(final SettingsSubCategory category) {
    // Incremented before notifying so the first category is reported as 1, not 0.
    mCount += 1;

    mNotificationShooter.shoot(mNotificationExtraFactory.createForBackupProgress(category.getDisplayName(),
      mCount, mTotalCount));
  }
}

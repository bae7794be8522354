/*
 * Chooses a StorageFormatter for the running platform. create reads the API level through
 * getApiLevel, which wraps Build.VERSION.SDK_INT. For the listed levels from FROYO through JB it
 * returns a StorageFormatterImpl bound to the given path, and for every other level it throws
 * UnsupportedOperationException. The factory holds no state, so one instance can serve any number
 * of calls.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.format;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class StorageFormatterFactory {

  private static final String LOG_TAG =
      StorageFormatterFactory.class.getName();

  /**
   * Factory constructor.
   */
  public StorageFormatterFactory() {
  }

  /**
   * Factory Mehotd.
   * StorageFormatter is unknown operation.
   *
   * @param storage Storage path
   * @return StorageFormatter
   * @throws UnsupportedOperationException if APILevel is out of range
   */
  public StorageFormatter create(final StoragePath storage)
      throws UnsupportedOperationException {
    SdkLog.i(LOG_TAG, "ENTER create");

    int apiLevel = getApiLevel();

    SdkLog.i(LOG_TAG, "APILevel" + apiLevel);

    // Each level is matched against a specific ApiVersion constant, so any level not listed, newer
    // ones included, falls to default and is rejected.
    switch (apiLevel) {
      case ApiVersion.API_VERSION_FROYO:
      case ApiVersion.API_VERSION_GB:
      case ApiVersion.API_VERSION_GB_MR1:
      case ApiVersion.API_VERSION_HCB:
      case ApiVersion.API_VERSION_HCB_MR1:
      case ApiVersion.API_VERSION_HCB_MR2:
      case ApiVersion.API_VERSION_ICS:
      case ApiVersion.API_VERSION_ICS_MR1:
      case ApiVersion.API_VERSION_JB:
        return new StorageFormatterImpl(storage);
      default:
        SdkLog.w(LOG_TAG,
            "APILevel is not supported. Your APILevel = "
                + apiLevel);
        // Thrown after the warning is logged; no formatter object is created for this level.
        throw new UnsupportedOperationException();
    }
  }

  /**
   * Get Build Level(APILevel).
   *
   * @return APILevel
   */
  private int getApiLevel() {
    return Build.VERSION.SDK_INT;
  }
}

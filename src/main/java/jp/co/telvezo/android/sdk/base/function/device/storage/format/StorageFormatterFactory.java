package jp.co.telvezo.android.sdk.base.function.device.storage.format;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Picks the StorageFormatter implementation that matches the running API level, so callers never
 * touch the hidden platform classes directly.
 */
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

    // Only API levels 8 through 16 get an implementation. Any other level, lower or higher, ends
    // in UnsupportedOperationException rather than null, so callers must catch it.
    switch (apiLevel) {
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
        return new StorageFormatterImpl(storage);
      default:
        SdkLog.w(LOG_TAG,
            "APILevel is not supported. Your APILevel = "
                + apiLevel);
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

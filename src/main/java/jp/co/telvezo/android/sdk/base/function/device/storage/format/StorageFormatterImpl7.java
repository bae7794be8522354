/*
 * Formats a storage volume through the platform mount service by reflection. It uses
 * android.os.IMountService$Stub and its formatMedia(String) method rather than the
 * android.os.storage variant. It obtains the "mount" binder from ServiceManager, converts it with
 * asInterface, then invokes the format call with the stored path. The call's return value is
 * ignored, so success means only that no exception was thrown.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.format;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageFormatterImpl7 implements StorageFormatter {

  private static final String
      LOG_TAG =
      StorageFormatterImpl7.class.getName();

  /**
   * Path whose getStoragePath string is passed to formatMedia.
   */
  private StoragePath mPath;

  /**
   * Constructor.
   *
   * @param path Storage path
   */
  public StorageFormatterImpl7(final StoragePath path) {
    SdkLog.i(LOG_TAG, "ENTER StorageFormatterImpl7");
    mPath = path;
  }

  /**
   * Execute format storage.
   *
   * @return true success, false fail.
   * @throws OperationException If any reflection exception occured.
   */
  @Override
  public boolean format() {
    SdkLog.i(LOG_TAG, "ENTER execute()");
    ClassLoader cl = ClassLoader.getSystemClassLoader();
    Class<?> sm;
    Method getServiceMethod;
    Method asInterfaceMehod;
    Method formatMediaMethod;
    try {
      sm = cl.loadClass("android.os.ServiceManager");

      getServiceMethod =
          sm.getMethod("getService", new Class[]{String.class});

      IBinder b =
          (IBinder) getServiceMethod
              .invoke(null, new Object[]{new String("mount")});

      Class<?> c = cl.loadClass("android.os.IMountService$Stub");

      asInterfaceMehod =
          c.getMethod("asInterface", new Class[]{IBinder.class});

      Object s = asInterfaceMehod.invoke(null, new Object[]{b});

      // Without this check, a null proxy would make s.getClass() below throw NullPointerException;
      // here it becomes an OperationException that names the path.
      if (s == null) {
        throw new OperationException("Null error : mFilePath = " + mPath
                                          .getStoragePath() + " service = "
                                          + s);
      }

      formatMediaMethod =
          s.getClass().getMethod("formatMedia",
                                 new Class[]{String.class});

      // The result of formatMedia is discarded; the method returns true whenever the invocation
      // completes.
      formatMediaMethod.invoke(s, new Object[]{mPath.getStoragePath()});

      return true;

    } catch (ClassNotFoundException e) {
      SdkLog.e(LOG_TAG, "got ClassNotFoundException");
      throw new OperationException(e);
    } catch (SecurityException e) {
      SdkLog.e(LOG_TAG, "got SecurityException");
      throw new OperationException(e);
    } catch (NoSuchMethodException e) {
      SdkLog.e(LOG_TAG, "got NoSuchMethodException");
      throw new OperationException(e);
    } catch (IllegalArgumentException e) {
      SdkLog.e(LOG_TAG, "got IllegalArgumentException");
      throw new OperationException(e);
    } catch (IllegalAccessException e) {
      SdkLog.e(LOG_TAG, "got IllegalAccessException");
      throw new OperationException(e);
    } catch (InvocationTargetException e) {
      SdkLog.e(LOG_TAG, "got InvocationTargetException");
      throw new OperationException(e);
    }
  }
}

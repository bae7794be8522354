/*
 * Formats a storage volume by calling the platform mount service through reflection. format gets
 * the binder registered as "mount" from android.os.ServiceManager, wraps it with
 * android.os.storage.IMountService$Stub.asInterface, and invokes formatVolume with the path string
 * stored at construction. The returned integer is mapped to a boolean. Every reflection failure is
 * logged and rethrown as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.format;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageFormatterImpl implements StorageFormatter {

  private static final String
      LOG_TAG =
      StorageFormatterImpl.class.getName();

  /**
   * Path whose getStoragePath string is sent to the service on each format call.
   */
  private StoragePath mPath;

  /**
   * Constructor.
   *
   * @param path Storage path
   */
  public StorageFormatterImpl(final StoragePath path) {
    SdkLog.i(LOG_TAG, "ENTER SdLockControlImpl");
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
    // The framework classes are loaded by name through the system class loader, so this code has
    // no compile-time reference to them.
    ClassLoader cl = ClassLoader.getSystemClassLoader();
    Class<?> sm;
    Method getServiceMethod;
    Method asInterfaceMehod;
    Method formatVolumeMethod;
    try {
      sm = cl.loadClass("android.os.ServiceManager");

      getServiceMethod =
          sm.getMethod("getService", new Class[]{String.class});

      IBinder b =
          (IBinder) getServiceMethod
              .invoke(null, new Object[]{new String("mount")});

      Class<?> c = cl.loadClass("android.os.storage.IMountService$Stub");

      asInterfaceMehod =
          c.getMethod("asInterface", new Class[]{IBinder.class});

      Object s = asInterfaceMehod.invoke(null, new Object[]{b});

      // A null service would make s.getClass() below throw NullPointerException, so it becomes an
      // OperationException naming the path instead.
      if (s == null) {
        throw new OperationException("Null error : mFilePath = " + mPath
                                          .getStoragePath() + " service = "
                                          + s);
      }

      // The method is looked up on the runtime class of the returned proxy, so the signature must
      // be exactly formatVolume(String).
      formatVolumeMethod =
          s.getClass().getMethod("formatVolume",
                                 new Class[]{String.class});

      int result =
          (Integer) formatVolumeMethod.invoke(s,
                                              new Object[]{mPath
                                                  .getStoragePath()});

      SdkLog.d(LOG_TAG, "result = " + result);

      // Zero or any positive code counts as success: 0 gives true and -1 gives false.
      if (result >= 0) {
        return true;
      } else {
        return false;
      }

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

/*
 * Mounts and unmounts one storage volume through android.os.IMountService$Stub and its mountMedia
 * and unmountMedia methods, each taking the path string. The constructor resolves the service
 * proxy from the binder and caches both Method objects in fields; mount and unmount then invoke
 * them with the stored path. Neither call inspects a result: both return true when the invocation
 * completes. Any exception, including ones caught by the final catch-all, is logged and rethrown
 * as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageMountOperatorImpl7 implements StorageMountOperator {

  private static final String LOG_TAG =
      StorageMountOperatorImpl7.class.getName();

  private StoragePath mPath;
  /**
   * Proxy returned by asInterface; it is the receiver for both cached methods.
   */
  private Object mMountService = null;
  /**
   * Holds the mountMedia method, while mUnmountVolume holds unmountMedia, both resolved in
   * loadIMountService.
   */
  private Method mMountVolume = null;
  private Method mUnmountVolume = null;

  /**
   * Constructor.
   *
   * @param binder a remote method is implemented.
   * @param path   mount/unmount to storage path
   */
  public StorageMountOperatorImpl7(final IBinder binder,
                                   final StoragePath path) {
    SdkLog.i(LOG_TAG, "ENTER SdLockControlImpl7");
    // Runs before the path is stored; a failure aborts construction, so both Method fields are set
    // whenever an instance exists.
    loadIMountService(binder);

    mPath = path;
    // A null path fails here with NullPointerException, since the getter is called during
    // construction.
    SdkLog.d(LOG_TAG,
             "SdLockControlImpl7 mStoragePath = " + mPath.getStoragePath());
  }

  /**
   * APILevel7.
   *
   * @return true : success, false : fail
   * @throws OperationException If SecurityException, IllegalArgumentException,
   *                            IllegalAccessException,
   *                            InvocationTargetException,
   *                            or Exception occured.
   */
  @Override
  public boolean mount() throws OperationException {
    SdkLog.i(LOG_TAG, "ENTER unlock");

    try {
      // Any return value from mountMedia is discarded; success means only that no exception was
      // thrown.
      mMountVolume.invoke(mMountService,
                          new Object[]{mPath.getStoragePath()});

    } catch (SecurityException e) {
      SdkLog.e(LOG_TAG, "got SecurityException");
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
    } catch (Exception ex) {
      SdkLog.e(LOG_TAG, "got Exception");
      throw new OperationException(ex);
    }
    return true;
  }

  /**
   * unmount.
   *
   * @return true : success, false : fail
   * @throws OperationException If SecurityException, IllegalArgumentException,
   *                            IllegalAccessException, InvocationTargetException,
   *                            or Exception occured.
   */
  @Override
  public boolean unmount() throws OperationException {
    SdkLog.i(LOG_TAG, "ENTER lock");
    try {
      // Same pattern as mount: unmountMedia is called with the path alone and its result is
      // ignored.
      mUnmountVolume.invoke(mMountService,
                            new Object[]{mPath.getStoragePath()});

    } catch (SecurityException e) {
      SdkLog.e(LOG_TAG, "got SecurityException");
      throw new OperationException(e);
    } catch (IllegalArgumentException e) {
      SdkLog.e(LOG_TAG, "got IllegalArgumentException");
      throw new OperationException(e);
    } catch (IllegalAccessException e) {
      SdkLog.e(LOG_TAG, "got IllegalAccessException");
      throw new OperationException(e);
    } catch (InvocationTargetException e) {
      SdkLog.e(LOG_TAG, "got OperationException");
      throw new OperationException(e);
    } catch (Exception ex) {
      SdkLog.e(LOG_TAG, "got Exception");
      throw new OperationException(ex);
    }
    return true;
  }

  /**
   * MountService reflection.
   *
   * @param binder a remote method is implemented.
   * @throws OperationException If any reflection exception occured.
   */
  private void loadIMountService(final IBinder binder)
      throws OperationException {
    try {
      ClassLoader cl = ClassLoader.getSystemClassLoader();
      Class<?> ims = null;

      // Loaded from android.os rather than android.os.storage; the factory picks this variant only
      // for the ECLAIR level.
      ims = cl.loadClass("android.os.IMountService$Stub");

      Method asInterface =
          ims.getMethod("asInterface", new Class[]{IBinder.class});
      // A null proxy would make getClass() below throw NullPointerException, which is not among
      // the handled exceptions.
      mMountService = asInterface.invoke(null, new Object[]{binder});

      mMountVolume = mMountService.getClass()
          .getMethod("mountMedia", new Class[]{String.class});

      mUnmountVolume = mMountService.getClass()
          .getMethod("unmountMedia", new Class[]{String.class});

    } catch (ClassNotFoundException e) {
      SdkLog.e(LOG_TAG, "got ClassNotFoundException");
      throw new OperationException(e);
    } catch (SecurityException e) {
      SdkLog.e(LOG_TAG, "got SecurityException");
      throw new OperationException(e);
    } catch (IllegalArgumentException e) {
      SdkLog.e(LOG_TAG, "got IllegalArgumentException");
      throw new OperationException(e);
    } catch (NoSuchMethodException e) {
      SdkLog.e(LOG_TAG, "got NoSuchMethodException");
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

/*
 * Mounts and unmounts one storage volume through the platform mount service, reached by reflection
 * via android.os.storage.IMountService$Stub. The constructor resolves the service proxy and both
 * methods once and caches them in fields, so mount and unmount only invoke the cached Method
 * objects with the stored path. mount maps the service's integer result to a boolean, while
 * unmount ignores any result and reports true unless an exception occurs. Reflection failures at
 * construction or call time are logged and rethrown as OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

class StorageMountOperatorImpl implements StorageMountOperator {

  private static final String LOG_TAG =
      StorageMountOperatorImpl.class.getName();

  private StoragePath mPath;
  /**
   * Service proxy returned by asInterface; it is the receiver for both cached methods.
   */
  private Object mObj = null;
  private Method mMountVolume = null;
  private Method mUnmountVolume = null;

  /**
   * Constructor.
   *
   * @param binder a remote method is implemented.
   * @param path   mount/unmount to storage path
   */
  public StorageMountOperatorImpl(final IBinder binder, final StoragePath path) {
    SdkLog.i(LOG_TAG, "ENTER SdLockControlImpl");
    // The lookup runs first; if it throws, construction fails and no instance exists, so mount and
    // unmount never see null Method fields.
    loadIMountService(binder);

    mPath = path;
    // Because the path getter is called here, a null path fails with NullPointerException at
    // construction.
    SdkLog.d(LOG_TAG,
             "SdLockControlImpl mStoragePath = " + mPath.getStoragePath());
  }

  /**
   * Mount storage.
   *
   * @return true success, false fail.
   * @throws OperationException If IllegalArgumentException,
   *                            IllegalAccessException,
   *                            or InvocationTargetException occured.
   */
  @Override
  public boolean mount() throws OperationException {
    SdkLog.i(LOG_TAG, "ENTER mount");
    try {
      int result =
          (Integer) mMountVolume.invoke(mObj, new Object[]{mPath
              .getStoragePath()});

      SdkLog.d(LOG_TAG, "result = " + result);

      // A result of zero or more means success: 0 returns true and -1 returns false.
      if (result >= 0) {
        return true;
      } else {
        return false;
      }
    } catch (IllegalArgumentException e) {
      SdkLog.e(LOG_TAG, "got IllegalArgumentException");
      throw new OperationException(e);
    } catch (IllegalAccessException e) {
      SdkLog.e(LOG_TAG, "got IllegalAccessException");
      throw new OperationException(e);
    } catch (InvocationTargetException e) {
      SdkLog.e(LOG_TAG, "got OperationException");
      throw new OperationException(e);
    }
  }

  /**
   * In case APILevel8/9/10/11/12/13.
   *
   * @return true : success, false : fail
   */
  @Override
  public boolean unmount() throws OperationException {
    SdkLog.i(LOG_TAG, "ENTER lock");
    try {
      // true goes to the boolean parameter of unmountVolume(String, boolean), and the call's
      // return value is not examined.
      mUnmountVolume.invoke(mObj, new Object[]{mPath.getStoragePath(), true});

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
    SdkLog.i(LOG_TAG, "loadIMountService");
    try {
      ClassLoader cl = ClassLoader.getSystemClassLoader();

      Class<?> ims = cl.loadClass("android.os.storage.IMountService$Stub");

      Method asInterface =
          ims.getMethod("asInterface", new Class[]{IBinder.class});
      // If this returns null, mObj.getClass() below throws NullPointerException, which none of
      // these handlers catch.
      mObj = asInterface.invoke(null, new Object[]{binder});

      mMountVolume = mObj.getClass()
          .getMethod("mountVolume", new Class[]{String.class});

      // The signature must match exactly, String then primitive boolean, or NoSuchMethodException
      // is raised and wrapped.
      mUnmountVolume =
          mObj.getClass().getMethod("unmountVolume",
                                    new Class[]{String.class,
                                                boolean.class
                                    });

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

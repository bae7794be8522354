/*
 * Mounts and unmounts one storage volume through android.os.storage.IMountService$Stub; the
 * factory uses it for the ICS, ICS_MR1 and JB levels. The constructor resolves the service proxy,
 * mountVolume(String) and a three-argument unmountVolume(String, boolean, boolean), and caches
 * them in fields for later calls with the stored path. mount turns the integer result into a
 * boolean, and unmount reports true unless an exception occurs.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Storage mount,unmount for ICS+.
 */
class StorageMountOperatorImplIcs implements StorageMountOperator {
	
	private static final String LOG_TAG = StorageMountOperatorImplIcs.class.getName();
	  
  private StoragePath mPath;
  private Object mObj = null;
  private Method mMountVolume = null;
  private Method mUnmountVolume = null;
	
  /**
   * Constructor.
   * 
   * @param binder a remote method is implemented.
   * @param path   mount/unmount to storage path
   */
	public StorageMountOperatorImplIcs(final IBinder binder, final StoragePath path){
	  SdkLog.i(LOG_TAG,"ENTER StorageMountOperatorImplIcs");
	  // A NullPointerException during lookup or path logging, such as when asInterface yields null
	  // or the path is null, becomes UnsupportedOperationException. OperationException from the
	  // lookup passes through unchanged.
	  try{
			loadIMountService(binder);
			mPath = path;
			SdkLog.d(LOG_TAG, "StorageMountOperatorImplIcs mStoragePath = " + mPath.getStoragePath());
	  }catch(NullPointerException ne){
	    throw new UnsupportedOperationException(ne); 
	  }
	}

  /**
   * In case APILevel14/15/16.
   *
   * @return true : success, false : fail
   */
	@Override
	public boolean unmount() throws OperationException {
	  SdkLog.i(LOG_TAG,"ENTER unmount");
	  try {
          // Both boolean arguments are fixed, true then false, to match the three-parameter
          // signature resolved at construction; the result is not inspected.
          mUnmountVolume.invoke(mObj, new Object[] { mPath.getStoragePath(), true, false});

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
   * In case APILevel14/15/16.
   *
   * @return true : success, false : fail
   */
	@Override
	public boolean mount() throws OperationException {
	  SdkLog.i(LOG_TAG,"ENTER mount");
	  try {
          // The Integer returned by invoke is unboxed here to read the service's status code.
          int result = (Integer)mMountVolume.invoke(mObj, new Object[] { mPath.getStoragePath()});
          SdkLog.d(LOG_TAG, "result = " + result);

          // Zero or above is success, so 0 gives true and a negative code such as -1 gives false.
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
          SdkLog.e(LOG_TAG, "got InvocationTargetException");
          throw new OperationException();
      }
  }
	
  /**
   * MountService Reflection.
   *
   * @param binder a remote method is implemented.
   */
	private void loadIMountService(final IBinder binder) throws OperationException{
	  SdkLog.i(LOG_TAG, "loadIMountService");
    try {
        ClassLoader cl = ClassLoader.getSystemClassLoader();

        Class<?> ims = cl.loadClass("android.os.storage.IMountService$Stub");

        Method asInterface = ims.getMethod("asInterface", new Class[] { IBinder.class });
        // If this yields null, the next line throws NullPointerException, which the constructor
        // converts to UnsupportedOperationException.
        mObj = asInterface.invoke(null, new Object[] { binder });

        mMountVolume = mObj.getClass().getMethod("mountVolume", new Class[] { String.class });

        // The parameter types must be String, boolean, boolean in that order; any other shape
        // raises NoSuchMethodException, which is wrapped as OperationException.
        mUnmountVolume = mObj.getClass().getMethod("unmountVolume", new Class[] { String.class, boolean.class, boolean.class });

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

/*
 * Builds the StorageMountOperator that matches the running platform. create first rejects a null
 * path, then fetches the "mount" service binder from ServiceManager by reflection. It hands that
 * binder and the path to an implementation chosen by API level: ECLAIR gets
 * StorageMountOperatorImpl7, FROYO through HCB_MR2 get StorageMountOperatorImpl, and ICS through
 * JB get StorageMountOperatorImplIcs. Any other level throws UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage.mount;

import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.common.ModelName;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

public class StorageMountOperatorFactory {
  
  private static final String LOG_TAG = StorageMountOperatorFactory.class
          .getName();

  public StorageMountOperatorFactory(){
  }

  /**
   * StorageMountOperator return.
   * StorageMountOperator is unknown operation.
   *
   * @param path Storage path
   * @return StorageMountOperator
   * @throws UnsupportedOperationException
   */
  public StorageMountOperator create(final StoragePath path) {
    SdkLog.i(LOG_TAG, "ENTER create");
    
    // Checked before anything else, so no binder lookup happens for a null path.
    if(path == null) {
      throw new IllegalArgumentException("path is null");
    }

    StorageMountOperator smInterface = null;
    // The binder is fetched before the level is examined, so a reflection failure surfaces as
    // OperationException even on levels that would be rejected. A null binder is passed to the
    // chosen implementation unchanged.
    IBinder binder = getIBinder();
    int apiLevel = Build.VERSION.SDK_INT;
    String model = Build.MODEL;
    
    SdkLog.i(LOG_TAG, "APILevel" + apiLevel);

    switch (apiLevel) {
      case ApiVersion.API_VERSION_ECLARE:
        smInterface = new StorageMountOperatorImpl7(binder, path);
        break;
      case ApiVersion.API_VERSION_FROYO:
      case ApiVersion.API_VERSION_GB:
      case ApiVersion.API_VERSION_GB_MR1:
      case ApiVersion.API_VERSION_HCB:
      case ApiVersion.API_VERSION_HCB_MR1:
      case ApiVersion.API_VERSION_HCB_MR2:
        // On these levels, the model named by ModelName.AU_MOTOROLA_XOOM_MZ604 combined with an
        // INTERNAL storage type is refused instead of being given an operator.
        if (model.equals(ModelName.AU_MOTOROLA_XOOM_MZ604) && path.getStorageType() == StoragePath.StorageType.INTERNAL) {
          SdkLog.w(LOG_TAG, "Motorola cannot lock internal storage.");
          throw new UnsupportedOperationException();
        } else {
          smInterface = new StorageMountOperatorImpl(binder, path);
        }
        break;
      case ApiVersion.API_VERSION_ICS:
      case ApiVersion.API_VERSION_ICS_MR1:
      case ApiVersion.API_VERSION_JB: {
        smInterface = new StorageMountOperatorImplIcs(binder, path);
        break;
      }
      default:
        SdkLog.w(LOG_TAG,
            "APILevel is not supported. Your APILevel = " + apiLevel);
        throw new UnsupportedOperationException();
    }

    return smInterface;
  }

  /**
   * IBinder object obtainment method.
   *
   * @return IBinder, or null if ServiceManager is not found
   */
  private IBinder getIBinder() {
    // Returns null only when ServiceManager cannot be loaded, after printing the stack trace;
    // every other reflection failure is logged and wrapped in OperationException.
    ClassLoader cl = ClassLoader.getSystemClassLoader();

    Class<?> sm;
    Method m;
    IBinder b;

    try {
      sm = cl.loadClass("android.os.ServiceManager");
      m = sm.getMethod("getService", new Class[]{String.class});

      // The static getService is invoked with a null receiver and the service name "mount".
      b = (IBinder) m.invoke(null, new Object[]{new String("mount")});

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      return null;
    } catch (SecurityException e) {
      SdkLog.e(LOG_TAG, "got SecurityException");
      throw new OperationException(e);
    } catch (NoSuchMethodException e) {
      SdkLog.e(LOG_TAG, "got OperationException");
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
    return b;
  }

}

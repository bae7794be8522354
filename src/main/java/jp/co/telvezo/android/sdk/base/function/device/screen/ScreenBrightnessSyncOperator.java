/*
 * Pushes a brightness level to the power service by reflection over platform classes that are not
 * public API. The constructor looks up the "power" binder through ServiceManager.getService, wraps
 * it with IPowerManager.Stub.asInterface and keeps the result in mObject. execute then calls
 * setBacklightBrightness(int) on that object.
 */
package jp.co.telvezo.android.sdk.base.function.device.screen;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;

/**
 * 画面輝度の表示を同期させるためのクラス
 */
class ScreenBrightnessSyncOperator {
    private Object mObject;

    /**
     * SecurityException and IllegalArgumentException declared here are unchecked and are not
     * caught by initialize, so they reach the caller unwrapped.
     */
    private IBinder getIBinder() throws ClassNotFoundException, SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Class systemClass = ClassLoader.getSystemClassLoader().loadClass("android.os.ServiceManager");
        Method method = systemClass.getMethod("getService", String.class);
        return (IBinder)method.invoke(null, new String("power"));
    }

    /**
     * Checked reflection failures become OperationException, so a failed lookup stops construction
     * instead of leaving mObject unset.
     */
    private void initialize() {
        try {
            Class targetClass = ClassLoader.getSystemClassLoader().loadClass("android.os.IPowerManager$Stub");
            Method method = targetClass.getMethod("asInterface", IBinder.class);
            IBinder ibinder = getIBinder();
            mObject = method.invoke(null, ibinder);
        } catch (ClassNotFoundException e) {
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            throw new OperationException(e);
        }
    }

    /**
     * コンストラクタ
     */
    public ScreenBrightnessSyncOperator() {
        initialize();
    }

    /**
     * 輝度を同期します。
     * @param bright
     */
    public void execute(int bright) {
        try {
            // The method is looked up on the runtime class of the object that asInterface
            // returned. Each listed reflection failure, including an exception thrown inside the
            // call itself, is wrapped in OperationException.
            Method method = mObject.getClass().getMethod("setBacklightBrightness", int.class);
            method.invoke(mObject, bright);
        } catch (IllegalArgumentException e) {
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            throw new OperationException(e);
        } catch (SecurityException e) {
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            throw new OperationException(e);
        }
    }
}

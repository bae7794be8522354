/*
 * Erases the device's data through the device policy service, which is reached entirely by
 * reflection. execute looks up the service name and fetches the service object from the stored
 * Context. It then resolves that object's isAdminActive and wipeData methods into fields and
 * checks that the stored admin component is active. Only after that does it invoke wipeData with
 * flag 0. isDeviceAdminActive reads the fields that execute fills, so it must run after them;
 * reflection and other failures become OperationException, and an inactive admin becomes
 * UnavailableException.
 */
package jp.co.telvezo.android.sdk.base.function.device.wipe.deviceadmin;

import android.content.ComponentName;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Wipe機能の実装クラス
 */
class WipeControlImpl implements WipeControlBase {
    private static final String LOG_TAG = WipeControlImpl.class.getName();
    private Context mContext;
    private ComponentName mCn;
    /**
     * Holds the object returned by getSystemService; it is set on each execute call, so it stays
     * null until the first call.
     */
    private Object mDpm;
    private Method mIsAdminActiveMethod;
    private Method mWipeDataMethod;

    /**
     * Only stores the context and component; no service lookup happens until execute.
     */
    public WipeControlImpl(Context context, ComponentName cn) {
        SdkLog.i(LOG_TAG, "ENTER execute()");
        mContext = context;
        mCn = cn;
    }

    /**
     * OperationException and UnavailableException must be unchecked, because the interface method
     * declares no exceptions and an override may not add checked ones.
     */
    @Override
    public boolean execute() throws UnavailableException, OperationException {
        SdkLog.i(LOG_TAG, "ENTER execute()");
        try {
            // DevicePolicyManagerをリフレクション経由で取得し、デバイス管理者が有効ならwipeData(0)を呼び出す
            ClassLoader sysClsLoader = ClassLoader.getSystemClassLoader();

            // 「Context」クラスの「DEVICE_POLICY_SERVICE」フィールドの取得
            Class<?> contextCl = sysClsLoader.loadClass("android.content.Context");
            // DEVICE_POLICY_SERVICE is a static field, so reflection ignores the object passed to
            // get below.
            Field serviceField = contextCl.getField("DEVICE_POLICY_SERVICE");
            // 文字列「device_policy」が取得できる
            String serviceNm = (String)serviceField.get(sysClsLoader);

            // 「getSystemService」メソッドの起動
            mDpm = mContext.getSystemService(serviceNm);

            // dpmのClassオブジェクト
            Class<?> dpmClass = mDpm.getClass();
            // dpmの「isAdminActive」を取得
            mIsAdminActiveMethod = dpmClass.getMethod("isAdminActive", new Class[] { ComponentName.class });
            // dpmの「wipeData」を取得
            mWipeDataMethod = dpmClass.getMethod("wipeData", new Class[] { int.class });

            // デバイス管理者が有効かチェックする
            boolean isActive = isDeviceAdminActive();
            // The check runs before the wipe, so an inactive admin never reaches wipeData and the
            // caller gets UnavailableException instead of true.
            if (isActive == false) {
                throw new UnavailableException();
            }
            // パラメータの作成
            Object[] params = { new Integer(0) };
            // メソッドの起動
            mWipeDataMethod.invoke(mDpm, params);
            // true only means wipeData returned without throwing.
            return true;
        } catch (ClassNotFoundException e) {
            SdkLog.e(LOG_TAG, "got ClassNotFoundException");
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(LOG_TAG, "got SecurityException");
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(LOG_TAG, "got NoSuchFieldException");
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(LOG_TAG, "got IllegalArgumentException");
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(LOG_TAG, "got IllegalAccessException");
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(LOG_TAG, "got NoSuchMethodException");
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            // An exception thrown inside isAdminActive or wipeData arrives wrapped here and
            // becomes the cause of the OperationException.
            SdkLog.e(LOG_TAG, "got InvocationTargetException");
            throw new OperationException(e);
        } catch (UnavailableException e) {
            throw e;
        } catch (Exception e) {
            SdkLog.e(LOG_TAG, "got Exception");
            throw new OperationException(e);
        }
    }

    /**
     * デバイス管理者が有効かどうかチェックする
     * @return 管理者が有効な場合はtrue
     * @throws IllegalAccessException 
     * @throws IllegalArgumentException 
     * @throws InvocationTargetException 
     */
    private boolean isDeviceAdminActive() throws IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // debug ログ
        SdkLog.i(LOG_TAG, "isDeviceAdminActive start");

        // Reflection takes arguments as an Object array; the single entry matches the
        // ComponentName parameter resolved in execute.
        Object[] params = { mCn };

        // メソッドの起動
        boolean result = (Boolean)(mIsAdminActiveMethod.invoke(mDpm, params));

        // debug ログ
        SdkLog.d(LOG_TAG, "isDeviceAdminActive result = " + result);

        return result;
    }

}

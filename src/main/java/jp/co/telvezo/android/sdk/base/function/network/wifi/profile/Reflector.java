/*
 * Wraps Java reflection so the proxy readers and writers can read and write non-public fields,
 * build objects by class name, and call hidden instance or static methods on platform objects.
 * Each helper logs the failure message under TAG and rethrows any reflection exception as an
 * OperationException with the original as its cause, so callers handle one unchecked failure type.
 * getObjectWithCheckType builds on getObjectWithCheckNull, which builds on getObject, so each
 * check adds to the one below it. Field and method lookups use the getDeclared variants on the
 * runtime class only, so a member inherited from a superclass is not found and fails as
 * NoSuchFieldException or NoSuchMethodException.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Reflection class
 *
 */
class Reflector {
    /** Class name */
    private static final String TAG = Reflector.class
            .getName();

    /**
     * Get field of given object, and check(type) and get it
     *
     * @param clazz
     *            <pre>Object to get field</pre>
     * @param fieldName
     *            <pre>The name of the field</pre>
     * @param type
     *            <pre>The type of the class</pre>
     * @return <pre>Field value</pre>
     */
    protected static Object getObjectWithCheckType(Object clazz, String fieldName, Class<?> type) {
        // The null check comes first, so a null field fails with the "is null" message rather than
        // the type message. Primitive fields arrive boxed from Field.get, so an int field passes a
        // check against Integer.class, not int.class.
        Object obj = getObjectWithCheckNull(clazz, fieldName);
        if (!type.isInstance(obj)) {
            SdkLog.e(TAG, "object is not " + type.getName());
            throw new OperationException();
        }
        return obj;
    }

    /**
     * Get field of given object and check(null) it
     *
     * @param clazz
     *            <pre>Object to get field</pre>
     * @param fieldName
     *            <pre>The name of the field</pre>
     * @return <pre>Field value</pre>
     */
    protected static Object getObjectWithCheckNull(Object clazz, String fieldName) {
        // A field that exists but holds null is treated as a failure here. This lets callers chain
        // reads, such as linkProperties then mHttpProxy, without their own null checks.
        Object returnObj = getObject(clazz, fieldName);
        if (returnObj == null) {
            SdkLog.e(TAG, fieldName + " is null");
            throw new OperationException();
        }
        return returnObj;
    }

    /**
     * Get field of given object
     *
     * @param clazz
     *            <pre>Object to get field</pre>
     * @param fieldName
     *            <pre>The name of the field</pre>
     * @return <pre>Field value</pre>
     */
    protected static Object getObject(Object clazz, String fieldName) {
        Object returnVal;
        try {
            // getDeclaredField searches only the exact runtime class of the passed object, so the
            // name must be declared there; a field of the same name in a superclass is not
            // reached.
            Field field = clazz.getClass().getDeclaredField(fieldName);
            // Lets non-public fields be read; without it, Field.get on such a field throws
            // IllegalAccessException.
            field.setAccessible(true);
            // Primitive values come back boxed; for example, an int port of 8080 is returned as
            // Integer 8080.
            returnVal = field.get(clazz);
        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        return returnVal;
    }

    /**
     * 対象オブジェクトに対して任意のフィールドに値を設定する<br>
     *
     * @param clazz
     *            対象クラス
     * @param fieldName
     *            対象フィールド名
     * @param value
     *            設定する値
     */
    protected static void setObject(Object clazz, String fieldName, Object value) {
        try {
            // Same lookup rule as getObject: the field must be declared on the target's own
            // runtime class.
            Field f = clazz.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            // Field.set unboxes wrappers for primitive fields, so passing an Integer to an int
            // field works. A value of an incompatible type raises IllegalArgumentException, which
            // is rethrown below as OperationException. Passing null to an object field clears it,
            // which the writer's clear relies on.
            f.set(clazz, value);
        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchFieldException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
    }

    /**
     * 任意クラスのオブジェクトを生成する<br>
     * コンストラクタを持たないクラスの場合、(Class<?>[])nullと(Object[])nullを指定すること。
     *
     * @param paramClassName
     *            クラス名
     * @param conClassTypes
     *            コンストラクタの引数に与えるクラス型の配列
     * @param conVals
     *            コンストラクタの引数に与える値の配列
     * @return 生成されたオブジェクト
     */
    protected static Object createObject(String paramClassName,
            Class<?>[] conClassTypes, Object[] conVals) {
        Object createdObj;
        try {
            // Loads through the system class loader, so the class must be visible to it; an
            // unknown name surfaces as ClassNotFoundException and then as OperationException.
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Class<?> clazz = loader.loadClass(paramClassName);
            // getConstructor matches only public constructors whose parameter types equal
            // conClassTypes exactly; null types select the no-argument constructor.
            Constructor<?> constructor = clazz
                    .getConstructor(conClassTypes);
            // An exception thrown by the constructor itself arrives wrapped in
            // InvocationTargetException and is rethrown with that wrapper as the cause.
            createdObj = constructor.newInstance(conVals);

        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InstantiationException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        return createdObj;
    }

    /**
     * メソッドを実行する<br>
     * 引数を持たないメソッドの場合、(Class<?>[])nullと(Object[])nullを指定すること。
     *
     * @param obj
     *            対象オブジェクト
     * @param methodName
     *            対象メソッド名
     * @param conClassTypes
     *            メソッドの引数に与えるクラス型の配列
     * @param conVals
     *            メソッドの引数に与える値の配列
     * @return メソッドの戻り値(戻り値のないメソッドの場合はnull)
     */
    protected static Object invokeMethod(Object obj, String methodName,
            Class<?>[] conClassTypes, Object[] conVals) {
        Object returnObj = 0;
        try {
            Class<?> clazz = obj.getClass();
            // As with the field helpers, only methods declared on the object's own runtime class
            // are found. The parameter type array must match exactly, and null means no
            // parameters.
            Method method = clazz.getDeclaredMethod(methodName,
                    conClassTypes);
            // Allows non-public methods to be called; without it, invoke would throw
            // IllegalAccessException for them.
            method.setAccessible(true);
            // A void method yields null, and a primitive return comes back boxed; for example, an
            // int result from getPort arrives as an Integer.
            returnObj = method.invoke(obj, conVals);

        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        return returnObj;
    }

    /**
     * staticメソッドを実行する<br>
     * 引数を持たないメソッドの場合、(Class<?>[])nullと(Object[])nullを指定すること。
     *
     * @param className
     *            対象クラス
     * @param methodName
     *            対象メソッド名
     * @param conClassTypes
     *            メソッドの引数に与えるクラス型の配列
     * @param conVals
     *            メソッドの引数に与える値の配列
     * @return メソッドの戻り値(戻り値のないメソッドの場合はnull)
     */
    protected static Object invokeStaticMethod(String className,
            String methodName, Class<?>[] conClassTypes, Object[] conVals) {
        Object returnObj = 0;
        try {

            // Class.forName(String) resolves through the caller's class loader, unlike
            // createObject, which uses the system loader.
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getDeclaredMethod(methodName,
                    conClassTypes);
            method.setAccessible(true);
            // The null receiver is what makes this a static call, so methodName must name a static
            // method.
            returnObj = method.invoke(null, conVals);

        } catch (SecurityException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (ClassNotFoundException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalArgumentException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (IllegalAccessException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (InvocationTargetException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        } catch (NoSuchMethodException e) {
            SdkLog.e(TAG, e.getMessage());
            throw new OperationException(e);
        }
        return returnObj;
    }
}

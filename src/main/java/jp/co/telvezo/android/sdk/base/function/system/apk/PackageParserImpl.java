/*
 * Parses an APK file by driving the platform PackageParser class through reflection and reports
 * the package name found along with the file's absolute path. For a non-null file, the returned
 * Package has the path set. The name stays null when the file is missing, when a reflective step
 * fails, or when the result or its packageName field cannot be read. parseResult reads a public
 * field by name and returns null on failure.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * APK パッケージをパースするためのＡＰＩの実装です。
 *
 * <p>
 * リフレクション実装ですので、システムアップデートによってパースが正常に行えない場合があります。
 * その場合は、パッケージ名が null になります。
 * </p>
 *
 */
public class PackageParserImpl implements PackageParser {


    /**
     * ロガー用タグ
     */
    private static final String TAG = PackageParserImpl.class.getSimpleName();

    private static final String CLASS_PACKAGE_PARSER = "android.content.pm.PackageParser";
    private static final String METHOD_PARSE_PACKAGE = "parsePackage";
    private static final String FIELD_PACKAGE_NAME = "packageName";

    @Override
    public Package parsePackage(File file) {

        if (file == null) {
            throw new IllegalArgumentException();
        }

        final Package rv = new Package();
        // The absolute path fills archiveSourcePath and is also passed to the parser constructor
        // and to parsePackage.
        rv.archiveSourcePath = file.getAbsolutePath();

        // APK ファイルが存在しない場合はパスのみを設定して返します。
        if (!file.exists()) {
            return rv;
        }

        try {
            @SuppressWarnings("rawtypes")
            final Class packageParserCls = ClassLoader.getSystemClassLoader().loadClass(CLASS_PACKAGE_PARSER);
            @SuppressWarnings("rawtypes")
            final Constructor packageParserConstructor = packageParserCls.getConstructor(String.class);
            final Object packageParserObj = packageParserConstructor.newInstance(rv.archiveSourcePath);

            final DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            // getDeclaredMethod needs an exact match for the four parameter types. A different
            // signature raises NoSuchMethodException, which leaves the name null.
            final Method method = packageParserObj.getClass().getDeclaredMethod(METHOD_PARSE_PACKAGE,
                    new Class[] { File.class, String.class, DisplayMetrics.class, int.class });

            // Flags are passed as 0. Exceptions thrown inside the parser arrive as
            // InvocationTargetException and are handled by the catch below.
            final Object ret = method.invoke(packageParserObj, file, rv.archiveSourcePath, metrics, 0);
            rv.packageName = parsePackageName(ret);

        } catch (ClassNotFoundException
                | IllegalArgumentException
                | SecurityException
                | InstantiationException
                | IllegalAccessException
                | InvocationTargetException
                | NoSuchMethodException e) {
            // Failures are logged without the exception, and the Package with only its path set is
            // still returned.
            SdkLog.w(TAG, "parse failed");
        }

        return rv;
    }

    private String parsePackageName(Object packageParser) {
        return parseResult(packageParser, FIELD_PACKAGE_NAME);
    }

    private <T> T parseResult(Object obj, String name) {
        T rv = null;

        // A null parse result yields null without logging.
        if (obj != null) {
            try {
                final Field field = obj.getClass().getField(name);

                @SuppressWarnings("unchecked")
                final T param = (T) field.get(obj);
                rv = param;

            } catch (IllegalArgumentException
                    | SecurityException
                    | IllegalAccessException
                    | NoSuchFieldException e) {
                SdkLog.w(TAG, "parse failed : " + name);
            }
        }
        return rv;
    }
}

package jp.co.telvezo.android.sdk.base.function.system.apk;

import java.io.File;

/**
 * APK パッケージをパースするためのＡＰＩインターフェイスです。
 *
 * <p>
 * リフレクション実装ですので、システムアップデートによってパースが正常に行えない場合があります。
 * その場合は、パッケージ名が null になります。
 * </p>
 *
 */
public interface PackageParser {

    /**
     * パッケージ情報
     */
    public static class Package {
        /** APK のパス */
        public String archiveSourcePath;
        /** パッケージ名 */
        public String packageName;

        /**
         * The constructor is package-private, so only this package creates instances, and it fills
         * in the fields.
         */
        Package() {}
    }

    /**
     * APK ファイルをパースします。
     *
     * @param file パース対象の APK ファイルを指定します。
     * @return パッケージ情報。パースが正常に行えない場合は、パッケージ名が null.
     * @throws IllegalArgumentException file が null の場合は、発生します。
     */
    Package parsePackage(File file);
}

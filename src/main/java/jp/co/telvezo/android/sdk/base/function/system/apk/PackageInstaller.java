package jp.co.telvezo.android.sdk.base.function.system.apk;

import java.io.File;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * サイレントにアプリケーションのAPKインストール・削除を行うAPIです。
 * 
 * <p>
 * 本APIはシステム権限を必要とします。 システム権限を取得できない場合は、 {@link SystemUnsignedException} をスローします。
 * </p>
 * 
 */
public interface PackageInstaller {

    /**
     * パッケージをサイレントにインストールします。
     * 
     * @param file インストール対象のAPKファイル
     * @throws SystemUnsignedException システム権限を取得できなかった。
     */
    void install(File file) throws SystemUnsignedException;

    /**
     * パッケージをサイレントにアンインストールします。
     * 
     * @param packageName アンインストール対象のパッケージ名
     * @throws SystemUnsignedException システム権限を取得できなかった。
     */
    void uninstall(String packageName) throws SystemUnsignedException;
}

package jp.co.telvezo.android.sdk.base.function.system.apk;

/**
 * インストールされたパッケージ情報を取得するための
 * インターフェイスです。
 *
 */
public interface PackageInformationLoader {
    /**
     * インストールされたパッケージ情報を取得し、その総体を返します。
     * @return インストールされたパッケージ情報の総体
     */
    InstalledPackage getInstalledPackage();
}

package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.pm.PackageManager;

/**
 * {@link PackageInformationLoader} のファクトリです。
 *
 */
public final class PackageInformationLoaderFactory {
    private final PackageManager mPackageManager;

    /**
     * @param packageManager パッケージマネージャ (null 不可)
     */
    public PackageInformationLoaderFactory(PackageManager packageManager) {
        // Rejecting null here means that every loader this factory creates has a package manager.
        if (packageManager == null) {
            throw new IllegalArgumentException();
        }

        mPackageManager = packageManager;
    }

    /**
     * {@link PackageInformationLoader} を生成します。
     * @return {@link PackageInformationLoader} のインスタンス
     */
    public PackageInformationLoader create() {
        // Each call returns a new loader that shares the same PackageManager.
        return new PackageInformationLoaderImpl(mPackageManager);
    }
}

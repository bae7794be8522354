/*
 * Builds an InstalledPackage by asking PackageManager for every installed package with flags 0.
 * Each entry, with its display label, becomes a PackageInformation, in the order the list returns
 * them.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * {@link PackageInformationLoader} の実装クラスです。
 *
 */
final class PackageInformationLoaderImpl implements PackageInformationLoader {
    private final PackageManager mPackageManager;

    /**
     * @param packageManager パッケージマネージャ
     */
    PackageInformationLoaderImpl(PackageManager packageManager) {
        mPackageManager = packageManager;
    }

    @Override
    public InstalledPackage getInstalledPackage() {
        List<PackageInfo> src = mPackageManager.getInstalledPackages(0);

        PackageInformation[] infos = new PackageInformation[src.size()];
        for (int i = 0; i < infos.length; ++i) {
            PackageInfo info = src.get(i);

            infos[i] = new PackageInformation(mPackageManager.getApplicationLabel(info.applicationInfo).toString(),
                    info);
        }

        // Arrays.asList yields a fixed-size list; an empty source gives an empty iteration.
        return new InstalledPackage(Arrays.asList(infos));
    }

}

/*
 * Wraps a list of PackageInformation so that callers can walk the installed packages with a
 * for-each loop, using the list's own iterator.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import java.util.Iterator;
import java.util.List;

/**
 * インストールされているパッケージ情報をまとめたクラスです。
 *
 */
public final class InstalledPackage implements Iterable<PackageInformation> {
    private final List<PackageInformation> mPackage;

    /**
     * このクラスは {@link PackageInformationLoader} で生成されます。
     * @param packageInformation パッケージ情報のリスト
     */
    InstalledPackage(List<PackageInformation> packageInformation) {
        // The list itself is kept, not copied.
        mPackage = packageInformation;
    }

    @Override
    public Iterator<PackageInformation> iterator() {
        return mPackage.iterator();
    }
}

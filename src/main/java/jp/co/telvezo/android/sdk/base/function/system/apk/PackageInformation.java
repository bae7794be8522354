/*
 * Holds one installed package's label, name, version, install and update times and APK file. It is
 * built either from explicit values or from an Android PackageInfo. Both constructors pass through
 * initialize, which rejects a null label or package name and clones the two Calendar values, so
 * later changes to the caller's Calendar objects do not reach this object. The PackageInfo path
 * reads the two time fields by reflection and stores null when a field cannot be read. equals and
 * hashCode cover every stored field, and treat two nulls in a nullable field as equal.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.pm.PackageInfo;

import java.io.File;
import java.util.Calendar;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * パッケージ情報を格納するためのクラスです。
 *
 */
public final class PackageInformation {
    /**
     * ロガー用タグ
     */
    private static final String TAG =  PackageInformation.class.getName();

    /**
     * Public field names of PackageInfo, looked up by reflection in readDateTimeField.
     */
    private static final String FIELD_FIRST_INSTALL_TIME = "firstInstallTime";
    private static final String FIELD_LAST_UPDATE_TIME = "lastUpdateTime";

    private String mLabel;
    private String mPackageName;
    private int mVersionCode;
    private String mVersionName;
    private Calendar mFirstInstallDateTime;
    private Calendar mLastUpdateDateTime;
    private File mSourceFile;

    /**
     * @param label 表示用ラベル (null 不可)
     * @param packageName パッケージ名 (null 不可)
     * @param versionCode バージョンコード
     * @param versionName バージョン名
     * @param firstInstallDateTime 初回インストール日時 (null 可)
     * @param lastUpdateDateTime 最終更新日時 (null 可)
     * @param sourceFile APK ファイル (null 可)
     */
    private void initialize(String label, String packageName, int versionCode, String versionName,
                Calendar firstInstallDateTime, Calendar lastUpdateDateTime, File sourceFile) {

        // Label and packageName are the only required values. equals and hashCode call methods on
        // them without null checks and rely on this rule.
        if (label == null) {
            throw new IllegalArgumentException("PackageInformation: label must not be null");
        }
        if (packageName == null) {
            throw new IllegalArgumentException("PackageInformation: packageName must not be null");
        }

        mLabel = label;
        mPackageName = packageName;
        mVersionCode = versionCode;
        mVersionName = versionName;

        if (firstInstallDateTime == null) {
            mFirstInstallDateTime = null;

        } else {
            // Cloned so that the caller cannot shift the stored time by changing the Calendar it
            // passed in.
            mFirstInstallDateTime = (Calendar) firstInstallDateTime.clone();

        }
        if (lastUpdateDateTime == null) {
            mLastUpdateDateTime = null;

        } else {
            mLastUpdateDateTime = (Calendar) lastUpdateDateTime.clone();

        }
        if (sourceFile == null) {
            mSourceFile = null;

        } else {
            // The File is stored as given; a java.io.File cannot be changed after it is
            // constructed.
            mSourceFile = sourceFile;

        }
    }

    /**
     * 直接的なコンストラクタです。
     * label と packageName に null は渡せません。
     * @param label 表示用ラベル (null 不可)
     * @param packageName パッケージ名 (null 不可)
     * @param versionCode バージョンコード
     * @param versionName バージョン名
     * @param firstInstallDateTime 初回インストール日時 (null 可)
     * @param lastUpdateDateTime 最終更新日時 (null 可)
     * @param sourceFile APK ファイル (null 可)
     */
    public PackageInformation(String label, String packageName, int versionCode, String versionName,
            Calendar firstInstallDateTime, Calendar lastUpdateDateTime, File sourceFile) {
        initialize(label, packageName, versionCode, versionName,
                firstInstallDateTime, lastUpdateDateTime, sourceFile);

    }

    /**
     * {@link PackageInfo} からパッケージ情報を生成します。
     * 日時フィールドが取得できない場合はログを出力し、その日時は null になります。
     * @param label 表示用ラベル (string)
     * @param info パッケージ情報 (null 不可)
     */
    public PackageInformation(String label, PackageInfo info) {
        // Checked before initialize because the arguments below dereference info.
        if (info == null) {
            throw new IllegalArgumentException("PackageInformation: info must not be null");
        }
        initialize(label, info.packageName, info.versionCode, info.versionName,
                readDateTimeField(info, FIELD_FIRST_INSTALL_TIME),
                readDateTimeField(info, FIELD_LAST_UPDATE_TIME),
                new File(info.applicationInfo.sourceDir));
    }

    private static Calendar readDateTimeField(PackageInfo info, String name) {
        Calendar firstInstallDateTime;
        try {
            // フィールドはリフレクションで読み出す
            long l = info.getClass().getField(name).getLong(info);
            Calendar cal = java.util.Calendar.getInstance();
            cal.setTimeInMillis(l);
            firstInstallDateTime = cal;
        } catch (NoSuchFieldException e) {
            SdkLog.i(TAG, e.toString());
            firstInstallDateTime = null;
        } catch (IllegalAccessException e) {
            SdkLog.w(TAG, e.toString());
            firstInstallDateTime = null;
        }
        return firstInstallDateTime;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    /**
     * @return 初回インストール日時。取得できなかった場合は null
     */
    public Calendar getFirstInstallDateTime() {
        return mFirstInstallDateTime;
    }

    /**
     * @return 最終更新日時。取得できなかった場合は null
     */
    public Calendar getLastUpdateDateTime() {
        return mLastUpdateDateTime;
    }

    public final File getSourceFile() {
        return mSourceFile;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret;
        if (this == obj) {
            ret = true;

        } else if (!(obj instanceof PackageInformation)) {
            ret = false;

        } else {
            PackageInformation o = (PackageInformation) obj;

            // Label and package name are compared directly because initialize guarantees they are
            // non-null. The remaining reference fields go through nullableEquals.
            ret = mLabel.equals(o.mLabel)
                && mPackageName.equals(o.mPackageName)
                && mVersionCode == o.mVersionCode
                && nullableEquals(mVersionName, o.mVersionName)
                && nullableEquals(mFirstInstallDateTime, o.mFirstInstallDateTime)
                && nullableEquals(mLastUpdateDateTime, o.mLastUpdateDateTime)
                && nullableEquals(mSourceFile, o.mSourceFile);
        }
        return ret;
    }

    /**
     * @param l left-hand-side
     * @param r right-hand-side
     * @return true if l and r are equivalent, otherwise false.
     */
    private boolean nullableEquals(Object l, Object r) {
        // Two nulls count as equal; a null against a non-null value does not.
        return (l == null) ? (r == null) : (l.equals(r));
    }

    @Override
    public int hashCode() {
        // Sums the field hashes, multiplying all but the label by the same factor and using 0 for
        // null fields; int overflow wraps silently. With only the label, the name and versionCode
        // 3 set, the result is label.hashCode() + name.hashCode()*50123 + 3*50123. It uses the
        // same fields as equals, so equal objects get equal hashes.
        return mLabel.hashCode()
                + mPackageName.hashCode() * 50123
                + mVersionCode * 50123
                + (mVersionName == null ? 0 : mVersionName.hashCode()) * 50123
                + (mFirstInstallDateTime == null ? 0 : mFirstInstallDateTime.hashCode()) * 50123
                + (mLastUpdateDateTime == null ? 0 : mLastUpdateDateTime.hashCode()) * 50123
                + (mSourceFile == null ? 0 : mSourceFile.hashCode()) * 50123;
    }
}

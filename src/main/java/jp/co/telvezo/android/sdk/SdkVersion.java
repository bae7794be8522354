/*
 * Holds a major.minor.patch version with an optional extra label and gives it value semantics.
 * getCurrentVersion parses the string constants in SdkBuild into an instance. equals and hashCode
 * use all four fields, and compareTo orders by major, then minor, then patch, then label. Both
 * constructors go through initialize, so the numeric fields are never null or negative once an
 * object exists.
 */
package jp.co.telvezo.android.sdk;

/**
 * <pre>
 * Mopitaのバージョンを扱うためのクラス。
 * </pre>
 *
 */
public final class SdkVersion implements Comparable<SdkVersion> {
    private Integer mMajor;
    private Integer mMinor;
    private Integer mPatch;
    /**
     * Null when the three-argument constructor is used.
     */
    private String mExtra;
    
    /**
     * Shared by both constructors. Zero is accepted, but any negative component throws
     * IllegalArgumentException before a field is assigned.
     */
    private void initialize(int major, int minor, int patch) {
        if ((major < 0) || (minor < 0) || (patch < 0)) {
            throw new IllegalArgumentException("version number must not be negative.");
        }
        mMajor = major;
        mMinor = minor;
        mPatch = patch;
    }
    
    /**
     * コンストラクタ
     * 
     * @param major : メジャー
     * @param minor : マイナー
     * @param patch : パッチ
     */
    public SdkVersion(int major, int minor, int patch) {
        initialize(major, minor, patch);
    }
    
    /**
     * コンストラクタ
     * 
     * @param major : メジャー
     * @param minor : マイナー
     * @param patch : パッチ
     * @param extra : 次バージョンのベースlabel
     */
    public SdkVersion(int major, int minor, int patch, String extra) {
        initialize(major, minor, patch);
        mExtra = extra;
    }
    
    /**
     * <pre>
     * Build用バージョン取得
     * 
     * SdkBuildからバージョンを取得してインスタンスを作成します。
     * </pre>
     * 
     * @return 現在のバージョンに対応したインスタンス
     */
    public static SdkVersion getCurrentVersion() {
        // Integer.parseInt throws NumberFormatException if a SdkBuild constant is not a plain
        // decimal number. The constants 1, 8 and 35 give major 1, minor 8 and patch 35.
        int major = Integer.parseInt(SdkBuild.MAJOR_VERSION);
        int minor = Integer.parseInt(SdkBuild.MINOR_VERSION);
        int patch = Integer.parseInt(SdkBuild.PATCH_VERSION);
        // The four-argument constructor is chosen only when SdkBuild reports a non-empty label, so
        // a build without one gets a null extra.
        return (!SdkBuild.isValidExtraVersion()) ?
                new SdkVersion(major, minor, patch) : new SdkVersion(major, minor, patch,
                        SdkBuild.EXTRA_VERSION);
    }
    
    /**
     * <pre>
     * メジャーバージョンを取得する。
     * </pre>
     * 
     * @return メジャーバージョン。
     */
    public int getMajorVersion() {
        return mMajor;
    }
    
    /**
     * <pre>
     * マイナーバージョンを取得する。
     * </pre>
     * 
     * @return マイナーバージョン。
     */
    public int getMinorVersion() {
        return mMinor;
    }
    
    /**
     * <pre>
     * パッチバージョンを取得する。
     * </pre>
     * 
     * @return パッチバージョン。
     */
    public int getPatchVersion() {
        return mPatch;
    }
    
    /**
     * バージョンの内容を文字列化する
     * 
     * @return 文字列化したバージョン
     */
    public String toString() {
        // Joins the numbers with dots, so major 1, minor 8 and patch 35 give 1.8.35. A dot and the
        // SdkBuild label follow only when SdkBuild reports one.
        StringBuffer buf = new StringBuffer();
        buf.append(mMajor);
        buf.append(".");
        buf.append(mMinor);
        buf.append(".");
        buf.append(mPatch);
        if (SdkBuild.isValidExtraVersion()) {
            buf.append(".");
            buf.append(SdkBuild.EXTRA_VERSION);
        }
        return buf.toString();
    }
    
    /**
     * ハッシュコード生成
     * 
     * @return ハッシュコード
     */
    public int hashCode() {
        // Folds the four fields with multiplier 31, and a null field adds 0. For 1.8.35 with no
        // extra the result goes 1, 32, 1000, 31035, 962085.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMajor == null) ? 0 : mMajor.hashCode());
        result = prime * result + ((mMinor == null) ? 0 : mMinor.hashCode());
        result = prime * result + ((mPatch == null) ? 0 : mPatch.hashCode());
        result = prime * result + ((mExtra != null) ? mExtra.hashCode() : 0);
        return result;
    }
    
    /**
     * 同一確認
     * 
     * @param obj 比較対称
     * @return true 等しい、false 等しくない。
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        SdkVersion other = (SdkVersion) obj;
        if (!mMajor.equals(other.mMajor)) {
            return false;
        }
        if (!mMinor.equals(other.mMinor)) {
            return false;
        }
        if (!mPatch.equals(other.mPatch)) {
            return false;
        }
        // A null extra only matches another null extra.
        if (mExtra == null && other.mExtra != null) {
            return false;
        }
        // This label is known to be non-null here, so String.equals also returns false when the
        // other label is null.
        if (mExtra != null && !mExtra.equals(other.mExtra)) {
            return false;
        }
        return true;
    }
    
    /**
     * <pre>
     * バージョンの大小判定
     * </pre>
     *
     * @param other
     * @return 同じなら0、受け取ったバージョンより大きいなら正の値、小さいなら負の値
     */
    public int compareTo(SdkVersion other) {
        // The first differing component decides. 1.9.0 is greater than 1.8.35 because minor 9
        // beats 8 before patch is looked at. other must not be null.
        int major = mMajor.compareTo(other.mMajor);
        if (major != 0) {
            return major;
        }
        int minor = mMinor.compareTo(other.mMinor);
        if (minor != 0) {
            return minor;
        }
        int patch = mPatch.compareTo(other.mPatch);
        if (patch != 0) {
            return patch;
        }
        // A null label compares as an empty string, so a version with any non-empty label sorts
        // after the same numbers without one. Labels are ordered by String.compareTo.
        String thisExtra = mExtra != null ? mExtra : "";
        String otherExtra = other.mExtra != null ? other.mExtra : "";
        int extra = thisExtra.compareTo(otherExtra);
        if (extra != 0) {
            return extra;
        }
        return 0;
    }
}

/*
 * Maps readable names to Android API level integers as public int constants, with no methods or
 * state, so version checks can compare against a name rather than a bare literal.
 */
package jp.co.telvezo.android.sdk.base.function.common;

/**
 * Androidのバージョンに影響のあるAPIの判断に利用する。
 *<ul>
 * <li>公式バージョン {@linkplain android.os.Build.VERSION_CODES }</li>
 *</ul>
 */
public class ApiVersion {
    public static final int API_VERSION_ECLARE = 7;
    public static final int API_VERSION_FROYO = 8;
    public static final int API_VERSION_GB = 9;
    public static final int API_VERSION_GB_MR1 = 10;
    public static final int API_VERSION_HCB = 11;
    public static final int API_VERSION_HCB_MR1 = 12;
    public static final int API_VERSION_HCB_MR2 = 13;
    public static final int API_VERSION_ICS = 14;
    public static final int API_VERSION_ICS_MR1 = 15;
    public static final int API_VERSION_JB = 16;
    public static final int API_VERSION_JB_MR1 = 17;
    public static final int API_VERSION_JB_MR2 = 18;
    public static final int API_VERSION_KITKAT = 19;
    /**
     * The values run 7 through 19 and then jump to 21, so no constant here holds level 20.
     */
    public static final int API_VERSION_LOLLIPOP = 21;
}

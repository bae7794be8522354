package jp.co.telvezo.android.sdk;

/**
 * <pre>
 * Mopitaのビルド情報を扱うためのクラス
 * </pre>
 *
 */
public class SdkBuild {
    
    /**
     * The three parts are kept as strings and parsed with Integer.parseInt in
     * SdkVersion.getCurrentVersion, so each must hold a non-negative decimal integer.
     */
    public static final String MAJOR_VERSION = "1";
    
    public static final String MINOR_VERSION = "8";
    
    public static final String PATCH_VERSION = "35";
    
    /**
     * <pre>
     * バージョンに該当するリビジョン
     * </pre>
     *
     */
    public static final String REVISION = "4339";
    
    /**
     * <pre>
     * branch は ""
     * </pre>
     *
     */
    public static final String EXTRA_VERSION = "";
    
    /**
     * <pre>
     * Extraバージョンが設定されているかどうかを表します。
     * </pre>
     * 
     * @return Extraバージョンを使用する場合はtrue
     */
    public static boolean isValidExtraVersion() {
        // An empty string counts as no extra version, so toString prints only major.minor.patch.
        return (EXTRA_VERSION != null && EXTRA_VERSION.length() > 0);
    }
}

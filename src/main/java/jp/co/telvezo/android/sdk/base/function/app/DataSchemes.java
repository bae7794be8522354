package jp.co.telvezo.android.sdk.base.function.app;

/**
 * <pre>
 *  データスキームを保持するクラス.
 * </pre>
 *
 */
public class DataSchemes {
    
    /** 読み取りスキーム */
    public static final String SCHEME_FILE = "file";
}

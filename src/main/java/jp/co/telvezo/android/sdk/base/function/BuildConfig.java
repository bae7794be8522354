package jp.co.telvezo.android.sdk.base.function;

/**
 * <pre>
 * 共有クラスのビルド設定。
 * </pre>
 *
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}

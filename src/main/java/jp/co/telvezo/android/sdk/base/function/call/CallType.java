package jp.co.telvezo.android.sdk.base.function.call;

/**
 * 通話タイプ。
 * <p>
 * 発着信時における区分
 * </p>
 * 
 */
public enum CallType {

    /**
     * 着信。
     */
    INCOMING,

    /**
     * 発信。
     */
    OUTGOING,

    /**
     * 不在着信。
     */
    MISSED;
}

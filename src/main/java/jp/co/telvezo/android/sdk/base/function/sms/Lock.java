package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * ロックされているかどうかを表す列挙型。
 * The enumerate which represents whether if message is locked or not.
 *
 */
public enum Lock {
    /**
     * On save, UNLOCK is written as 0 and LOCK as 1. On load, only 0 and 1 are accepted.
     */
    UNLOCK,
    LOCK,
}

package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * Messageのステータスを表す列挙型。
 * The enumerate which represents status of message.
 *
 */
public enum Status {
    /**
     * Written to the status column as -1, 0, 32 and 64, in this order.
     */
    STATUS_NONE, STATUS_COMPLETE, STATUS_PENDING, STATUS_FAILED,
}

package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * メッセージボックスの種類を表す列挙型。
 * The enumerate which represents kinds of Message box.
 *
 */
public enum MessageType {
    /** すべて All */
    MESSAGE_TYPE_ALL,
    /** 受信箱 Inbox */
    MESSAGE_TYPE_INBOX,
    /** 送信済 Sent */
    MESSAGE_TYPE_SENT,
    /** 下書き Draft */
    MESSAGE_TYPE_DRAFT,
    /** 送信待ち Outbox */
    MESSAGE_TYPE_OUTBOX,
    /** 送信失敗 Failed */
    MESSAGE_TYPE_FAILED,
    /** 送信保留 Queued */
    MESSAGE_TYPE_QUEUED,
}

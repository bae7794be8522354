package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * Messageが既読か未読を表す列挙型。
 * The enumerate which represents Read or Unread of message.
 *
 */
public enum Read {
    /** 未読 Unread */
    UNREAD,

    /** 既読 Already Read */
    ALREADY_READ,
}

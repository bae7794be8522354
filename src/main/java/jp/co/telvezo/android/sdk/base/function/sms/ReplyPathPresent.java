package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * 返信経路の存在有無を表す列挙型。
 * The enumerate which represents existence of reply path.
 *
 */
public enum ReplyPathPresent {
    /**
     * NOT_EXIST maps to 0 and EXIST to 1 in the reply_path_present column.
     */
    NOT_EXIST, EXIST,
}

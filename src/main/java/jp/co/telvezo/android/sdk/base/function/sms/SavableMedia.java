package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * 保存することができるメディアのラッパーを表すインターフェース。 查看MessageListSaver.
 * The interface which represents a wrapper of the media which can be saved.
 *
 * @see MessageListSaver
 */
public interface SavableMedia {

    /**
     * MessageListをメディアに保存する。
     * Saves the MessageList into the media.
     *
     * @param messageList
     *            Saving message list.
     */
    public void save(MessageList messageList);
}

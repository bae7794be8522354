package jp.co.telvezo.android.sdk.base.function.sms;

/**
 * 読み込むことができるメディアのラッパーを表すインターフェース。 查看MessageListLoader.
 * The interface which represents a wrapper of the media which can be loaded.
 *
 * @see MessageListLoader
 */
public interface LoadableMedia {

    /**
     * ローカルメディアから全てのMessageを読み込む。
     * Loads all messages from the local storage.
     *
     * @param messageList
     *            Stores the result.
     */
    public void load(MessageList messageList);
}

package jp.co.telvezo.android.sdk.base.function.sms;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * LoadableMediaからMessageListを読み込むクラスである。
 * This class loads MessageList from the LoadableMedia.
 *
 */
public class MessageListLoader {

    private static final String TAG = MessageListLoader.class.getName();

    /** メッセージの一覧を保持するMessageListインスタンスへの参照を保持する */
    private MessageList mMessageList = null;

    /**
     * 初期化する。
     * Initializes the instance.
     *
     * @param messageList
     *            Locates the message list.
     */
    public MessageListLoader(MessageList messageList) {
        // A null list is accepted here and rejected only when load is called.
        this.mMessageList = messageList;
    }

    /**
     * LoadableMediaから全てのMessageを取得する。
     * Loads all messages from the LoadableMedia.
     *
     * @param loadableMedia
     *            LoadableMedia
     */
    public void load(LoadableMedia loadableMedia) {
        SdkLog.i(TAG, "ENTER load");

        // The media is checked before the list, so when both are null the media error is reported.
        if (loadableMedia == null) {
            SdkLog.w(TAG, "LoadableMedia is null.");
            throw new IllegalArgumentException("LoadableMedia is null.");
        }

        if (mMessageList == null) {
            SdkLog.w(TAG, "MessageList is null.");
            throw new IllegalArgumentException("MessageList is null.");
        }

        /* 引数で受け取ったLoadableMediaのloadメソッドで取得 */
        loadableMedia.load(mMessageList);
    }

}

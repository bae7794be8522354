package jp.co.telvezo.android.sdk.base.function.sms;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * MessageListをSavableMediaに保存するクラスである。
 * This class saves the MessageList to SavableMedia.
 *
 */
public class MessageListSaver {

    private static final String TAG = MessageListSaver.class.getName();

    /** メッセージ一覧を保持するMessageListへの参照を保持する */
    private MessageList mMessageList = null;

    /**
     * 初期化する。
     * Initializes the instance.
     *
     * @param messageList
     *            Saving message list which will be set.
     */
    public MessageListSaver(MessageList messageList) {
        // A null list is accepted here and rejected only when save is called.
        this.mMessageList = messageList;
    }

    /**
     * MessageListをSavableMediaに保存する。
     * Saves the MessageList into the SavableMedia.
     *
     * @param savableMedia
     *            SavableMedia.
     */
    public void save(SavableMedia savableMedia) {
        SdkLog.i(TAG, "ENTER save");

        // The media is checked before the list, so when both are null the media error is reported.
        if (savableMedia == null) {
            SdkLog.w(TAG, "SavableMedia is null.");
            throw new IllegalArgumentException("SavableMedia is null.");
        }

        if (mMessageList == null) {
            SdkLog.w(TAG, "MessageList is null.");
            throw new IllegalArgumentException("MessageList is null.");
        }

        /* 引数で受け取ったSavableMediaのsaveメソッドでメッセージ一覧を保存する */
        savableMedia.save(mMessageList);
    }

}

package jp.co.telvezo.android.sdk.base.function.sms;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Messageの一覧を保持する。
 * Keeps the list of messages.
 *
 */
public class MessageList implements Iterable<Message> {

    private static final String TAG = MessageList.class.getName();

    /** メッセージの情報を保持するメンバ */
    private LinkedList<Message> mMessages = new LinkedList<Message>();

    /**
     * Messageを追加する。
     * Adds the message.
     *
     * @param message
     *            Added message.
     */
    public void addMessage(Message message) {
        SdkLog.i(TAG, "ENTER addMessage");
        mMessages.add(message);
    }

    /**
     * 最初の要素を返すイテレータを返す。
     * Returns an iterator over the list of MessageList.
     *
     * @return Returns an iterator which starts from first element.
     */
    @Override
    public Iterator<Message> iterator() {
        SdkLog.i(TAG, "ENTER iterator");
        // The returned iterator works on the live list. Calling addMessage while iterating fails
        // on the next step of the iterator.
        return mMessages.iterator();
    }

    /**
     * リストのサイズを返す。
     * Returns the size of MessageList.
     *
     * @return int The size of MessageList.
     */
    public int size() {
        SdkLog.i(TAG, "ENTER size");
        return mMessages.size();
    }

}

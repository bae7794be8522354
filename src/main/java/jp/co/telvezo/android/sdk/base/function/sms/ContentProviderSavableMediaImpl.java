/*
 * Writes each Message of a MessageList into the SMS content provider as one insert per message, in
 * list order. Every non-null field becomes a column in a ContentValues, and enum fields are turned
 * back into the numeric codes that load reads. The message type also chooses the folder URI for
 * the insert. A failed insert stops the loop with UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.net.Uri;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContentProviderを使ってのSavableMediaの実現する。
 */
/* package */class ContentProviderSavableMediaImpl implements SavableMedia {

    private static final String TAG = ContentProviderSavableMediaImpl.class
            .getName();

    /**
     * Set once by the constructor; the factory passes it only after checking it is not null.
     */
    private ContentResolver mContentResolver = null;

    public ContentProviderSavableMediaImpl(ContentResolver contentResolver) {
        this.mContentResolver = contentResolver;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(MessageList messageList) {

        SdkLog.i(TAG, "ENTER save");

        /* messageListの全Messageを保存する */
        for (Message message : messageList) {

            /* 格納先 */
            ContentValues cv = new ContentValues();

            // Only non-null fields are put, so an unset field leaves its column out of the insert
            // instead of writing null. A message with no fields set produces an empty
            // ContentValues.
            if (message.getThreadId() != null) {
                cv.put(Message.THREAD_ID, message.getThreadId());
            }
            if (message.getAddress() != null) {
                cv.put(Message.ADDRESS, message.getAddress());
            }
            if (message.getPersonId() != null) {
                cv.put(Message.PERSON_ID, message.getPersonId());
            }
            if (message.getDate() != null) {
                // The date is written as a string of epoch milliseconds, while load reads it back
                // with getLong.
                cv.put(Message.DATE,
                        Long.toString(message.getDate().getTimeInMillis()));
            }
            if (message.getProtocol() != null) {
                cv.put(Message.PROTOCOL, message.getProtocol());
            }
            if (message.getRead() != null) {
                // The read state is written as 0 for UNREAD and 1 for ALREADY_READ, the inverse of
                // the mapping in load.
                switch (message.getRead()) {
                case UNREAD:
                    /* 未読 Unread */
                    cv.put(Message.READ, Integer.valueOf(0));
                    break;
                case ALREADY_READ:
                    /* 既読 Already Read */
                    cv.put(Message.READ, Integer.valueOf(1));
                    break;
                default:
                    break;
                }
            }
            if (message.getStatus() != null) {
                // The status is written as -1, 0, 32 or 64, the codes that load accepts.
                switch (message.getStatus()) {
                case STATUS_NONE:
                    /* なし None */
                    cv.put(Message.STATUS, Integer.valueOf(-1));
                    break;
                case STATUS_COMPLETE:
                    /* 送信完了 Complete */
                    cv.put(Message.STATUS, Integer.valueOf(0));
                    break;
                case STATUS_PENDING:
                    /* 保留 Pending */
                    cv.put(Message.STATUS, Integer.valueOf(32));
                    break;
                case STATUS_FAILED:
                    /* 送信失敗 Error */
                    cv.put(Message.STATUS, Integer.valueOf(64));
                    break;
                default:
                    break;
                }
            }
            // uri stays the base sms uri when the type is null, so the provider applies its own
            // default type.
            Uri uri = Uri.parse("content://sms");
            if (message.getType() != null) {
                switch (message.getType()) {
                case MESSAGE_TYPE_ALL:
                    /* すべて All */
                    cv.put(Message.TYPE, "0");
                    uri = Uri.parse("content://sms");
                    break;
                case MESSAGE_TYPE_INBOX:
                    /* 受信箱 Inbox */
                    cv.put(Message.TYPE, "1");
                    uri = Uri.parse("content://sms/inbox");
                    break;
                case MESSAGE_TYPE_SENT:
                    /* 送信済 Sent */
                    cv.put(Message.TYPE, "2");
                    uri = Uri.parse("content://sms/sent");
                    break;
                case MESSAGE_TYPE_DRAFT:
                    /* 下書き Draft */
                    cv.put(Message.TYPE, "3");
                    uri = Uri.parse("content://sms/draft");
                    break;
                case MESSAGE_TYPE_OUTBOX:
                    /* 送信待ち Outbox */
                    cv.put(Message.TYPE, "4");
                    uri = Uri.parse("content://sms/outbox");
                    break;
                case MESSAGE_TYPE_FAILED:
                    /* 送信失敗 Failed */
                    cv.put(Message.TYPE, "5");
                    uri = Uri.parse("content://sms/failed");
                    break;
                case MESSAGE_TYPE_QUEUED:
                    /* 送信保留 Queued */
                    cv.put(Message.TYPE, "6");
                    uri = Uri.parse("content://sms/queued");
                    break;
                default:
                    break;
                }
            }
            if (message.getReplyPathPresent() != null) {
                // The reply path is written as 0 for NOT_EXIST and 1 for EXIST.
                switch (message.getReplyPathPresent()) {
                case NOT_EXIST:
                    /* 返信不可 Not Exist */
                    cv.put(Message.REPLY_PATH_PRESENT, Integer.valueOf(0));
                    break;
                case EXIST:
                    /* 返信可能 Exist */
                    cv.put(Message.REPLY_PATH_PRESENT, Integer.valueOf(1));
                    break;
                default:
                    break;
                }
            }
            if (message.getSubject() != null) {
                cv.put(Message.SUBJECT, message.getSubject());
            }
            if (message.getBody() != null) {
                cv.put(Message.BODY, message.getBody());
            }
            if (message.getServiceCenter() != null) {
                cv.put(Message.SERVICE_CENTER, message.getServiceCenter());
            }
            if (message.getLocked() != null) {
                // The lock state is written as 0 for UNLOCK and 1 for LOCK.
                switch (message.getLocked()) {
                case UNLOCK:
                    /* アンロック Unlock */
                    cv.put(Message.LOCKED, Integer.valueOf(0));
                    break;
                case LOCK:
                    /* ロック Lock */
                    cv.put(Message.LOCKED, Integer.valueOf(1));
                    break;
                default:
                    break;
                }
            }

            // Each message is inserted separately, so an empty list performs no insert. Messages
            // inserted before a failing one remain in the provider.
            try {
                /*
                 * スマートフォンのSMSデータベースに情報をinsertする。 Insert to sms database of
                 * smart phone.
                 */
                mContentResolver.insert(uri, cv);
            } catch (SQLException e) {
                /* Uri発行に失敗したときはException発行 */
                SdkLog.e(TAG, "SQLException.");
                // A SQLException aborts the rest of the list and is rethrown as
                // UnsupportedOperationException with the original as its cause.
                throw new UnsupportedOperationException(e);
            }
        }
    }

}

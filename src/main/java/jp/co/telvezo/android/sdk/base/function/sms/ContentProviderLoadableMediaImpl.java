/*
 * Reads every row of the SMS content provider and turns each row into a Message that it appends to
 * the caller's MessageList. Each row is read column by column, and an absent or null column leaves
 * that field unset. Numeric codes for read, status, type, reply path and lock become enum values.
 * An unknown code logs a warning and drops the whole row. A query failure becomes
 * UnsupportedOperationException, while a null cursor loads nothing and reports nothing.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContentProviderを使ってのLoadableMediaの実現する。
 */
/* package */class ContentProviderLoadableMediaImpl implements LoadableMedia {

    private static final String TAG = ContentProviderLoadableMediaImpl.class
            .getName();

    /**
     * Set once by the constructor and never replaced; the factory passes it only after checking it
     * is not null.
     */
    private ContentResolver mContentResolver = null;

    /**
     * There is no null check here; this package-private class is created through
     * ContentProviderLoadableMediaFactory, which rejects a null resolver.
     */
    public ContentProviderLoadableMediaImpl(ContentResolver contentResolver) {
        this.mContentResolver = contentResolver;
    }

    /**
     * ローカルメディアから全てのMessageを読み込む。 Loads all messages from the local storage.
     *
     * @param messageList
     *            Stores the result.
     */
    @Override
    public void load(MessageList messageList) {
        SdkLog.i(TAG, "ENTER load");

        /* 結果を保存するCursor */
        Cursor cursor = null;

        // A null projection, selection, selection arguments and sort order ask for all columns of
        // all rows in the provider's own order. Because no projection is given, any of the columns
        // below may be missing.
        try {
            /*
             * スマートフォンのSMSデータベースからデータを読み込む。 Loads data from sms database.
             */
            cursor = mContentResolver.query(Uri.parse("content://sms/"), null,
                    null, null, null);
        } catch (SQLException e) {
            /* Uri発行に失敗したときはException発行 */
            SdkLog.e(TAG, "SQLException.");
            // The SQLException is wrapped, so callers see the same exception type as an
            // unsupported device model, with the original as its cause.
            throw new UnsupportedOperationException(e);
        }

        /* cursorがnullでないこと */
        if (cursor != null) {
            /* 行数分だけ処理する */
            while (cursor.moveToNext()) {

                /* 格納先のMessageインスタンス */
                Message message = new Message();

                /* 各フィールドに値があれば値をセット */
                if (cursor.getColumnIndex(Message.THREAD_ID) != -1) {
                    // getColumnIndex returns -1 when the column is not in the cursor. The
                    // getString null test then keeps a null cell from being read as a number, so
                    // the field stays null instead of 0.
                    if (cursor.getString(cursor.getColumnIndex(Message.THREAD_ID)) != null) {
                        // The thread id is read as an int and boxed into the Integer field, so a
                        // value above the int range would not survive.
                        message.setThreadId(cursor.getInt(cursor
                                .getColumnIndex(Message.THREAD_ID)));
                    }
                }

                if (cursor.getColumnIndex(Message.ADDRESS) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.ADDRESS)) != null) {
                        message.setAddress(cursor.getString(cursor
                                .getColumnIndex(Message.ADDRESS)));
                    }
                }

                if (cursor.getColumnIndex(Message.PERSON_ID) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.PERSON_ID)) != null) {
                        // The person column is read as an int in the same way, and is kept only
                        // when the cell is non-null.
                        message.setPersonId(cursor.getInt(cursor
                                .getColumnIndex(Message.PERSON_ID)));
                    }
                }

                if (cursor.getColumnIndex(Message.DATE) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.DATE)) != null) {
                        // The date cell is read as milliseconds since the epoch; setDate(long)
                        // turns it into a Calendar in the default time zone and locale. For
                        // example, 0 becomes the epoch instant shown in local time.
                        message.setDate(cursor.getLong(cursor
                                .getColumnIndex(Message.DATE)));
                    }
                }

                if (cursor.getColumnIndex(Message.PROTOCOL) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.PROTOCOL)) != null) {
                        message.setProtocol(cursor.getInt(cursor
                                .getColumnIndex(Message.PROTOCOL)));
                    }
                }

                if (cursor.getColumnIndex(Message.READ) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.READ)) != null) {
                        // The read cell maps 0 to UNREAD and 1 to ALREADY_READ, the same pairs
                        // that save writes.
                        switch (cursor.getInt(cursor
                                .getColumnIndex(Message.READ))) {
                        case 0:
                            /* 未読 Unread */
                            message.setRead(Read.UNREAD);
                            break;
                        case 1:
                            /* 既読 Already Read */
                            message.setRead(Read.ALREADY_READ);
                            break;
                        default:
                            SdkLog.w(TAG, "Message.READ is invalid.");
                            // Here continue applies to the while loop, not the switch. A read
                            // value such as 2 therefore ends this row at once: the later columns
                            // are never read and the message is never added to the list.
                            continue;
                        }
                    }
                }

                if (cursor.getColumnIndex(Message.STATUS) != -1) {
                    // The status cell is read as an int, and only the four listed codes are kept.
                    if (cursor.getString(cursor.getColumnIndex(Message.STATUS)) != null) {
                        // Platform status codes: -1 none, 0 complete, 32 pending, 64 failed. These
                        // must match the values written in ContentProviderSavableMediaImpl.save.
                        switch (cursor.getInt(cursor
                                .getColumnIndex(Message.STATUS))) {
                        case -1:
                            /* なし None */
                            message.setStatus(Status.STATUS_NONE);
                            break;
                        case 0:
                            /* 送信完了 Complete */
                            message.setStatus(Status.STATUS_COMPLETE);
                            break;
                        case 32:
                            /* 保留 Pending */
                            message.setStatus(Status.STATUS_PENDING);
                            break;
                        case 64:
                            /* 送信失敗 Error */
                            message.setStatus(Status.STATUS_FAILED);
                            break;
                        default:
                            SdkLog.w(TAG, "Message.STATUS is invalid.");
                            // Any other status, such as 16, drops the whole row the same way as a
                            // bad read value.
                            continue;
                        }
                    }
                }

                if (cursor.getColumnIndex(Message.TYPE) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.TYPE)) != null) {
                        // Type codes 0 to 6 map in order to the seven MessageType values. For
                        // example, a row with read 1, status 32 and type 2 becomes ALREADY_READ,
                        // STATUS_PENDING and MESSAGE_TYPE_SENT.
                        switch (cursor.getInt(cursor
                                .getColumnIndex(Message.TYPE))) {
                        case 0:
                            /* すべて All */
                            message.setType(MessageType.MESSAGE_TYPE_ALL);
                            break;
                        case 1:
                            /* 受信箱 Inbox */
                            message.setType(MessageType.MESSAGE_TYPE_INBOX);
                            break;
                        case 2:
                            /* 送信済 Sent */
                            message.setType(MessageType.MESSAGE_TYPE_SENT);
                            break;
                        case 3:
                            /* 下書き Draft */
                            message.setType(MessageType.MESSAGE_TYPE_DRAFT);
                            break;
                        case 4:
                            /* 送信待ち Outbox */
                            message.setType(MessageType.MESSAGE_TYPE_OUTBOX);
                            break;
                        case 5:
                            /* 送信失敗 Failed */
                            message.setType(MessageType.MESSAGE_TYPE_FAILED);
                            break;
                        case 6:
                            /* 送信保留 Queued */
                            message.setType(MessageType.MESSAGE_TYPE_QUEUED);
                            break;
                        default:
                            SdkLog.w(TAG, "Message.TYPE is invalid.");
                            // A type outside 0 to 6, such as 7, drops the row, so its reply path,
                            // subject, body, service center and lock are never read.
                            continue;
                        }
                    }
                }

                if (cursor.getColumnIndex(Message.REPLY_PATH_PRESENT) != -1) {
                    if (cursor.getString(cursor
                            .getColumnIndex(Message.REPLY_PATH_PRESENT)) != null) {
                        // The reply path cell maps 0 to NOT_EXIST and 1 to EXIST, matching what
                        // save writes.
                        switch (cursor.getInt(cursor
                                .getColumnIndex(Message.REPLY_PATH_PRESENT))) {
                        case 0:
                            /* 返信不可 */
                            message.setReplyPathPresent(ReplyPathPresent.NOT_EXIST);
                            break;
                        case 1:
                            /* 返信可能 */
                            message.setReplyPathPresent(ReplyPathPresent.EXIST);
                            break;
                        default:
                            SdkLog.w(TAG,
                                    "Message.REPLY_PATH_PRESENT is invalid.");
                            // Any other reply path value drops the row before its subject and body
                            // are read.
                            continue;
                        }
                    }
                }

                if (cursor.getColumnIndex(Message.SUBJECT) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.SUBJECT)) != null) {
                        // Subject, body and service center are copied as strings when the cell is
                        // non-null, with no mapping.
                        message.setSubject(cursor.getString(cursor
                                .getColumnIndex(Message.SUBJECT)));
                    }
                }

                if (cursor.getColumnIndex(Message.BODY) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.BODY)) != null) {
                        message.setBody(cursor.getString(cursor
                                .getColumnIndex(Message.BODY)));
                    }
                }

                if (cursor.getColumnIndex(Message.SERVICE_CENTER) != -1) {
                    if (cursor
                            .getString(cursor
                                    .getColumnIndex(Message.SERVICE_CENTER)) != null) {
                        message.setServiceCenter(cursor.getString(cursor
                                .getColumnIndex(Message.SERVICE_CENTER)));
                    }
                }

                if (cursor.getColumnIndex(Message.LOCKED) != -1) {
                    if (cursor.getString(cursor.getColumnIndex(Message.LOCKED)) != null) {
                        // The lock cell maps 0 to UNLOCK and 1 to LOCK.
                        switch (cursor.getInt(cursor
                                .getColumnIndex(Message.LOCKED))) {
                        case 0:
                            /* アンロック Unlock */
                            message.setLocked(Lock.UNLOCK);
                            break;
                        case 1:
                            /* ロック Lock */
                            message.setLocked(Lock.LOCK);
                            break;
                        default:
                            SdkLog.w(TAG,
                                    "Message.LOCKED is invalid.");
                            // This is the last check in the row, so an invalid lock value drops a
                            // message whose other fields were all valid.
                            continue;
                        }
                    }
                }

                /* messageListに保存 */
                messageList.addMessage(message);
            }
            // The cursor is closed only after the loop reaches the last row. Messages are
            // appended, so any entries already in the list are kept.
            cursor.close();
        }
    }

}

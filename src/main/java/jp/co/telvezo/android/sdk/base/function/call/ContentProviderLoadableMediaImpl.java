/*
 * Reads the device call log through a ContentResolver and appends one CallHistory per row to a
 * caller-supplied CallHistoryList. load turns the list's date-after filter and date sort order
 * into a selection and an ORDER BY clause, then queries every column. It copies each column that
 * exists and is not NULL into the matching CallHistory field. Platform number types and call types
 * are mapped onto NumberType and CallType, and a row holding a value outside those mappings is
 * dropped. The cursor is closed on every path, and a SQLException surfaces as
 * UnsupportedOperationException.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.CallLog;
import android.provider.ContactsContract;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContentProvider を使う{@link LoadableMedia}の実装。
 */
class ContentProviderLoadableMediaImpl implements LoadableMedia {

    // クラスタグの生成
    private static final String TAG = ContentProviderLoadableMediaImpl.class.getName();

    // コンテントリゾルバ
    private ContentResolver mContentResolver = null;

    /**
     * インスタンス生成。
     * 
     * @param contentResolver コンテントリゾルバ
     */
    public ContentProviderLoadableMediaImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * {@link CallHistoryList}を読み込む。
     * 
     * @param callHistoryList 読み込んだ結果を格納するコールログリスト
     */
    @Override
    public void load(CallHistoryList callHistoryList) {

        // callHistoryList must be non-null, or getDateAfter below throws NullPointerException;
        // CallHistoryListLoader checks this before delegating here.
        SdkLog.i(TAG, "ENTER load");

        StringBuffer selection = new StringBuffer();
        // 検索条件:日時
        Long dateAfterValue = callHistoryList.getDateAfter();
        // The filter is a strict greater-than built by appending the Long as text. A dateAfter of
        // 1000 gives the selection "date > 1000", so a call at exactly 1000 is left out. With no
        // filter the buffer stays empty and null is passed, returning every row.
        if (dateAfterValue != null) {
            selection.append(CallLog.Calls.DATE);
            selection.append(" > ");
            selection.append(dateAfterValue);
        }

        // ソート順引数
        StringBuffer sortOrder = new StringBuffer();
        // ソート順:日時
        CallHistoryList.SortOrder dateSort = callHistoryList.getDateSortOrder();
        // ASC yields "date ASC" and DESC yields "date DESC". A null order leaves the buffer empty,
        // so null is passed and the provider's default order applies.
        if (dateSort != null) {
            if (dateSort == CallHistoryList.SortOrder.ASC) {
                sortOrder.append(CallLog.Calls.DATE + " ASC");
            } else if (dateSort == CallHistoryList.SortOrder.DESC) {
                sortOrder.append(CallLog.Calls.DATE + " DESC");
            }
        }

        Cursor c = null;
        try {
            // A null projection asks for all columns, which is why each read below first checks
            // getColumnIndex against -1. A null cursor or an empty result adds nothing to the
            // list.
            c = mContentResolver.query(CallLog.Calls.CONTENT_URI, // URI
                    null, // 返すカラム（nullで全カラム）
                    selection.length() > 0 ? selection.toString() : null, // 条件
                    null, // 条件引数(今回はなし)
                    sortOrder.length() > 0 ? sortOrder.toString() : null); // ORDER
                                                                           // BY
            if (c != null && c.moveToFirst()) {
                // カーソルを先頭に移動してからループで取得
                do {
                    // A fresh object per row; any field whose column is missing or NULL stays null
                    // on it.
                    CallHistory callHistory = new CallHistory();

                    // Each field follows the same pattern: the column must exist, and getString
                    // must not return null, which detects SQL NULL before a typed getter reads the
                    // value.
                    if (c.getColumnIndex(CallLog.Calls.CACHED_NAME) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME)) != null) {
                        // Googleアカウント表示名称
                        callHistory.setName(c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME)));
                    }

                    if (c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)) != null) {
                        // タイプ
                        callHistory.setLabel(c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)));
                    }

                    if (c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE)) != null) {
                        // デバイスタイプ
                        int typeValue = c.getInt(c.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
                        // Each platform phone type maps to the NumberType of the same name, except
                        // TYPE_TTY_TDD, which maps to TTY_TTD. ContentProviderSavableMediaImpl
                        // applies the reverse mapping when writing.
                        switch (typeValue) {
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:
                                callHistory.setNumberType(NumberType.CUSTOM);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                                callHistory.setNumberType(NumberType.HOME);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                callHistory.setNumberType(NumberType.MOBILE);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                callHistory.setNumberType(NumberType.WORK);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                callHistory.setNumberType(NumberType.FAX_WORK);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                callHistory.setNumberType(NumberType.FAX_HOME);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                callHistory.setNumberType(NumberType.PAGER);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                callHistory.setNumberType(NumberType.OTHER);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                                callHistory.setNumberType(NumberType.CALLBACK);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                                callHistory.setNumberType(NumberType.CAR);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                callHistory.setNumberType(NumberType.COMPANY_MAIN);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                                callHistory.setNumberType(NumberType.ISDN);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                                callHistory.setNumberType(NumberType.MAIN);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                                callHistory.setNumberType(NumberType.OTHER_FAX);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                                callHistory.setNumberType(NumberType.RADIO);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                                callHistory.setNumberType(NumberType.TELEX);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                                callHistory.setNumberType(NumberType.TTY_TTD);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                callHistory.setNumberType(NumberType.WORK_MOBILE);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                                callHistory.setNumberType(NumberType.WORK_PAGER);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                                callHistory.setNumberType(NumberType.ASSISTANT);
                                break;
                            case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                                callHistory.setNumberType(NumberType.MMS);
                                break;
                            // Inside the do-while, continue jumps to the c.moveToNext() condition,
                            // so a row with an unmapped number type is skipped whole. Its later
                            // columns are not read and it is never added to the list.
                            default:
                                SdkLog.w(TAG, "NumberType is invalid.");
                                continue;
                        }
                    }

                    // setDate(long) wraps the epoch milliseconds in a Calendar using the default
                    // time zone and locale.
                    if (c.getColumnIndex(CallLog.Calls.DATE) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.DATE)) != null) {
                        // 発着信日時
                        callHistory.setDate(c.getLong(c.getColumnIndex(CallLog.Calls.DATE)));
                    }

                    if (c.getColumnIndex(CallLog.Calls.DURATION) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.DURATION)) != null) {
                        // 通話時間（秒）
                        callHistory.setDuration(c.getLong(c.getColumnIndex(CallLog.Calls.DURATION)));
                    }

                    // Any nonzero stored value becomes true and 0 becomes false.
                    if (c.getColumnIndex(CallLog.Calls.NEW) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.NEW)) != null) {
                        // 履歴を見たかどうか(Boolean)
                        callHistory.setNew(c.getInt(c.getColumnIndex(CallLog.Calls.NEW)) != 0);
                    }

                    if (c.getColumnIndex(CallLog.Calls.NUMBER) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.NUMBER)) != null) {
                        // 電話番号
                        callHistory.setNumber(c.getString(c.getColumnIndex(CallLog.Calls.NUMBER)));
                    }

                    if (c.getColumnIndex(CallLog.Calls.TYPE) != -1
                            && c.getString(c.getColumnIndex(CallLog.Calls.TYPE)) != null) {
                        // 種別
                        int typeValue = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                        // Only the incoming, outgoing and missed codes are kept; any other code
                        // falls to the default branch.
                        switch (typeValue) {
                            case CallLog.Calls.INCOMING_TYPE:
                                callHistory.setType(CallType.INCOMING);
                                break;
                            case CallLog.Calls.OUTGOING_TYPE:
                                callHistory.setType(CallType.OUTGOING);
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                callHistory.setType(CallType.MISSED);
                                break;
                            default:
                                SdkLog.w(TAG, "CallType is invalid.");
                                // As with the number type, continue moves on to the next row, so a
                                // call of any other type never reaches the list.
                                continue;
                        }
                    }

                    // Reached only when neither switch took its default branch.
                    callHistoryList.addCallHistory(callHistory);
                } while (c.moveToNext());
            }

        } catch (SQLException e) {
            // Rows added before the failure stay in the list. The rethrown exception is unchecked,
            // so callers are not forced to handle it.
            SdkLog.e(TAG, "SQLException.");
            throw new UnsupportedOperationException(e);
        } finally {
            // Runs after success, an empty result or the rethrown exception alike. c stays null if
            // query threw or returned null, so nothing is closed then.
            if (c != null) {
                c.close();
            }
        }
    }
}

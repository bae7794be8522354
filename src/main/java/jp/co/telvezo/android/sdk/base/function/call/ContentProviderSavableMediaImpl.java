/*
 * Inserts each CallHistory of a CallHistoryList as a new row of the device call log through a
 * ContentResolver. save builds one ContentValues per entry and sets only the columns whose field
 * is non-null. It translates NumberType and CallType back into the platform codes that
 * ContentProviderLoadableMediaImpl reads, then inserts the row. Inserts run one by one, so an
 * exception part way leaves the earlier entries written.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.SQLException;
import android.provider.CallLog;
import android.provider.ContactsContract;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContentProvider を使う{@link SavableMedia}の実装。
 */
class ContentProviderSavableMediaImpl implements SavableMedia {

    // クラスタグの生成
    private static final String TAG = ContentProviderSavableMediaImpl.class.getName();

    // コンテントリゾルバ
    private ContentResolver mContentResolver = null;

    /**
     * インスタンス生成。
     * 
     * @param contentResolver コンテントリゾルバ
     */
    public ContentProviderSavableMediaImpl(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * {@link CallHistoryList}を保存する。
     * 
     * @param callHistoryList 発着信履歴リスト
     */
    @Override
    public void save(CallHistoryList callHistoryList) {

        // callHistoryList must be non-null; CallHistoryListSaver checks this before calling. An
        // empty list performs no insert.
        SdkLog.i(TAG, "ENTER save");

        for (CallHistory callHistory : callHistoryList) {
            // A new ContentValues for each entry, so columns set for one entry never carry over
            // into the next row.
            ContentValues values = new ContentValues();

            if (callHistory.getName() != null) {
                values.put(CallLog.Calls.CACHED_NAME, callHistory.getName());
            }
            if (callHistory.getLabel() != null) {
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, callHistory.getLabel());
            }
            // The null check is needed because a switch on a null enum reference throws
            // NullPointerException.
            if (callHistory.getNumberType() != null) {
                switch (callHistory.getNumberType()) {
                    case CUSTOM:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
                        break;
                    case HOME:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                        break;
                    case MOBILE:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        break;
                    case WORK:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        break;
                    case FAX_WORK:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                        break;
                    case FAX_HOME:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
                        break;
                    case PAGER:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_PAGER);
                        break;
                    case OTHER:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_OTHER);
                        break;
                    case CALLBACK:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK);
                        break;
                    case CAR:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_CAR);
                        break;
                    case COMPANY_MAIN:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
                        break;
                    case ISDN:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_ISDN);
                        break;
                    case MAIN:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MAIN);
                        break;
                    case OTHER_FAX:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX);
                        break;
                    case RADIO:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_RADIO);
                        break;
                    case TELEX:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_TELEX);
                        break;
                    // TTY_TTD is written as TYPE_TTY_TDD, the reverse of the loader's mapping.
                    case TTY_TTD:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD);
                        break;
                    case WORK_MOBILE:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
                        break;
                    case WORK_PAGER:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER);
                        break;
                    case ASSISTANT:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT);
                        break;
                    case MMS:
                        values.put(CallLog.Calls.CACHED_NUMBER_TYPE,
                                ContactsContract.CommonDataKinds.Phone.TYPE_MMS);
                        break;
                    // A NumberType with no case above leaves the cached number type column out of
                    // the row, and the insert still proceeds.
                    default:
                        break;
                }
            }
            if (callHistory.getDate() != null) {
                // Stored as epoch milliseconds from the Calendar.
                values.put(CallLog.Calls.DATE, callHistory.getDate().getTimeInMillis());
            }
            if (callHistory.getDuration() != null) {
                values.put(CallLog.Calls.DURATION, callHistory.getDuration());
            }
            if (callHistory.isNew() != null) {
                // The Boolean is put as is. The loader reads this column back as an int and treats
                // any nonzero value as true.
                values.put(CallLog.Calls.NEW, callHistory.isNew());
            }
            if (callHistory.getNumber() != null) {
                values.put(CallLog.Calls.NUMBER, callHistory.getNumber());
            }
            // Same null guard as for the number type. The three CallType values map to the
            // platform's incoming, outgoing and missed codes, mirroring the loader.
            if (callHistory.getType() != null) {
                switch (callHistory.getType()) {
                    case INCOMING:
                        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
                        break;
                    case OUTGOING:
                        values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
                        break;
                    case MISSED:
                        values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
                        break;
                    // Not reached with the three constants CallType declares; it would leave the
                    // type column unset.
                    default:
                        break;
                }
            }

            // A SQLException ends the loop and is rethrown unchecked as
            // UnsupportedOperationException. Entries already inserted stay in the call log, and
            // later entries are not attempted.
            try {
                mContentResolver.insert(CallLog.Calls.CONTENT_URI, values);
            } catch (SQLException e) {
                SdkLog.e(TAG, "SQLException.");
                throw new UnsupportedOperationException(e);
            }
        }
    }
}

/*
 * Writes a CallHistoryList out by passing it to a SavableMedia, such as the content provider
 * writer built by ContentProviderSavableMediaFactory. The list is fixed at construction and may be
 * null until save is called. save rejects a null media before a null list, each with
 * IllegalArgumentException, so only the first failing check is reported.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link CallHistoryList}を保存するためのクラス。
 */
public class CallHistoryListSaver {

    // クラスタグの生成
    private static final String TAG = CallHistoryListSaver.class.getName();

    // 発着信履歴リスト
    private CallHistoryList mCallHistoryList = null;

    /**
     * コンストラクタ。
     * 
     * @param callHistoryList 発着信履歴リスト
     */
    public CallHistoryListSaver(CallHistoryList callHistoryList) {
        mCallHistoryList = callHistoryList;
    }

    /**
     * {@link CallHistoryList}を保存する。
     * 
     * @param savableMedia 保存先
     */
    public void save(SavableMedia savableMedia) {

        SdkLog.i(TAG, "ENTER save");

        // 引数チェック
        if (savableMedia == null) {
            SdkLog.w(TAG, "SavableMedia is null.");
            throw new IllegalArgumentException("SavableMedia is null.");
        }

        if (mCallHistoryList == null) {
            SdkLog.w(TAG, "CallHistoryList is null.");
            throw new IllegalArgumentException("CallHistoryList is null.");
        }

        savableMedia.save(mCallHistoryList);
    }

}

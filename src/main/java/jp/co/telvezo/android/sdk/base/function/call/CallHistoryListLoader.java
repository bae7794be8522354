/*
 * Fills a CallHistoryList by handing it to a LoadableMedia, such as the content provider loader
 * built by ContentProviderLoadableMediaFactory. The list is fixed at construction. load checks the
 * media first and then the list, throwing IllegalArgumentException for whichever is null, so when
 * both are null the message names the media.
 */
package jp.co.telvezo.android.sdk.base.function.call;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * {@link CallHistoryList}を読み込むためのクラス。
 */
public class CallHistoryListLoader {

    // クラスタグの生成
    private static final String TAG = CallHistoryListLoader.class.getName();

    // 発着信履歴リスト
    private CallHistoryList mCallHistoryList = null;

    /**
     * コンストラクタ。
     * 
     * @param callHistoryList 発着信履歴リスト
     */
    public CallHistoryListLoader(CallHistoryList callHistoryList) {
        mCallHistoryList = callHistoryList;
    }

    /**
     * {@link CallHistoryList}を読み込む。
     * 
     * @param loadableMedia 読み込み先
     */
    public void load(LoadableMedia loadableMedia) {

        SdkLog.i(TAG, "ENTER load");

        if (loadableMedia == null) {
            SdkLog.w(TAG, "LoadableMedia is null.");
            throw new IllegalArgumentException("LoadableMedia is null.");
        }

        if (mCallHistoryList == null) {
            SdkLog.w(TAG, "CallHistoryList is null.");
            throw new IllegalArgumentException("CallHistoryList is null.");
        }

        loadableMedia.load(mCallHistoryList);
    }

}

package jp.co.telvezo.android.sdk.base.function.call;

/**
 * {@link CallHistoryList}を保存する。
 */
public interface SavableMedia {

    /**
     * {@link CallHistoryList}を保存する。
     * 
     * @param callHistoryList 発着信履歴リスト
     */
    void save(CallHistoryList callHistoryList);
}

package jp.co.telvezo.android.sdk.base.function.call;

/**
 * {@link CallHistoryList}を読み込む。
 */
public interface LoadableMedia {

    /**
     * 保存された{@link CallHistoryList}を読み込む。
     * 
     * @param callHistoryList 発着信履歴リスト
     */
    void load(CallHistoryList callHistoryList);
}

package jp.co.telvezo.android.sdk.base.function.call;

import java.util.Iterator;
import java.util.LinkedList;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 発着信履歴のリスト。
 * <p>
 * 発着信履歴の個々の情報を管理する{@link CallHistory}をリスト化したクラス。 {@link CallHistoryList.Builder}で生成条件を設定しインスタンスを生成する。
 * {@link Iterable}を実装しているため、拡張for文で個々の要素にアクセス可能。
 * </p>
 * 
 */
public class CallHistoryList implements Iterable<CallHistory> {

    // クラスタグの生成
    private static final String TAG = CallHistoryList.class.getName();

    /** ソート順。 */
    public enum SortOrder {
        /** 昇順。 */
        ASC,
        /** 降順。 */
        DESC;
    }

    /**
     * 発着信履歴リスト。
     */
    private LinkedList<CallHistory> mCallHistories = new LinkedList<CallHistory>();

    /**
     * 発着信日ソート条件。
     */
    private final SortOrder mDateSortOrder;

    /**
     * 指定日時以降の発着信履歴のみ取得。
     */
    private final Long mDateAfter;

    /**
     * コンストラクタ。
     */
    public CallHistoryList() {
        // With this constructor neither condition is set, so a load uses no filter and the
        // provider's default order.
        this.mDateSortOrder = null;
        this.mDateAfter = null;
    }

    /**
     * コンストラクタ。
     * 
     * @param dateSortOrder 発着信日ソート条件(昇順/降順)
     * @param dateAfter 指定日時以降の発着信履歴のみ取得する条件
     */
    private CallHistoryList(SortOrder dateSortOrder, Long dateAfter) {

        this.mDateSortOrder = dateSortOrder;
        this.mDateAfter = dateAfter;
    }

    /**
     * 発着信日ソート条件(昇順/降順)を取得する。
     * 
     * @return 発着信日ソート区分
     */
    public SortOrder getDateSortOrder() {
        return this.mDateSortOrder;
    }

    /**
     * 指定日時以降の発着信履歴のみ取得する条件。
     * 
     * @return 指定日時以降の発着信履歴のみ取得する条件
     */
    public Long getDateAfter() {
        return this.mDateAfter;
    }

    /**
     * 履歴を追加。
     * 
     * @param callHistory 発着信履歴
     */
    public void addCallHistory(CallHistory callHistory) {

        SdkLog.i(TAG, "ENTER addCallHistory");

        // No duplicate or null check is made; loading twice into the same list appends the rows
        // again.
        mCallHistories.add(callHistory);
    }

    /**
     * 履歴を逐次取得するためのIterator。
     * 
     * @return Iterator 発着信履歴
     */
    @Override
    public Iterator<CallHistory> iterator() {

        SdkLog.i(TAG, "ENTER iterator");

        // The iterator comes straight from the inner list, so a remove through it changes this
        // list.
        return mCallHistories.iterator();
    }

    /**
     * 履歴数を取得。
     * 
     * @return 数
     */
    public int size() {

        SdkLog.i(TAG, "ENTER size");

        return mCallHistories.size();
    }

    /**
     * CallHistoryListのインスタンスを生成するビルダ。
     * <p>
     * メソッドチェーンで検索・取得条件を設定する。
     * </p>
     */
    public static final class Builder {

        // ソート順（昇順、降順）
        private SortOrder mDateSortOrder;

        // 指定日以降に登録された発着信履歴のみ取得
        private Long mDateAfter;

        /**
         * コンストラクタ。
         */
        public Builder() {
            // 処理なし
        }

        /**
         * 発着信日ソート順を設定。
         * 
         * @param sortOrder ソート順
         * @return 設定後のBuilderインスタンス
         */
        public Builder withDateSortOrder(SortOrder sortOrder) {
            mDateSortOrder = sortOrder;
            return this;
        }

        /**
         * 指定日以降に登録された発着信履歴のみ取得条件を設定。
         * 
         * @param dateAfter 指定日以降に登録された発着信履歴のみ取得条件
         * @return 設定後のBuilderインスタンス
         */
        public Builder withDateAfter(Long dateAfter) {
            // The value is compared in epoch milliseconds and is exclusive: rows dated exactly at
            // it are dropped.
            mDateAfter = dateAfter;
            return this;
        }

        /**
         * 設定条件に基づいたCallHistoryListを構築。
         * 
         * @return CallHistoryList
         */
        public CallHistoryList build() {
            // Each build makes a new, empty list; the builder can be reused afterwards.
            return new CallHistoryList(mDateSortOrder, mDateAfter);
        }
    }
}

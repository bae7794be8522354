package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの住所に関する情報の種類を表すクラス
 *
 */
public enum PostalType {
    /**
     * ユーザ定義
     */
    CUSTOM,

    /**
     * 自宅用
     */
    HOME,

    /**
     * 勤務先
     */
    WORK,

    /**
     * その他
     */
    OTHER,

    /**
     * 不明
     */
    UNKNOWN
}

package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータのEmail情報の種類を表すクラス
 */

public enum EmailType {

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
     * 携帯
     */
    MOBILE,

    /**
     * 不明
     */
    UNKNOWN
}

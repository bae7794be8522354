package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの会社に関する情報の種類を表すクラス
 *
 */
public enum OrganizationType {

    /**
     * ユーザ定義
     */
    CUSTOM,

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

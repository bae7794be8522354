package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの電話番号の種類を表すクラス（Phone.TYPE_* と同順、UNKNOWN は不明）
 */
public enum PhoneType {
    CUSTOM,
    HOME,
    MOBILE,
    WORK,
    FAX_WORK,
    FAX_HOME,
    PAGER,
    OTHER,
    CALLBACK,
    CAR,
    COMPANY_MAIN,
    ISDN,
    MAIN,
    OTHER_FAX,
    RADIO,
    TELEX,
    TTY_TDD,
    WORK_MOBILE,
    WORK_PAGER,
    ASSISTANT,
    MMS,
    UNKNOWN
}

package jp.co.telvezo.android.sdk.base.function.call;

/**
 * 通話履歴の番号の種類（Phone.TYPE_* と同順）。
 */
public enum NumberType {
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
    TTY_TTD,
    WORK_MOBILE,
    WORK_PAGER,
    ASSISTANT,
    MMS
}

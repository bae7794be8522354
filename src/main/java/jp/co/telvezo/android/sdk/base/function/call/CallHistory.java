package jp.co.telvezo.android.sdk.base.function.call;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 発着信履歴。
 * 
 * <p>
 * 発着信履歴の個々の情報を保持する。
 * </p>
 * 
 */
public class CallHistory {

    // Googleアカウント表示名(String)
    private String mName = null;
    // タイプラベル(String)
    private String mLabel = null;
    // デバイスタイプ(NumberType)
    private NumberType mNumberType = null;
    // 発着信日(Calendar)
    private Calendar mDate = null;
    // 通話時間(Long)
    private Long mDuration = null;
    // 見た(Boolean)
    private Boolean mNew = null;
    // 電話番号(String)
    private String mNumber = null;
    // 種別(CallType)
    private CallType mType = null;

    /**
     * コンストラクタ。
     */
    public CallHistory() {
        // 処理無し
    }

    /**
     * Googleアカウント表示名を取得。
     * 
     * @return Googleアカウント表示名
     */
    public String getName() {
        return mName;
    }

    /**
     * Googleアカウント表示名を設定。
     * 
     * @param name Googleアカウント表示名
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * タイプラベルを取得。
     * 
     * @return タイプラベル
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * タイプラベルを設定。
     * 
     * @param label タイプラベル
     */
    public void setLabel(String label) {
        mLabel = label;
    }

    /**
     * デバイスタイプを取得。
     * 
     * @return デバイスタイプ
     */
    public NumberType getNumberType() {
        return mNumberType;
    }

    /**
     * デバイスタイプを設定。
     * 
     * @param numberType デバイスタイプ
     */
    public void setNumberType(NumberType numberType) {
        this.mNumberType = numberType;
    }

    /**
     * 発着信日を取得。
     * 
     * @return 発着信日
     */
    public Calendar getDate() {
        return mDate;
    }

    /**
     * 発着信日を設定。
     * 
     * @param date 発着信日
     */
    public void setDate(long date) {

        // The Calendar uses the device's default zone and locale at the moment of the call; only
        // the instant given in epoch milliseconds is kept exactly.
        mDate = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        mDate.setTimeInMillis(date);
    }

    /**
     * 発着信日を設定。
     * 
     * @param date 発着信日
     */
    public void setDate(Calendar date) {
        // The Calendar is stored by reference, so later changes made by the caller show through
        // here.
        mDate = date;
    }

    /**
     * 通話時間を取得。
     * 
     * @return 通話時間
     */
    public Long getDuration() {
        return mDuration;
    }

    /**
     * 通話時間を設定。
     * 
     * @param duration 通話時間
     */
    public void setDuration(Long duration) {
        // The loader fills this from the DURATION column, which counts seconds.
        mDuration = duration;
    }

    /**
     * 見たを取得。
     * 
     * @return 見た
     */
    public Boolean isNew() {
        // Returns a Boolean that can be null when the value was never set; unboxing it straight
        // into a boolean will throw.
        return mNew;
    }

    /**
     * 見たを設定。
     * 
     * @param isNew 見た
     */
    public void setNew(Boolean isNew) {
        mNew = isNew;
    }

    /**
     * 電話番号を取得。
     * 
     * @return 電話番号
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * 電話番号を設定。
     * 
     * @param number 電話番号
     */
    public void setNumber(String number) {
        mNumber = number;
    }

    /**
     * 種別を取得。
     * 
     * @return 種別
     */
    public CallType getType() {
        return mType;
    }

    /**
     * 種別を設定。
     * 
     * @param type 種別
     */
    public void setType(CallType type) {
        mType = type;
    }

}

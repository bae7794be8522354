package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの電話番号に関する情報を表すクラス
 *
 */
public class PhoneInfo {

    private String mNumber = null;
    private PhoneType mType = null;
    private String mLabel = null;

    /**
     * コンストラクタ
     */
    public PhoneInfo() {
        super();
    }

    /**
     * コンタクトの電話番号を取得します。
     * @return コンタクトの電話番号
     */
    public String getNumber() {
        return mNumber;
    }

    /**
     * コンタクトの電話番号をセットします。
     * @param number 設定する電話番号
     * @return なし
     */
    public void setNumber(String number) {
        this.mNumber = number;
    }

    /**
     * コンタクトの電話番号のタイプを取得します。
     * @return コンタクトの電話番号のタイプ
     */
    public PhoneType getType() {
        return mType;
    }

    /**
     * コンタクトの電話番号のタイプをセットします。
     * @param type 設定する電話番号のタイプ
     * @return なし
     */
    public void setType(PhoneType type) {
        this.mType = type;
    }

    /**
     * Get the phone number type label.
     * @return コンタクトの電話番号のラベル
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Set the phone number type label.
     * @param label 設定する電話番号のラベル
     * @return なし
     */
    public void setLabel(String label) {
        this.mLabel = label;
    }
}

package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータのEmail情報を表すクラス
 */
public class EmailInfo {

    private String mAddress = null;
    private EmailType mEmailType = null;
    private String mLabel = null;

    /**
     * コンストラクタ
     */
    public EmailInfo() {
        super();
    }

    /**
     * Email addressを取得します。
     * @return コンタクトのメールアドレス
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Email addressをセットします。
     * @param address 設定するメールアドレス
     * @return なし
     */
    public void setAddress(String address) {
        this.mAddress = address;
    }

    /**
     * Email typeを取得します。
     * @return コンタクトのメールアドレスタイプ
     */
    public EmailType getEmailType() {
        return mEmailType;
    }

    /**
     * Email typeをセットします。
     * @param emailType 設定するメールアドレスタイプ
     * @return なし
     */
    public void setType(EmailType emailType) {
        this.mEmailType = emailType;
    }

    /**
     * Email labelを取得します。
     * @return コンタクトのメールアドレスラベル
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Email labelをセットします。
     * @param label 設定するメールアドレスラベル
     * @return なし
     */
    public void setLabel(String label) {
        this.mLabel = label;
    }
}

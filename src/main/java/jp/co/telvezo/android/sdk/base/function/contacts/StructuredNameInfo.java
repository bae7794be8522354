package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの構造化された名前に関する情報を表すクラス
 *
 */
public class StructuredNameInfo {

    private String mGivenName = null;
    private String mFamilyName = null;
    private String mPrefix = null;
    private String mMiddleName = null;
    private String mSuffix = null;
    private String mPhoneticGivenName = null;
    private String mPhoneticMiddleName = null;
    private String mPhoneticFamilyName = null;

    /**
     * Constructor
     */
    public StructuredNameInfo() {
        super();
    }

    /**
     * Get the given name.
     * @return コンタクトのフォーマットされていない名前
     */
    public String getGivenName() {
        return mGivenName;
    }

    /**
     * Set the given name.
     * @param givenName 設定するフォーマットされていない名前
     * @return なし
     */
    public void setGivenName(String givenName) {
        this.mGivenName = givenName;
    }

    /**
     * Get the family name.
     * @return コンタクトのフォーマットされていない姓
     */
    public String getFamilyName() {
        return mFamilyName;
    }

    /**
     * Set the family name.
     * @param familyName 設定するフォーマットされていない姓
     * @return なし
     */
    public void setFamilyName(String familyName) {
        this.mFamilyName = familyName;
    }

    /**
     * Get the name prefix.
     * @return コンタクトの呼称
     */
    public String getPrefix() {
        return mPrefix;
    }

    /**
     * Set the name prefix.
     * @param prefix 設定する呼称
     * @return なし
     */
    public void setPrefix(String prefix) {
        this.mPrefix = prefix;
    }

    /**
     * Get the middle name.
     * @return コンタクトのフォーマットされていない中間名
     */
    public String getMiddleName() {
        return mMiddleName;
    }

    /**
     * Set the middle name.
     * @param middleName 設定するフォーマットされていない中間名
     * @return なし
     */
    public void setMiddleName(String middleName) {
        this.mMiddleName = middleName;
    }

    /**
     * Get the name suffix.
     * @return コンタクトの接尾辞
     */
    public String getSuffix() {
        return mSuffix;
    }

    /**
     * Set the name suffix.
     * @param suffix 設定する接尾辞
     * @return なし
     */
    public void setSuffix(String suffix) {
        this.mSuffix = suffix;
    }

    /**
     * Get the phonetic given name.
     * @return コンタクトの発音を表す名前
     */
    public String getPhoneticGivenName() {
        return mPhoneticGivenName;
    }

    /**
     * Set the phonetic given name.
     * @param phoneticGivenName 設定する発音を表す名前
     * @return なし
     */
    public void setPhoneticGivenName(String phoneticGivenName) {
        this.mPhoneticGivenName = phoneticGivenName;
    }

    /**
     * Get the phonetic middle name.
     * @return コンタクトの発音を表す中間名
     */
    public String getPhoneticMiddleName() {
        return mPhoneticMiddleName;
    }

    /**
     * Set the phonetic middle name.
     * @param phoneticMiddleName 設定する発音を表す中間名
     * @return なし
     */
    public void setPhoneticMiddleName(String phoneticMiddleName) {
        this.mPhoneticMiddleName = phoneticMiddleName;
    }

    /**
     * Get the phonetic family name.
     * @return コンタクトの発音を表す姓
     */
    public String getPhoneticFamilyName() {
        return mPhoneticFamilyName;
    }

    /**
     * Set the phonetic family name.
     * @param phoneticFamilyName 設定する発音を表す姓
     * @return なし
     */
    public void setPhoneticFamilyName(String phoneticFamilyName) {
        this.mPhoneticFamilyName = phoneticFamilyName;
    }
}

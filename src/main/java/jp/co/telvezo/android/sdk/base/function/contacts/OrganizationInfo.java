package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの組織に関する情報を表すクラス
 *
 */
public class OrganizationInfo {

    private String mCompany = null;
    private OrganizationType mOrganizationType = null;
    private String mLabel = null;
    private String mTitle = null;
    private String mDepartment = null;
    private String mJobDescription = null;
    private String mSymbol = null;
    private String mPhoneticName = null;
    private String mOfficeLocation = null;

    /**
     * コンストラクタ
     */
    public OrganizationInfo() {
        super();
    }

    /**
     * Get the organization name, eg Google.
     * @return 組織名
     */
    public String getCompany() {
        return mCompany;
    }

    /**
     * Set the organization name.
     * @param company セットする組織名
     * @return なし
     */
    public void setCompany(String company) {
        this.mCompany = company;
    }

    /**
     * Get the organization type. 標準の組織の種類を使って取得します。
     * @return 組織の種類
     */
    public OrganizationType getOrganizationType() {
        return mOrganizationType;
    }

    /**
     * Set the organization type. 標準の組織の種類を使って設定します。
     * @param organizationType セットする組織の種類
     * @return なし
     */
    public void setOrganizationType(OrganizationType organizationType) {
        mOrganizationType = organizationType;
    }

    /**
     * Get the organization type label.
     * @return 組織の種類 ラベル
     */
    public String getLabel() {
        return mLabel;
    }

    /**
     * Set the organization type label.
     * @param label 設定する組織の種類 ラベル
     * @return なし
     */
    public void setLabel(String label) {
        this.mLabel = label;
    }

    /**
     * Get the organization title, eg Engineer.
     * @return 組織の肩書き
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Set the organization title.
     * @param title セットする組織の肩書き
     * @return なし
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Get the organization department.
     * @return 組織の部署
     */
    public String getDepartment() {
        return mDepartment;
    }

    /**
     * Set the organization department.
     * @param department セットする組織の部署
     * @return なし
     */
    public void setDepartment(String department) {
        this.mDepartment = department;
    }

    /**
     * Get the organization job description.
     * @return 組織の仕事内容
     */
    public String getJobDescription() {
        return mJobDescription;
    }

    /**
     * Set the organization job description.
     * @param jobDescription セットする組織の仕事内容
     * @return なし
     */
    public void setJobDescription(String jobDescription) {
        this.mJobDescription = jobDescription;
    }

    /**
     * Get the organization symbol (stock ticker), eg GOOG on NASDAQ.
     * @return 組織のシンボル
     */
    public String getSymbol() {
        return mSymbol;
    }

    /**
     * Set the organization symbol.
     * @param symbol セットする組織のシンボル
     * @return なし
     */
    public void setSymbol(String symbol) {
        this.mSymbol = symbol;
    }

    /**
     * Get the organization phonetic name.
     * @return 組織フォネティック名
     */
    public String getPhoneticName() {
        return mPhoneticName;
    }

    /**
     * Set the organization phonetic name.
     * @param phoneticName セットする組織フォネティック名
     * @return なし
     */
    public void setPhoneticName(String phoneticName) {
        this.mPhoneticName = phoneticName;
    }

    /**
     * Get the organization office location.
     * @return 組織オフィス所在地
     */
    public String getOfficeLocation() {
        return mOfficeLocation;
    }

    /**
     * Set the organization office location.
     * @param officeLocation セットする組織オフィス所在地
     * @return なし
     */
    public void setOfficeLocation(String officeLocation) {
        this.mOfficeLocation = officeLocation;
    }
}

package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの住所に関する情報を表すクラス
 */
public class StructuredPostalInfo {

    private PostalType mPostalType = null;
    private String mLabel = null;
    private String mStreet = null;
    private String mPoBox = null;
    private String mNeighborhood = null;
    private String mCity = null;
    private String mRegion = null;
    private String mPostCode = null;
    private String mCountry = null;

    /**
     * コンストラクタ
     */
    public StructuredPostalInfo() {
        super();
    }

    public PostalType getPostalType() {
        return mPostalType;
    }

    public void setPostalType(PostalType postalType) {
        mPostalType = postalType;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public String getPoBox() {
        return mPoBox;
    }

    public void setPoBox(String poBox) {
        mPoBox = poBox;
    }

    public String getNeighborhood() {
        return mNeighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        mNeighborhood = neighborhood;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    public String getPostCode() {
        return mPostCode;
    }

    public void setPostCode(String postCode) {
        mPostCode = postCode;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }
}

package jp.co.telvezo.android.sdk.base.function.contacts;

/**
 * コンタクトデータの他の情報を表すクラス
 */
public class DataInfo {

    private String mMimetype = null;
    private String mData1 = null;
    private String mData2 = null;
    private String mData3 = null;
    private String mData4 = null;
    private String mData5 = null;
    private String mData6 = null;
    private String mData7 = null;
    private String mData8 = null;
    private String mData9 = null;
    private String mData10 = null;
    private String mData11 = null;
    private String mData12 = null;
    private String mData13 = null;
    private String mData14 = null;
    private String mData15 = null;

    /**
     * コンストラクタ
     */
    public DataInfo() {
        super();
    }

    /**
     * Mimetypeを取得します。
     * @return Mimetype
     */
    public String getMimetype() {
        return mMimetype;
    }

    /**
     * Mimetypeをセットします。
     * @param mimetype 設定するMimetype
     * @return なし
     */
    public void setMimetype(String mimetype) {
        this.mMimetype = mimetype;
    }

    /**
     * Data1を取得します。
     * @return Data1
     */
    public String getData1() {
        return mData1;
    }

    /**
     * Data1をセットします。
     * @param data1 設定するData1
     * @return なし
     */
    public void setData1(String data1) {
        // The value is stored without any check; a null clears the column from the saved row.
        this.mData1 = data1;
    }

    /**
     * Data2を取得します。
     * @return Data2
     */
    public String getData2() {
        return mData2;
    }

    /**
     * Data2をセットします。
     * @param data2 設定するData2
     * @return なし
     */
    public void setData2(String data2) {
        this.mData2 = data2;
    }

    /**
     * Data3を取得します。
     * @return Data3
     */
    public String getData3() {
        return mData3;
    }

    /**
     * Data3をセットします。
     * @param data3 設定するData3
     * @return なし
     */
    public void setData3(String data3) {
        this.mData3 = data3;
    }

    /**
     * Data4を取得します。
     * @return Data4
     */
    public String getData4() {
        return mData4;
    }

    /**
     * Data4をセットします。
     * @param data4 設定するData4
     * @return なし
     */
    public void setData4(String data4) {
        this.mData4 = data4;
    }

    /**
     * Data5を取得します。
     * @return Data5
     */
    public String getData5() {
        return mData5;
    }

    /**
     * Data5をセットします。
     * @param data5 設定するData5
     * @return なし
     */
    public void setData5(String data5) {
        this.mData5 = data5;
    }

    /**
     * Data6を取得します。
     * @return Data6
     */
    public String getData6() {
        return mData6;
    }

    /**
     * Data6をセットします。
     * @param data6 設定するData6
     * @return なし
     */
    public void setData6(String data6) {
        this.mData6 = data6;
    }

    /**
     * Data7を取得します。
     * @return Data7
     */
    public String getData7() {
        return mData7;
    }

    /**
     * Data7をセットします。
     * @param data7 設定するData7
     * @return なし
     */
    public void setData7(String data7) {
        this.mData7 = data7;
    }

    /**
     * Data8を取得します。
     * @return Data8
     */
    public String getData8() {
        return mData8;
    }

    /**
     * Data8をセットします。
     * @param data8 設定するData8
     * @return なし
     */
    public void setData8(String data8) {
        this.mData8 = data8;
    }

    /**
     * Data9を取得します。
     * @return Data9
     */
    public String getData9() {
        return mData9;
    }

    /**
     * Data9をセットします。
     * @param data9 設定するData9
     * @return なし
     */
    public void setData9(String data9) {
        this.mData9 = data9;
    }

    /**
     * Data10を取得します。
     * @return Data10
     */
    public String getData10() {
        return mData10;
    }

    /**
     * Data10をセットします。
     * @param data10 設定するData10
     * @return なし
     */
    public void setData10(String data10) {
        this.mData10 = data10;
    }

    /**
     * Data11を取得します。
     * @return Data11
     */
    public String getData11() {
        return mData11;
    }

    /**
     * Data11をセットします。
     * @param data11 設定するData11
     * @return なし
     */
    public void setData11(String data11) {
        this.mData11 = data11;
    }

    /**
     * Data12を取得します。
     * @return Data12
     */
    public String getData12() {
        return mData12;
    }

    /**
     * Data12をセットします。
     * @param data12 設定するData12
     * @return なし
     */
    public void setData12(String data12) {
        this.mData12 = data12;
    }

    /**
     * Data13を取得します。
     * @return Data13
     */
    public String getData13() {
        return mData13;
    }

    /**
     * Data13をセットします。
     * @param data13 設定するData13
     * @return なし
     */
    public void setData13(String data13) {
        this.mData13 = data13;
    }

    /**
     * Data14を取得します。
     * @return Data14
     */
    public String getData14() {
        return mData14;
    }

    /**
     * Data14をセットします。
     * @param data14 設定するData14
     * @return なし
     */
    public void setData14(String data14) {
        this.mData14 = data14;
    }

    /**
     * Data15を取得します。
     * @return Data15
     */
    public String getData15() {
        return mData15;
    }

    /**
     * Data15をセットします。
     * @param data15 設定するData15
     * @return なし
     */
    public void setData15(String data15) {
        this.mData15 = data15;
    }
}

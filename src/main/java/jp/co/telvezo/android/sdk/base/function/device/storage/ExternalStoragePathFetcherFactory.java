package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ExternalStoragePathFetcherのインスタンスを取得するためのファクトリーメソッドを持つクラス。
 * 端末の違いによって、ExternalStoragePathFetcherの実装クラスを使い分ける。
 */
public class ExternalStoragePathFetcherFactory {

    private static final String LOG_TAG = ExternalStoragePathFetcherFactory.class.getName();

    /**
     * ExternalStoragePathFetcherのインスタンスを生成して返します。
     * 端末によって実装の異なるExternalStoragePathFetcherを切り替えるために、モデルの条件判定します。
     *
     * @return ExternalStoragePathFetcher
     */
    public ExternalStoragePathFetcher create() {
        SdkLog.i(LOG_TAG, "ENTER create");
        // Exactly one branch below assigns this or throws, so every path that reaches the return
        // has a non-null instance.
        ExternalStoragePathFetcher returnedInstance;
        // Matching is exact and case-sensitive via equals, so a model string with extra suffixes
        // or different casing falls through to the generic branches.
        String model = Build.MODEL;
        int apiLevel = Build.VERSION.SDK_INT;

        SdkLog.i(LOG_TAG, "model=" + model + " API level=" + Build.VERSION.SDK_INT);

        // Galaxy
        if (model.equals("SC-02B")
                || model.equals("SC-01C")
                || model.equals("SC-02C")
                || model.equals("SC-02D")
                || model.equals("SC-03D")
                || model.equals("SC-06D")
                || model.equals("SC-05D")
                || model.equals("SC-02E")
                || model.equals("SC-03E")
                || model.equals("SC-04E")
                || model.equals("SCL21")) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Galaxy
        } else if (model.equals("SMT-i9100")
                || model.equals("SCH-I959")) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Galaxy
        } else if (model.equals("GT-I9300")
                || model.equals("GT-I9505")) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Galaxy
        } else if (model.equals("SM-G900F")
                || model.equals("SM-N9005")) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Iconia
        } else if (model.equals("A100")
                || model.equals("A200")
                || model.equals("A500")
                || model.equals("A700")) {
            SdkLog.i(LOG_TAG, "Iconia model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplIconia();

        // MOTOROLA (API レベル12未満は非対応)
        } else if (model.equals("MZ604")) {
            SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
            if (apiLevel < 12) {
                SdkLog.i(LOG_TAG, "unsupported ApiLevel=" + apiLevel);
                throw new UnsupportedOperationException();
            }

            returnedInstance = new ExternalStoragePathFetcherImplMotorola();

        // MOTOROLA
        } else if (model.equals("ISW11M")
                || model.equals("IS12M")) {
            SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplMotorola();

        // MOTOROLA
        } else if (model.equals("201M")) {
            SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplMotorola();

        // Toshiba Folio
        } else if (model.equals("TOSHIBA_FOLIO_AND_A")) {
            SdkLog.i(LOG_TAG, "TOSHIBA Folio model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplFolio();

        // Regza Tablet
        } else if (model.equals("AT1S0")
                || model.equals("AT200")
                || model.equals("AT703")
                || model.equals("AT830")) {
            SdkLog.i(LOG_TAG, "REGZA Tablet model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplRegzaTablet();

        // Xperia
        } else if (model.equals("SO-03D")
                || model.equals("SO-04D")
                || model.equals("SO-05D")
                || model.equals("SO-01E")
                || model.equals("SO-02E")
                || model.equals("SO-03E")
                || model.equals("SO-04E")
                || model.equals("SO-02F")
                || model.equals("SO-03F")
                || model.equals("SO-04F")
                || model.equals("IS12S")
                || model.equals("SOL21")
                || model.equals("SOL22")
                || model.equals("SOL23")
                || model.equals("SOL24")
                || model.equals("SOT21")
                || model.equals("SOL25")) {
            SdkLog.i(LOG_TAG, "Xperia model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplXperia();

        // BizPad
        } else if (model.equals("JT-H580VT")
                || model.equals("JT-H581VT")) {
            SdkLog.i(LOG_TAG, "Panasonic BizPad model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplBizPad();

        // Panasonic
        } else if (model.equals("P-04D")
                || model.equals("P-08D")
                || model.equals("P-02E")
                || model.equals("P-03E")
                || model.equals("FZ-A1B")
                || model.equals("JT-B1")
                || model.equals("FZ-X1")) {
            SdkLog.i(LOG_TAG, "Panasonic model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplPanasonic();

        // SHARP
        } else if (model.equals("SH-09D")
                || model.equals("SH-01E")
                || model.equals("SH-02E")
                || model.equals("SH-06E")
                || model.equals("SH-07E")
                || model.equals("ISW16SH")
                || model.equals("SHL21")
                || model.equals("SHL24")
                || model.equals("SHT21")
                || model.equals("SHT22")
                || model.equals("SBM106SH")
                || model.equals("SBM206SH")
                || model.equals("A01SH")
                || model.equals("JL-T100")) {
            SdkLog.i(LOG_TAG, "SHARP model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplSharp();

        // SONY Tablet
        } else if (model.equals("Sony Tablet S")
                || model.equals("Sony Tablet P")) {
            SdkLog.i(LOG_TAG, "SONY Tablet model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplSonyTablet();

        // HTC
        } else if (model.equals("ISW13HT")
                || model.equals("HTC One_M8")) {
            SdkLog.i(LOG_TAG, "HTC model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplHtc();

        // ASUS
        } else if (model.equals("ETBW11AA")
                || model.equals("Slider SL101")
                || model.equals("TF201")
                || model.equals("ASUS Pad TF300T")
                || model.equals("ME301T")) {
            SdkLog.i(LOG_TAG, "ASUS model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplAsus();

        // DELL
        } else if (model.equals("101DL")
                || model.equals("GS01")) {
            SdkLog.i(LOG_TAG, "DELL model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplDell();

        // HUAWEI
        } else if (model.equals("A01HW")
                || model.equals("GS03")
                || model.equals("MediaPad T1 8.0")) {
            SdkLog.i(LOG_TAG, "HUAWEI model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplHuawei();

        // FUJITSU
        } else if (model.equals("F-10D")
                || model.equals("F-02E")
                || model.equals("F-03E")
                || model.equals("F-04E")
                || model.equals("F-05E")
                || model.equals("F-06E")
                || model.equals("T-02D")
                || model.equals("ISW13F")
                || model.equals("FJL21")
                || model.equals("FJT21")
                || model.equals("202F")
                || model.equals("FARTM9334P1")) {
            SdkLog.i(LOG_TAG, "FUJITSU model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplFujitsu();

        // KYOCERA
        } else if (model.equals("KYY21") || model.equals("KYY22") || model.equals("WX10K")) {
            SdkLog.i(LOG_TAG, "KYOCERA model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplKyocera();

        // NEC
        } else if (model.equals("LT-TLA")
                || model.equals("NEC-STR")
                || model.equals("LaVieTab PC-TE510S1")) {
            SdkLog.i(LOG_TAG, "NEC model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplNec();

        // LG
        } else if (model.equals("L-05D")
                || model.equals("L-01E")
                || model.equals("L-05E")
                || model.equals("LGL21")) {
            SdkLog.i(LOG_TAG, "LG model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplLg();

        // サポート外の端末
        } else if (model.equals("Galaxy Nexus")
                || model.equals("Full AOSP on Maguro")
                || model.equals("SO-02D")
                || model.equals("GS02")
                || model.equals("Nexus 7")
                || model.equals("L-06D")) {
            // Unlike the other branches, nothing is logged before throwing here.
            throw new UnsupportedOperationException();

        // Lenovo
        } else if (model.equals("K1")) {
            SdkLog.i(LOG_TAG, "Lenovo model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplLenovo();

        // pantech
        } else if (model.equals("PTL21")) {
            SdkLog.i(LOG_TAG, "PANTECH model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplPantech();

        // CASIO
        } else if (model.equals("V-T500-J")
                || model.equals("V-T500-WJ")) {
            SdkLog.i(LOG_TAG, "CASIO model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplCasio();

        // WANXIN
        } else if (model.equals("TR-10HBT")
                || model.equals("TR-7U")
                || model.equals("TR-Q10D")) {
            SdkLog.i(LOG_TAG, "WANXIN model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImplWanxin();

        // 上記以外
        } else if (apiLevel < 17) {
            SdkLog.i(LOG_TAG, "Common model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImpl();

        // API レベル17以上は非対応とする
        } else {
            // Callers must handle UnsupportedOperationException, since create() throws it for
            // unlisted models at API 17 or above, for the unsupported list, and for MZ604 below
            // API 12.
            throw new UnsupportedOperationException();
        }

        return returnedInstance;
    }
}

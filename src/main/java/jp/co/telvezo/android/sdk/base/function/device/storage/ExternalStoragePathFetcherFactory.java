/*
 * Chooses which ExternalStoragePathFetcher implementation to build from the running device's
 * Build.MODEL and API level. create() walks one if/else-if chain of exact string matches against
 * ModelName constants, and the first branch that matches decides the result. Models with no vendor
 * branch get the generic environment-variable fetcher, but only below
 * ApiVersion.API_VERSION_JB_MR1. Some devices are rejected with UnsupportedOperationException, so
 * callers of create() must handle that exception rather than expect a fetcher for every device.
 * Each call builds a new fetcher; nothing is cached or shared between calls.
 */
package jp.co.telvezo.android.sdk.base.function.device.storage;

import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.common.ApiVersion;
import jp.co.telvezo.android.sdk.base.function.common.ModelName;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ExternalStoragePathFetcherのインスタンスを取得するためのファクトリーメソッドを持つクラス。
 * 端末の違いによって、ExternalStoragePathFetcherの実装クラスを使い分ける。
 */
public class ExternalStoragePathFetcherFactory {

    /**
     * Tag for every SdkLog call in this class; the fully qualified class name keeps these lines
     * apart from the log output of the fetchers it creates.
     */
    private static final String LOG_TAG = ExternalStoragePathFetcherFactory.class.getName();

    /**
     * ExternalStoragePathFetcherのインスタンスを生成して返します。
     * 端末によって実装の異なるExternalStoragePathFetcherを切り替えるために、モデルの条件判定します。
     *
     * @return ExternalStoragePathFetcher
     */
    public ExternalStoragePathFetcher create() {
        // The method keeps no state: it reads Build on every call and either throws or returns a
        // newly constructed fetcher. It never returns null, because every branch that does not
        // throw assigns returnedInstance.
        SdkLog.i(LOG_TAG, "ENTER create");
        ExternalStoragePathFetcher returnedInstance;
        // Build.MODEL is compared with equals, so matching is exact and case-sensitive. A model
        // string that differs in case or carries extra suffix text matches no vendor branch and
        // falls through to the API-level checks at the end.
        String model = Build.MODEL;
        // Read once and used by two checks only: the minimum-level guard for the MZ604 and the
        // fallback for models that are not listed.
        int apiLevel = Build.VERSION.SDK_INT;

        // Logs both inputs before any decision, so the log shows which model and level led to the
        // chosen fetcher or to the exception.
        SdkLog.i(LOG_TAG, "model=" + model + " API level=" + Build.VERSION.SDK_INT);

        // Galaxy
        if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_SC02B)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_TAB_SC01C)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_II_SC02C)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_TAB_7_0_PLUS_SC02D)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_II_LTE_SC03D)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_III_SC06D)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_NOTE_SC05D)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_NOTE_II_SC02E)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S_III_ALPHA_SC03E)
                || model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_S4_SC04E)
                || model.equals(ModelName.AU_SAMSUNG_GALAXY_S_III_PROGRE_SCL21)) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            // The Galaxy fetcher chooses the path itself, per model and API level, so every Galaxy
            // branch here only has to route to it.
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Galaxy
        } else if (model.equals(ModelName.AU_SAMSUNG_SMT_I9100)
                || model.equals(ModelName.CT_SAMSUNG_GALAXY_S4_SCH_I959)) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            // Kept as a separate branch, but it resolves to the same Galaxy fetcher as the first
            // group.
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Galaxy
        } else if (model.equals(ModelName.NA_SAMSUNG_GALAXY_S_III_GT_I9300)
                || model.equals(ModelName.NA_SAMSUNG_GALAXY_S4_GT_I9505)) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            // Third Galaxy group, with the same result as the branches above.
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Galaxy
        } else if (model.equals(ModelName.NA_SAMSUNG_GALAXY_S5_SM_G900F)
                || model.equals(ModelName.NA_SAMSUNG_GALAXY_NOTE_3_SM_N9005)) {
            SdkLog.i(LOG_TAG, "Galaxy model = " + model);
            // Fourth Galaxy group, again the same fetcher class; the Galaxy fetcher reads
            // SECONDARY_STORAGE for both of these models.
            returnedInstance = new ExternalStoragePathFetcherImplGalaxy();

        // Iconia
        } else if (model.equals(ModelName.NA_ACER_ICONIA_TAB_A100)
                || model.equals(ModelName.NA_ACER_ICONIA_TAB_A200)
                || model.equals(ModelName.NA_ACER_ICONIA_TAB_A500)
                || model.equals(ModelName.NA_ACER_ICONIA_TAB_A700)) {
            SdkLog.i(LOG_TAG, "Iconia model = " + model);
            // The four Iconia tablet models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplIconia();

        // MOTOROLA (API レベル12未満は非対応)
        } else if (model.equals(ModelName.AU_MOTOROLA_XOOM_MZ604)) {
            SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
            // The MZ604 is the only model here whose support depends on API level. Below
            // ApiVersion.API_VERSION_HCB_MR1 it is rejected before any fetcher is built.
            if (apiLevel < ApiVersion.API_VERSION_HCB_MR1) {
                SdkLog.i(LOG_TAG, "unsupported ApiLevel=" + apiLevel);
                // Thrown without a message; the log line above is the only record of the level
                // that was refused.
                throw new UnsupportedOperationException();
            }

            // Reached only at or above the threshold. The MZ604 then uses the same Motorola
            // fetcher as the two following Motorola branches.
            returnedInstance = new ExternalStoragePathFetcherImplMotorola();

        // MOTOROLA
        } else if (model.equals(ModelName.AU_MOTOROLA_PHOTON_ISW11M)
                || model.equals(ModelName.AU_MOTOROLA_RAZR_IS12M)) {
            SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
            // Same Motorola fetcher as the MZ604, but with no API-level requirement.
            returnedInstance = new ExternalStoragePathFetcherImplMotorola();

        // MOTOROLA
        } else if (model.equals(ModelName.SB_MOTOROLA_RAZR_M_201M)) {
            SdkLog.i(LOG_TAG, "MOTOROLA model = " + model);
            // A separate branch for one model that gives the same Motorola fetcher.
            returnedInstance = new ExternalStoragePathFetcherImplMotorola();

        // Toshiba Folio
        } else if (model.equals(ModelName.NA_TOSHIBA_FOLIO_100)) {
            SdkLog.i(LOG_TAG, "TOSHIBA Folio model = " + model);
            // A single model served by a fetcher that returns one fixed path.
            returnedInstance = new ExternalStoragePathFetcherImplFolio();

        // Regza Tablet
        } else if (model.equals(ModelName.NA_TOSHIBA_REGZA_TABLET_AT3S0)
                || model.equals(ModelName.NA_TOSHIBA_REGZA_TABLET_AT700)
                || model.equals(ModelName.NA_TOSHIBA_REGZA_TABLET_AT703)
                || model.equals(ModelName.NA_TOSHIBA_REGZA_TABLET_AT830)) {
            SdkLog.i(LOG_TAG, "REGZA Tablet model = " + model);
            // The four REGZA Tablet models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplRegzaTablet();

        // Xperia
        } else if (model.equals(ModelName.DOCOMO_SONYERICSSON_XPERIA_ACRO_HD_SO03D)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_GX_SO04D)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_SX_SO05D)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_AX_SO01E)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_Z_SO02E)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_TABLET_Z_SO03E)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_A_SO04E)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_Z1F_SO02F)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_Z2_SO03F)
                || model.equals(ModelName.DOCOMO_SONY_XPERIA_A2_SO04F)
                || model.equals(ModelName.AU_SONYERICSSON_XPERIA_ACRO_HD_IS12S)
                || model.equals(ModelName.AU_SONY_XPERIA_VL_SOL21)
                || model.equals(ModelName.AU_SONY_XPERIA_UL_SOL22)
                || model.equals(ModelName.AU_SONY_XPERIA_Z1_SOL23)
                || model.equals(ModelName.AU_SONY_XPERIA_Z_ULTRA_SOL24)
                || model.equals(ModelName.AU_SONY_XPERIA_Z2_TABLET_SOT21)
                || model.equals(ModelName.AU_SONY_XPERIA_ZL2_SOL25)) {
            SdkLog.i(LOG_TAG, "Xperia model = " + model);
            // Seventeen models share ExternalStoragePathFetcherImplXperia.
            returnedInstance = new ExternalStoragePathFetcherImplXperia();

        // BizPad
        } else if (model.equals(ModelName.NA_PANASONIC_BIZ_PAD_JT_H580VT)
                || model.equals(ModelName.NA_PANASONIC_BIZ_PAD_JT_H581VT)) {
            SdkLog.i(LOG_TAG, "Panasonic BizPad model = " + model);
            // The two BizPad models use a fetcher class separate from the Panasonic models in the
            // next branch.
            returnedInstance = new ExternalStoragePathFetcherImplBizPad();

        // Panasonic
        } else if (model.equals(ModelName.DOCOMO_PANASONIC_P04D)
                || model.equals(ModelName.DOCOMO_PANASONIC_ELUGA_LIVE_P08D)
                || model.equals(ModelName.DOCOMO_PANASONIC_ELUGA_X_P02E)
                || model.equals(ModelName.DOCOMO_PANASONIC_ELUGA_P_P03E)
                || model.equals(ModelName.NA_PANASONIC_TOUGHPAD_FZ_A1B)
                || model.equals(ModelName.NA_PANASONIC_TOUGHPAD_JT_B1)
                || model.equals(ModelName.NA_PANASONIC_TOUGHPAD_FZ_X1)) {
            SdkLog.i(LOG_TAG, "Panasonic model = " + model);
            // Seven models, phones and tablets, share the Panasonic fetcher.
            returnedInstance = new ExternalStoragePathFetcherImplPanasonic();

        // SHARP
        } else if (model.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH09D)
                || model.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_SI_SH01E)
                || model.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH02E)
                || model.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH06E)
                || model.equals(ModelName.DOCOMO_SHARP_AQUOS_PHONE_SI_SH07E)
                || model.equals(ModelName.AU_SHARP_AQUOS_PHONE_SERIE_ISW16SH)
                || model.equals(ModelName.AU_SHARP_AQUOS_PHONE_SERIE_SHL21)
                || model.equals(ModelName.AU_SHARP_AQUOS_PHONE_SERIE_MINI_SHL24)
                || model.equals(ModelName.AU_SHARP_AQUOS_PAD_SHT21)
                || model.equals(ModelName.AU_SHARP_AQUOS_PAD_SHT22)
                || model.equals(ModelName.SB_SHARP_AQUOS_PHONE_XX_SBM106SH)
                || model.equals(ModelName.SB_SHARP_AQUOS_PHONE_XX_SBM206SH)
                || model.equals(ModelName.EM_SHARP_GALAPAGOS_A01SH)
                || model.equals(ModelName.NA_SHARP_JL_T100)) {
            SdkLog.i(LOG_TAG, "SHARP model = " + model);
            // Fourteen models share the Sharp fetcher.
            returnedInstance = new ExternalStoragePathFetcherImplSharp();

        // SONY Tablet
        } else if (model.equals(ModelName.NA_SONY_TABLET_S)
                || model.equals(ModelName.NA_SONY_TABLET_P)) {
            SdkLog.i(LOG_TAG, "SONY Tablet model = " + model);
            // The two SONY Tablet models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplSonyTablet();

        // HTC
        } else if (model.equals(ModelName.AU_HTC_J_ISW13HT)
                || model.equals(ModelName.NA_HTC_ONE_M8)) {
            SdkLog.i(LOG_TAG, "HTC model = " + model);
            // The two HTC models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplHtc();

        // ASUS
        } else if (model.equals(ModelName.AU_ASUS_ETBW11AA)
                || model.equals(ModelName.NA_ASUS_EEEPAD_SLIDER_SL101)
                || model.equals(ModelName.NA_ASUS_EEEPAD_TF201)
                || model.equals(ModelName.NA_ASUS_PAD_TF300T)
                || model.equals(ModelName.NA_ASUS_MEMO_PAD_SMART_ME301T)) {
            SdkLog.i(LOG_TAG, "ASUS model = " + model);
            // The five ASUS models share the ASUS fetcher, which returns one fixed path for all of
            // them.
            returnedInstance = new ExternalStoragePathFetcherImplAsus();

        // DELL
        } else if (model.equals(ModelName.SB_DELL_STREAK_PRO_101DL)
                || model.equals(ModelName.EM_DELL_STREAK_PRO_GS01)) {
            SdkLog.i(LOG_TAG, "DELL model = " + model);
            // The Dell fetcher tells these two models apart itself, by comparing Build.MODEL with
            // the literal GS01.
            returnedInstance = new ExternalStoragePathFetcherImplDell();

        // HUAWEI
        } else if (model.equals(ModelName.EM_HUAWEI_A01HW)
                || model.equals(ModelName.EM_HUAWEI_GS03)
                || model.equals(ModelName.NA_HUAWEI_MEDIAPAD_T1_8_0)) {
            SdkLog.i(LOG_TAG, "HUAWEI model = " + model);
            // The three HUAWEI models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplHuawei();

        // FUJITSU
        } else if (model.equals(ModelName.DOCOMO_FUJITSU_ARROWS_X_F10D)
                || model.equals(ModelName.DOCOMO_FUJITSU_ARROWS_X_F02E)
                || model.equals(ModelName.DOCOMO_FUJITSU_ARROWS_KISS_F03E)
                || model.equals(ModelName.DOCOMO_FUJITSU_ARROWS_V_F04E)
                || model.equals(ModelName.DOCOMO_FUJITSU_ARROWS_TAB_F05E)
                || model.equals(ModelName.DOCOMO_FUJITSU_ARROWS_NX_F06E)
                || model.equals(ModelName.DOCOMO_FUJITSU_REGZA_PHONE_T02D)
                || model.equals(ModelName.AU_FUJITSU_ARROWS_Z_ISW13F)
                || model.equals(ModelName.AU_FUJITSU_ARROWS_EF_FJL21)
                || model.equals(ModelName.AU_FUJITSU_ARROWS_TAB_FJT21)
                || model.equals(ModelName.SB_FUJITSU_ARROWS_A_202F)
                || model.equals(ModelName.NA_FUJITSU_ARROWS_TAB_M504_HA4)) {
            SdkLog.i(LOG_TAG, "FUJITSU model = " + model);
            // The Fujitsu fetcher branches again on literal model strings and gives a fixed path
            // to any model it does not name.
            returnedInstance = new ExternalStoragePathFetcherImplFujitsu();

        // KYOCERA
        } else if (model.equals(ModelName.AU_KYOCERA_URBANO_L01_KYY21) || model.equals(ModelName.AU_KYOCERA_URBANO_L02_KYY22) || model.equals(ModelName.EM_KYOCERA_DIGNO_DUAL_2_WX10K)) {
            SdkLog.i(LOG_TAG, "KYOCERA model = " + model);
            // The three KYOCERA models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplKyocera();

        // NEC
        } else if (model.equals(ModelName.NA_NEC_LIFETOUCH_L)
                || model.equals(ModelName.NA_NEC_LIFETOUCH_L_BUSINESS_NEC_STR)
                || model.equals(ModelName.NA_NEC_LAVIE_TAB_PC_TE510S1)) {
            SdkLog.i(LOG_TAG, "NEC model = " + model);
            // The three NEC models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplNec();

        // LG
        } else if (model.equals(ModelName.DOCOMO_LG_OPTIMUS_IT_L05D)
                || model.equals(ModelName.DOCOMO_LG_OPTIMUS_G_L01E)
                || model.equals(ModelName.DOCOMO_LG_OPTIMUS_IT_L05E)
                || model.equals(ModelName.AU_LG_OPTIMUS_G_LGL21)) {
            SdkLog.i(LOG_TAG, "LG model = " + model);
            // The four LG models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplLg();

        // サポート外の端末
        } else if (model.equals(ModelName.DOCOMO_SAMSUNG_GALAXY_NEXUS_SC04D)
                || model.equals(ModelName.NA_SAMSUNG_GALAXY_NEXUS)
                || model.equals(ModelName.DOCOMO_SONYERICSSON_XPERIA_NX_SO02D)
                || model.equals(ModelName.EM_HUAWEI_GS02)
                || model.equals(ModelName.NA_ASUS_NEXUS7)
                || model.equals(ModelName.DOCOMO_LG_OPTIMUS_VU_L06D)) {
            // These models are rejected outright, and no log line records why. The branch sits
            // before the API-level fallback, so they are refused even at levels below
            // API_VERSION_JB_MR1 that would otherwise get the generic fetcher.
            throw new UnsupportedOperationException();

        // Lenovo
        } else if (model.equals(ModelName.NA_LENOVO_IDEAPAD_K1)) {
            SdkLog.i(LOG_TAG, "Lenovo model = " + model);
            // A single Lenovo model with its own fetcher.
            returnedInstance = new ExternalStoragePathFetcherImplLenovo();

        // pantech
        } else if (model.equals(ModelName.AU_PANTECH_VEGA_PTL21)) {
            SdkLog.i(LOG_TAG, "PANTECH model = " + model);
            // A single PANTECH model with its own fetcher.
            returnedInstance = new ExternalStoragePathFetcherImplPantech();

        // CASIO
        } else if (model.equals(ModelName.NA_CASIO_V_T500_J)
                || model.equals(ModelName.NA_CASIO_V_T500_WJ)) {
            SdkLog.i(LOG_TAG, "CASIO model = " + model);
            // The Casio fetcher reads environment variables for these two models and reports two
            // entries from fetchAll().
            returnedInstance = new ExternalStoragePathFetcherImplCasio();

        // WANXIN
        } else if (model.equals(ModelName.NA_WANXIN_TR_10HBT)
                || model.equals(ModelName.NA_WANXIN_TR_7U)
                || model.equals(ModelName.NA_WANXIN_TR_Q10D)) {
            SdkLog.i(LOG_TAG, "WANXIN model = " + model);
            // The three WANXIN models share one fetcher class.
            returnedInstance = new ExternalStoragePathFetcherImplWanxin();

        // 上記以外
        } else if (apiLevel < ApiVersion.API_VERSION_JB_MR1) {
            // Fallback for any model not listed above. Below ApiVersion.API_VERSION_JB_MR1 the
            // generic fetcher reads the path from environment variables.
            SdkLog.i(LOG_TAG, "Common model = " + model);
            returnedInstance = new ExternalStoragePathFetcherImpl();

        // API レベル17以上は非対応とする
        } else {
            // An unlisted model at or above ApiVersion.API_VERSION_JB_MR1 gets no fetcher. Within
            // this method, adding it to a branch above is the only way to support it at those
            // levels.
            throw new UnsupportedOperationException();
        }

        // Every path that reaches this line has assigned returnedInstance, and the compiler's
        // definite-assignment check on the local enforces that.
        return returnedInstance;
    }
}

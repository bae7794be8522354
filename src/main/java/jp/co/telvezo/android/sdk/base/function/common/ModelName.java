/*
 * Holds device model strings as public string constants, one per device, with no methods or state.
 * The name prefix (DOCOMO_, AU_, SB_, NA_, CT_, EM_) places each constant in a carrier or market
 * group, as the section comments show, but the value itself carries no group. Values keep their
 * exact spelling, including spaces, case, hyphens and underscores. No two constants share a value,
 * so any given model string equals at most one of them.
 */
package jp.co.telvezo.android.sdk.base.function.common;

/**
 * 端末のモデル名の定数。<br>
 */

public class ModelName {

    /**
     * ドコモ
     **/
    public static final String DOCOMO_FUJITSU_ARROWS_KISS_F03E = "F-03E";
    /**
     * Values in this group are a letter code, a hyphen, two digits and a letter, as in F-05D. The
     * hyphen is part of the string.
     */
    public static final String DOCOMO_FUJITSU_ARROWS_LTE_F05D = "F-05D";
    public static final String DOCOMO_FUJITSU_ARROWS_NX_F06E = "F-06E";
    public static final String DOCOMO_FUJITSU_ARROWS_TAB_F05E = "F-05E";
    public static final String DOCOMO_FUJITSU_ARROWS_V_F04E = "F-04E";
    public static final String DOCOMO_FUJITSU_ARROWS_X_F02E = "F-02E";
    public static final String DOCOMO_FUJITSU_ARROWS_X_F10D = "F-10D";

    /**
     * These T-prefixed values sit under the FUJITSU name, so a value's leading letters do not show
     * which name prefix its constant carries.
     */
    public static final String DOCOMO_FUJITSU_REGZA_PHONE_T01D = "T-01D";
    public static final String DOCOMO_FUJITSU_REGZA_PHONE_T02D = "T-02D";
    public static final String DOCOMO_FUJITSU_ANTEPRIMA_F09D = "F-09D";

    public static final String DOCOMO_LG_OPTIMUS_G_L01E = "L-01E";
    public static final String DOCOMO_LG_OPTIMUS_IT_L05D = "L-05D";
    /**
     * L-05E differs from L-05D on the line above only in its last letter, so telling them apart
     * needs the whole string.
     */
    public static final String DOCOMO_LG_OPTIMUS_IT_L05E = "L-05E";
    public static final String DOCOMO_LG_OPTIMUS_LTE_L01D = "L-01D";
    public static final String DOCOMO_LG_OPTIMUS_PAD_L06C = "L-06C";
    public static final String DOCOMO_LG_OPTIMUS_VU_L06D = "L-06D";

    public static final String DOCOMO_NECCASIO_MEDIAS_LTE_N04D = "N-04D";
    public static final String DOCOMO_NECCASIO_MEDIAS_TAB_N06D = "N-06D";
    public static final String DOCOMO_NECCASIO_MEDIAS_U_N02E = "N-02E";
    public static final String DOCOMO_NECCASIO_MEDIAS_X_N07D = "N-07D";

    public static final String DOCOMO_PANASONIC_ELUGA_LIVE_P08D = "P-08D";
    public static final String DOCOMO_PANASONIC_ELUGA_P_P03E = "P-03E";
    public static final String DOCOMO_PANASONIC_ELUGA_X_P02E = "P-02E";
    public static final String DOCOMO_PANASONIC_P04D = "P-04D";

    /**
     * The letter code before the hyphen is two letters here (SH-12C) against one in F-05D, so the
     * code's length varies from maker to maker.
     */
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SH12C = "SH-12C";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SH13C = "SH-13C";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SH01D = "SH-01D";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SH06D = "SH-06D";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SI_SH01E = "SH-01E";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SI_SH07E = "SH-07E";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_SLIDER_SH02D = "SH-02D";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH02E = "SH-02E";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH06E = "SH-06E";
    public static final String DOCOMO_SHARP_AQUOS_PHONE_ZETA_SH09D = "SH-09D";
    public static final String DOCOMO_SHARP_LYNX_SH03C = "SH-03C";

    public static final String DOCOMO_SONY_XPERIA_AX_SO01E = "SO-01E";
    public static final String DOCOMO_SONY_XPERIA_A_SO04E = "SO-04E";
    public static final String DOCOMO_SONY_XPERIA_GX_SO04D = "SO-04D";
    public static final String DOCOMO_SONY_XPERIA_SX_SO05D = "SO-05D";
    public static final String DOCOMO_SONY_XPERIA_TABLET_Z_SO03E = "SO-03E";
    public static final String DOCOMO_SONY_XPERIA_Z1F_SO02F = "SO-02F";
    public static final String DOCOMO_SONY_XPERIA_Z2_SO03F = "SO-03F";
    public static final String DOCOMO_SONY_XPERIA_Z_SO02E = "SO-02E";
    public static final String DOCOMO_SONY_XPERIA_A2_SO04F = "SO-04F";

    /**
     * The SONYERICSSON_ names use the same SO- value pattern as the SONY_ block above. Only the
     * constant name tells the two groups apart.
     */
    public static final String DOCOMO_SONYERICSSON_XPERIA_ACRO_HD_SO03D = "SO-03D";
    public static final String DOCOMO_SONYERICSSON_XPERIA_ACRO_SO02C = "SO-02C";
    public static final String DOCOMO_SONYERICSSON_XPERIA_ARC_SO01C = "SO-01C";
    public static final String DOCOMO_SONYERICSSON_XPERIA_NX_SO02D = "SO-02D";
    public static final String DOCOMO_SONYERICSSON_XPERIA_PLAY_SO01D = "SO-01D";
    public static final String DOCOMO_SONYERICSSON_XPERIA_RAY_SO03C = "SO-03C";

    /**
     * Unlike its neighbours, this value is the words "Galaxy Nexus" with a space, not the SC-04D
     * code in its name. NA_SAMSUNG_GALAXY_NEXUS holds a different string, so the two constants
     * never match the same text.
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_NEXUS_SC04D = "Galaxy Nexus";
    public static final String DOCOMO_SAMSUNG_GALAXY_NOTE_SC05D = "SC-05D";
    public static final String DOCOMO_SAMSUNG_GALAXY_NOTE_II_SC02E = "SC-02E";
    public static final String DOCOMO_SAMSUNG_GALAXY_S_SC02B = "SC-02B";
    public static final String DOCOMO_SAMSUNG_GALAXY_S_II_LTE_SC03D = "SC-03D";
    public static final String DOCOMO_SAMSUNG_GALAXY_S_II_SC02C = "SC-02C";
    public static final String DOCOMO_SAMSUNG_GALAXY_S_III_ALPHA_SC03E = "SC-03E";
    public static final String DOCOMO_SAMSUNG_GALAXY_S_III_SC06D = "SC-06D";
    public static final String DOCOMO_SAMSUNG_GALAXY_TAB_SC01C = "SC-01C";
    /**
     * GALAXY_S4 also appears as NA_SAMSUNG_GALAXY_S4_GT_I9505 and CT_SAMSUNG_GALAXY_S4_SCH_I959,
     * each with its own string, so one product name can span three constants.
     */
    public static final String DOCOMO_SAMSUNG_GALAXY_S4_SC04E = "SC-04E";
    public static final String DOCOMO_SAMSUNG_GALAXY_TAB_10_1_LTE_SC01D = "SC-01D";
    public static final String DOCOMO_SAMSUNG_GALAXY_TAB_7_0_PLUS_SC02D = "SC-02D";
    /**
     * auケータイ
     **/
    public static final String AU_FUJITSU_ARROWS_TAB_FJT21 = "FJT21";
    /**
     * The au values carry no hyphen (ISW13F, FJL21), unlike the docomo codes above.
     */
    public static final String AU_FUJITSU_ARROWS_Z_ISW13F = "ISW13F";
    public static final String AU_FUJITSU_ARROWS_Z_ISW11F = "ISW11F";
    public static final String AU_FUJITSU_ARROWS_EF_FJL21 = "FJL21";

    public static final String AU_HTC_J_ISW13HT = "ISW13HT";
    /**
     * The stored value is PC36100, not the ISW11HT in the constant's name. Only the value is ever
     * compared as text.
     */
    public static final String AU_HTC_EVO_WIMAX_ISW11HT = "PC36100";

    public static final String AU_LG_OPTIMUS_G_LGL21 = "LGL21";
    public static final String AU_LG_OPTIMUS_X_IS11LG = "IS11LG";

    public static final String AU_KYOCERA_DIGNO_S_KYL21 = "KYL21";
    public static final String AU_KYOCERA_URBANO_L01_KYY21 = "KYY21";
    public static final String AU_KYOCERA_URBANO_L02_KYY22 = "KYY22";

    public static final String AU_NECCASIO_GZ_ONE_TYPE_L_CAL21 = "CAL21";

    public static final String AU_ASUS_ETBW11AA = "ETBW11AA";

    public static final String AU_MOTOROLA_PHOTON_ISW11M = "ISW11M";
    public static final String AU_MOTOROLA_XOOM_MZ604 = "MZ604";
    public static final String AU_MOTOROLA_RAZR_IS12M = "IS12M";

    public static final String AU_SAMSUNG_GALAXY_S_III_PROGRE_SCL21 = "SCL21";
    public static final String AU_SAMSUNG_GALAXY_S_II_WIMAX_ISW11SC = "ISW11SC";
    public static final String AU_SAMSUNG_SMT_I9100 = "SMT-i9100";

    public static final String AU_SHARP_AQUOS_PAD_SHT21 = "SHT21";
    public static final String AU_SHARP_AQUOS_PAD_SHT22 = "SHT22";
    public static final String AU_SHARP_AQUOS_PHONE_SERIE_MINI_SHL24 = "SHL24";
    public static final String AU_SHARP_AQUOS_PHONE_SERIE_ISW16SH = "ISW16SH";
    public static final String AU_SHARP_AQUOS_PHONE_SERIE_SHL21 = "SHL21";

    public static final String AU_SONYERICSSON_XPERIA_ACRO_HD_IS12S = "IS12S";

    public static final String AU_SONY_XPERIA_Z1_SOL23 = "SOL23";
    public static final String AU_SONY_XPERIA_Z_ULTRA_SOL24 = "SOL24";
    public static final String AU_SONY_XPERIA_ZL2_SOL25 = "SOL25";
    public static final String AU_SONY_XPERIA_UL_SOL22 = "SOL22";
    public static final String AU_SONY_XPERIA_Z2_TABLET_SOT21 = "SOT21";
    public static final String AU_SONY_XPERIA_VL_SOL21 = "SOL21";

    public static final String AU_PANTECH_VEGA_PTL21 = "PTL21";

    /**
     * SOFTBANKケータイ
     **/
    public static final String SB_FUJITSU_ARROWS_A_201F = "201F";
    /**
     * Values in this group are three digits followed by maker letters (202F, 101DL) or begin with
     * SBM (SBM104SH).
     */
    public static final String SB_FUJITSU_ARROWS_A_202F = "202F";

    public static final String SB_MOTOROLA_RAZR_M_201M = "201M";
    public static final String SB_DELL_STREAK_PRO_101DL = "101DL";
    public static final String SB_SHARP_AQUOS_PHONE_SBM104SH = "SBM104SH";
    public static final String SB_SHARP_AQUOS_PHONE_SBM102SH = "SBM102SH";
    public static final String SB_SHARP_AQUOS_PHONE_XX_SBM106SH = "SBM106SH";
    public static final String SB_SHARP_AQUOS_PHONE_XX_SBM206SH = "SBM206SH";
    public static final String SB_SHARP_PANTONE_5_SBM107SH = "SBM107SH";
    public static final String SB_SHARP_PANTONE_6_SBM200SH = "SBM200SH";

    /**
     * 101F stands apart from 201F and 202F. Compile-time constants do not depend on where they are
     * declared, so this position changes nothing.
     */
    public static final String SB_FUJITSU_ARROWS_A_101F = "101F";

    /**
     * NA
     **/
    public static final String NA_SAMSUNG_GALAXY_S4_GT_I9505 = "GT-I9505";
    /**
     * The values in this group are maker codes such as SM-N9005 and GT-I9300, not the
     * carrier-style codes used above.
     */
    public static final String NA_SAMSUNG_GALAXY_NOTE_3_SM_N9005 = "SM-N9005";
    public static final String NA_SAMSUNG_GALAXY_S_III_GT_I9300 = "GT-I9300";
    /**
     * The value is a phrase with spaces, "Full AOSP on Maguro", not a model code.
     */
    public static final String NA_SAMSUNG_GALAXY_NEXUS = "Full AOSP on Maguro";
    public static final String NA_SAMSUNG_GALAXY_S5_SM_G900F = "SM-G900F";


    /**
     * The Acer values are a bare A plus three digits, only four characters long.
     */
    public static final String NA_ACER_ICONIA_TAB_A500 = "A500";
    public static final String NA_ACER_ICONIA_TAB_A100 = "A100";
    public static final String NA_ACER_ICONIA_TAB_A200 = "A200";
    public static final String NA_ACER_ICONIA_TAB_A700 = "A700";

    /**
     * This value joins its words with underscores, where most other values use hyphens or spaces.
     */
    public static final String NA_TOSHIBA_FOLIO_100 = "TOSHIBA_FOLIO_AND_A";
    public static final String NA_TOSHIBA_REGZA_TABLET_AT700 = "AT200";
    public static final String NA_TOSHIBA_REGZA_TABLET_AT3S0 = "AT1S0";
    public static final String NA_TOSHIBA_REGZA_TABLET_AT703 = "AT703";
    public static final String NA_TOSHIBA_REGZA_TABLET_AT830 = "AT830";    

    /**
     * The value mixes a space and an underscore ("HTC One_M8"), so both characters must be kept as
     * they are.
     */
    public static final String NA_HTC_ONE_M8 = "HTC One_M8";

    public static final String NA_ASUS_EEEPAD_SLIDER_SL101 = "Slider SL101";
    public static final String NA_ASUS_EEEPAD_TF201 = "TF201";
    /**
     * This value includes the maker name and spaces, while TF201 on the line above is a bare code
     * for the same maker.
     */
    public static final String NA_ASUS_PAD_TF300T = "ASUS Pad TF300T";
    public static final String NA_ASUS_MEMO_PAD_SMART_ME301T = "ME301T";
    public static final String NA_ASUS_NEXUS7 = "Nexus 7";

    public static final String NA_SONY_TABLET_S = "Sony Tablet S";
    public static final String NA_SONY_TABLET_P = "Sony Tablet P";
    public static final String NA_FUJITSU_ARROWS_TAB_FAR7 = "FAR7";

    public static final String NA_FUJITSU_ARROWS_TAB_M504_HA4 = "FARTM9334P1";

    public static final String NA_PANASONIC_TOUGHPAD_FZ_A1B = "FZ-A1B";
    public static final String NA_PANASONIC_TOUGHPAD_JT_B1 = "JT-B1";
    public static final String NA_PANASONIC_TOUGHPAD_FZ_X1 = "FZ-X1";

    public static final String NA_PANASONIC_BIZ_PAD_JT_H580VT = "JT-H580VT";
    public static final String NA_PANASONIC_BIZ_PAD_JT_H581VT = "JT-H581VT";

    public static final String NA_CASIO_V_T500_J = "V-T500-J";
    public static final String NA_CASIO_V_T500_WJ = "V-T500-WJ";

    public static final String NA_SHARP_JL_T100 = "JL-T100";

    /**
     * The value contains spaces and a dot ("MediaPad T1 8.0").
     */
    public static final String NA_HUAWEI_MEDIAPAD_T1_8_0 = "MediaPad T1 8.0";

    /**
     * At two characters, "K1" is the shortest value in the class.
     */
    public static final String NA_LENOVO_IDEAPAD_K1 = "K1";

    public static final String NA_WANXIN_TR_7U = "TR-7U";
    public static final String NA_WANXIN_TR_Q10D = "TR-Q10D";
    public static final String NA_WANXIN_TR_10HBT = "TR-10HBT";

    /**
     * The two LIFETOUCH_L constants hold unrelated strings, NEC-STR and LT-TLA, so each one
     * matches a different text.
     */
    public static final String NA_NEC_LIFETOUCH_L_BUSINESS_NEC_STR = "NEC-STR";
    public static final String NA_NEC_LIFETOUCH_L = "LT-TLA";
    
    /**
     * The value has a space inside it and a hyphenated code after it ("LaVieTab PC-TE510S1").
     */
    public static final String NA_NEC_LAVIE_TAB_PC_TE510S1 = "LaVieTab PC-TE510S1";

    /**
     * The CT_ and EM_ constants follow the NA block with no section comment of their own. Their
     * group shows only in the name prefix.
     */
    public static final String CT_SAMSUNG_GALAXY_S4_SCH_I959 = "SCH-I959";

    public static final String EM_KYOCERA_DIGNO_DUAL_2_WX10K = "WX10K";
    public static final String EM_DELL_STREAK_PRO_GS01 = "GS01";
    public static final String EM_HUAWEI_A01HW = "A01HW";
    public static final String EM_HUAWEI_GS03 = "GS03";
    public static final String EM_HUAWEI_GS02 = "GS02"; 
    public static final String EM_SHARP_GALAPAGOS_A01SH = "A01SH";

}

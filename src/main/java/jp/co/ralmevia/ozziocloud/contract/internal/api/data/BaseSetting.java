/*
 * Holds one basic setting entry as four public string fields. String constants give the setting
 * identifiers and the four status values that settingId and status are meant to be compared with.
 * The class has no behaviour, so callers fill and read the fields directly, and nothing checks
 * that a value matches one of the constants.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.data;

/**
 * BaseSetting.
 * 
 * <p>
 * 基本設定情報を表すエンティティ定義。
 * 
 */
public class BaseSetting {

  /** I.D.: 基本設定(DRIVER) */
  public static final String SETTING_ID_DRIVER = "driver";
  /** I.D.: 基本設定(E_MAIL) */
  public static final String SETTING_ID_E_MAIL = "e_mail";
  /** I.D.: 基本設定(FOLDER) */
  public static final String SETTING_ID_FOLDER = "folder";
  /** I.D.: 基本設定(CAMERA_SYNC) */
  public static final String SETTING_ID_CAMERA_SYNC = "camera_sync";
  /** I.D.: 基本設定(CONTACT_BOOK) */
  public static final String SETTING_ID_CONTACT_BOOK = "contact_book";
  /** I.D.: 基本設定(I_TUNES) */
  public static final String SETTING_ID_I_TUNES = "i_tunes";
  /** I.D.: 基本設定(BROWSER) */
  public static final String SETTING_ID_BROWSER = "browser";
  /** I.D.: 基本設定項目(SHARE_LINK) */
  public static final String SETTING_ID_SHARE_LINK = "share_link";
  /** I.D.: 基本設定項目(CONFIGURATION) */
  public static final String SETTING_ID_CONFIGURATION = "configuration";
  /** I.D.: 基本設定項目(NOTICE) */
  public static final String SETTING_ID_NOTICE = "notice";
  /** I.D.: 基本設定項目(NETWORK) */
  public static final String SETTING_ID_NETWORK = "network";
  /** I.D.: 基本設定項目(APPLICATION_LIST) */
  public static final String SETTING_ID_APPLICATION_LIST = "application_list";
  /** I.D.: 基本設定項目(BASIC_SETTINGS) */
  public static final String SETTING_ID_BASIC_SETTINGS = "basic_settings";

  /** ステータス(ENABLE,利用可) */
  public static final String STATUS_ENABLE = "enable";
  /** ステータス(DISABLE,利用不可) */
  public static final String STATUS_DISABLE = "disable";
  /** ステータス(DEFAULT_ON,デフォルトON) */
  public static final String STATUS_DEFAULT_ON = "default_on";
  /** ステータス(DEFAULT_OFF,デフォルトOFF) */
  public static final String STATUS_DEFAULT_OFF = "default_off";

  /**
   * Class identifier carried with the setting; no constants are defined for it, so any string or
   * null may appear here.
   */
  public String classId;
  public String settingId;
  public String settingName;
  /**
   * Compared with the STATUS_ constants; a null or unmatched value is not rejected here.
   */
  public String status;
}

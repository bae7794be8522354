/*
 * Names the request parameters the API client sends; each is sent as an HTTP header whose name is
 * HEADER_PREFIX followed by the key, such as ussite_authkey. Interface fields are implicitly
 * public, static and final, and the client reaches them unqualified by implementing this
 * interface.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api;

public interface ContractApiParam {

    /**
     * Prepended by doRequestGet to each key, so the keys themselves stay without it.
     */
    static final String HEADER_PREFIX = "ussite_";

    static final String KEY_AUTH_KEY = "authkey";
    static final String KEY_EMAIL = "email";
    static final String KEY_PASSWORD = "password";
    static final String KEY_DEVICE_ID = "deviceid";
    static final String KEY_DEVICE_TYPE = "devicetype";
    static final String KEY_SERIAL_NO = "serialno";
    static final String KEY_CMID = "cmid";
    static final String KEY_LOGIN_TYPE = "logintype";
    static final String KEY_OS = "os";
    static final String KEY_DEVICE_NAME = "devicename";
    static final String KEY_VERSION = "version";
    static final String KEY_VIEW_ID = "viewid";
    static final String KEY_MAIL_ADDRESS = "mailaddress";
    static final String KEY_TICKET = "ticket";
    static final String KEY_CCODE = "ccode";
    static final String KEY_SNACK = "snack";

}

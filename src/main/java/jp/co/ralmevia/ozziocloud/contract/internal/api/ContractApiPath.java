/*
 * Lists the server paths of the contract API, each a fixed string returned by getPath. The client
 * puts its base path in front of each one, except that the REDIRECT path is handed to
 * UserSiteRedirectInfo without a base path.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api;

/**
 * ContractApiで使用するパスを提供する
 * <p>
 * プロトコル、ホスト、ポートなどの情報はすでに含まれていない
 * </p>
 * Provides a path to be used in ContractApi
 */
public enum ContractApiPath {

    LOGIN("/webapi/login"),
    LOGOUT("/webapi/logout"),
    GET_CONTRACT_INFO("/webapi/getContractInfo"),
    CHECK_DEVICE("/webapi/checkDevice"),
    SET_DEVICE_INFO("/webapi/setDeviceInfo"),
    GET_DEVICE_NAME("/webapi/getDeviceName"),
    GET_ALL_DEVICE_INFO("/webapi/getAllDeviceInfo"),
    GET_STORAGE_TICKET("/webapi/getStorageTicket"),
    GET_REACQUIRED_STORAGE_TICKET("/webapi/getReacquiredStorageTicket"),
    GET_STORAGE_SERVER_INFO("/webapi/getStorageServerInfo"),
    GET_SECRET_KEY("/webapi/getSecretKey"),
    POLLING_MESSAGE("/webapi/pollingMessage"),
    REDIRECT("/webapi/redirect"),
    /**
     * Unlike the other paths, this one lies outside /webapi and ends in .xhtml.
     */
    REDIRECT_WITH_HEADERS("/redirect.xhtml"),
    GET_BASE_SETTING_INFO("/webapi/getBaseSettingInfo");

    private final String mPath;

    ContractApiPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

}

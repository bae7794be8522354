/*
 * Calls the contract web API over Apache HttpClient, sending every parameter as a request header
 * with the ussite_ prefix and decoding each JSON body with JSONIC into a BaseResult subtype. login
 * records the credentials, serial number, cmid and storage capacity and stores the returned auth
 * key in an AuthKeyRepository. Most other calls take that key through authParamsBuilder, which
 * throws if it is absent or expired, so a login must succeed first. doRequestGet accepts a
 * response only with HTTP 200 and a status in its allowed set, and on CS_AUTH_KEY_EXPIRED it logs
 * in once more with the saved credentials and resends.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.data.ContractStatus;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteRedirectInfo;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.contract.internal.api.data.DeviceInfo;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractApiException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractHttpStatusException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractNetworkErrorException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractStatusException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.BaseResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.CheckDeviceResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetAllDeviceInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetBaseSettingInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetContractInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetDeviceNameResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetReacquiredStorageTicketResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetSecretKeyResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetStorageServerInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetStorageTicketResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.LoginResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.LogoutResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.PollingMessageResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.SetDeviceInfoResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.TypeReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ContractApiClient implements ContractApiParam {

    /**
     * Number of automatic re-logins doRequestGet makes per request when the server reports an
     * expired key; with 1, a request goes out at most twice.
     */
    private static final int AUTH_KEY_EXPIRED_RETRY_COUNT = 1;
    /**
     * Values sent as KEY_LOGIN_TYPE: 1 for an explicit login, 2 for an auto login such as relogin.
     */
    private static final String LOGIN_TYPE_NORMAL = "1";
    private static final String LOGIN_TYPE_AUTO = "2";
    private static final String DEVICE_TYPE_MOBILE = "1";

    private final HttpClient mHttpClient;
    private final HttpHost mHttpHost;
    private final String mBasePath;
    private final AuthKeyRepository mAuthKeyRepository = new AuthKeyRepository();
    /**
     * mEmail, mPassword and mSerialno are kept so relogin can repeat the last login; logout sets
     * them back to null.
     */
    private String mEmail;
    private String mPassword;
    private String mSerialno;
    /**
     * Set by checkDevice, or by setDeviceInfo while still empty, and sent with each later login;
     * logout leaves it in place.
     */
    private String mDeviceId;
    /**
     * Sent with login and then replaced by the cmid the login response returns; setCmid can also
     * set it beforehand.
     */
    private String mCmid;
    /**
     * Storage capacity from the most recent login response, cleared by logout.
     */
    private String mStorageCapacity;

    /**
     * basePath is joined in front of every ContractApiPath; the host supplies scheme, address and
     * port.
     */
    public ContractApiClient(HttpClient httpClient, HttpHost httpHost, String basePath) {
        mHttpClient = httpClient;
        mHttpHost = httpHost;
        mBasePath = basePath;
    }
    /**
     * Logs in with no serial number and the normal login type.
     */
    public void login(String email, String password) throws ContractApiException {
        login(email, password, null, false);
    }
    public void login(String email, String password, String serialno) throws ContractApiException {
        login(email, password, serialno, false);
    }
    /**
     * Credentials are stored before the request, so relogin repeats them even when this call
     * throws. No auth key is sent; the currently known device ID and cmid go along, and on success
     * the new key, expiry, cmid and storage capacity replace the old ones.
     */
    public void login(String email, String password, String serialno, boolean auto) throws ContractApiException {
        mEmail = email;
        mPassword = password;
        mSerialno = serialno;
        // The capacity of 7 matches the seven parameters set below.
        LoginResult result = doRequestGet(ContractApiPath.LOGIN, new ParamsBuilder(7)
                .setParam(KEY_EMAIL, email)
                .setParam(KEY_PASSWORD, password)
                .setParam(KEY_DEVICE_ID, mDeviceId)
                .setParam(KEY_DEVICE_TYPE, DEVICE_TYPE_MOBILE)
                .setParam(KEY_SERIAL_NO, serialno)
                .setParam(KEY_CMID, mCmid)
                .setParam(KEY_LOGIN_TYPE, auto ? LOGIN_TYPE_AUTO : LOGIN_TYPE_NORMAL)
                .getRaw(),
            new TypeReference<LoginResult>() {});

        // A response without an expiration stores a key with no time limit.
        mAuthKeyRepository.putAuthKey(result.authKey, result.expiration);
        mCmid = result.cmid;
        mStorageCapacity = result.storageCapacity;
    }

    /**
     * Session fields are cleared before the request, so they stay cleared even if it throws; the
     * auth key itself remains in the repository, and mDeviceId is kept.
     */
    public LogoutResult logout(String email) throws ContractApiException {
        mEmail = null;
        mPassword = null;
        mSerialno = null;
        mCmid = null;
        mStorageCapacity = null;
        return doRequestGet(ContractApiPath.LOGOUT, authParamsBuilder(1)
                .setParam(KEY_EMAIL, email)
                .getRaw(),
            new TypeReference<LogoutResult>() {});
    }

    public GetContractInfoResult getContractInfo() throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_CONTRACT_INFO, authParamsBuilder(0)
                                .getRaw(),
            new TypeReference<GetContractInfoResult>() {});
    }

    /**
     * Remembers deviceId for later logins before asking the server; only the four device statuses
     * listed are accepted, and any other status throws ContractStatusException.
     */
    public CheckDeviceResult checkDevice(String deviceId, String serialNo, String os) throws ContractApiException {
        mDeviceId = deviceId;
        return doRequestGet(ContractApiPath.CHECK_DEVICE, authParamsBuilder(3)
            .setParam(KEY_DEVICE_ID, deviceId)
            .setParam(KEY_SERIAL_NO, serialNo)
            .setParam(KEY_OS, os)
            .getRaw(),
        new TypeReference<CheckDeviceResult>() {}, ContractStatus.CS_DEVICE_CHOICE_LIST, ContractStatus.CS_DEVICE_LOGIN_AVAILABLE, ContractStatus.CS_DEVICE_REGISTER_AVAILABLE, ContractStatus.CS_DEVICE_UNMATCH);
    }

    /**
     * Device name and version are URL-encoded as UTF-8 before going into headers, while device ID,
     * serial number and OS are sent as they are.
     */
    public SetDeviceInfoResult setDeviceInfo(DeviceInfo deviceInfo, String serialNo) throws ContractApiException {
        SetDeviceInfoResult result = doRequestGet(ContractApiPath.SET_DEVICE_INFO, authParamsBuilder(5)
            .setParam(KEY_DEVICE_ID, deviceInfo.deviceId)
            .setParam(KEY_SERIAL_NO, serialNo)
            .setParam(KEY_OS, deviceInfo.os)
            .setParamToEncode(KEY_DEVICE_NAME, deviceInfo.deviceName)
            .setParamToEncode(KEY_VERSION, deviceInfo.version)
            .getRaw(),
        new TypeReference<SetDeviceInfoResult>() {});

        // Adopts the server-assigned ID only when no device ID is known yet, so an ID already set
        // by checkDevice takes precedence.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = result.deviceId;
        }

        return result;
    }

    /**
     * Returns just the deviceName field of the decoded result.
     */
    public String getDeviceName(String deviceId) throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_DEVICE_NAME, authParamsBuilder(1)
                .setParam(KEY_DEVICE_ID, deviceId)
                .getRaw(),
            new TypeReference<GetDeviceNameResult>() {}).deviceName;
    }

    public GetAllDeviceInfoResult getAllDeviceInfo() throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_ALL_DEVICE_INFO, authParamsBuilder(0)
                .getRaw(),
            new TypeReference<GetAllDeviceInfoResult>() {});
    }

    public GetStorageTicketResult getStorageTicket() throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_STORAGE_TICKET, authParamsBuilder(0)
                .getRaw(),
            new TypeReference<GetStorageTicketResult>() {});
    }

    /**
     * Sends the ticket, snack and ccode values as given, next to the auth key.
     */
    public GetReacquiredStorageTicketResult getReacquiredStorageTicket(String ticket, String snack, String ccode)
            throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_REACQUIRED_STORAGE_TICKET, authParamsBuilder(3)
                                .setParam(KEY_TICKET, ticket)
                                .setParam(KEY_SNACK, snack)
                                .setParam(KEY_CCODE, ccode)
                                .getRaw(),
            new TypeReference<GetStorageTicketResult>() {});
    }

    public GetStorageServerInfoResult getStorageServerInfo() throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_STORAGE_SERVER_INFO, authParamsBuilder(0)
                .getRaw(),
            new TypeReference<GetStorageServerInfoResult>() {});
    }

    /**
     * Builds the redirect info locally without requesting the redirect path; for views that need
     * authentication it first performs a relogin, so the key placed in the info is a freshly
     * issued one.
     */
    public UserSiteRedirectInfo getUserSiteRedirectInfo(String email, UserSiteViewId viewId) throws ContractApiException {
        boolean needAuthKey = viewId.isRequiredAuth();
        // Only the bare path is used here, without mBasePath in front.
        UserSiteRedirectInfo redirectInfo = new UserSiteRedirectInfo(ContractApiPath.REDIRECT.getPath());
        redirectInfo.setEmail(email);
        if (needAuthKey) {
            relogin();
            redirectInfo.setAuthKey(mAuthKeyRepository.getAuthKey());
        }
        redirectInfo.setViewId(viewId.getViewId());
        return redirectInfo;
    }

    public String getSecretKey() throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_SECRET_KEY, authParamsBuilder(0)
                .getRaw(),
            new TypeReference<GetSecretKeyResult>() {}).secretKey;
    }

    public PollingMessageResult pollingMessage(String deviceId) throws ContractApiException {
        return doRequestGet(ContractApiPath.POLLING_MESSAGE, authParamsBuilder(1)
                .setParam(KEY_DEVICE_ID, deviceId)
                .getRaw(),
            new TypeReference<PollingMessageResult>() {});
    }

    public GetBaseSettingInfoResult getBaseSettingInfo(String deviceId) throws ContractApiException {
        return doRequestGet(ContractApiPath.GET_BASE_SETTING_INFO, authParamsBuilder(1)
                .setParam(KEY_DEVICE_ID, deviceId)
                .getRaw(),
            new TypeReference<GetBaseSettingInfoResult>() {});
    }
    /**
     * Repeats login with the saved email, password and serial number as an auto login; after
     * logout these are all null.
     */
    public void relogin() throws ContractApiException {
        login(mEmail, mPassword, mSerialno, true);
    }

    /**
     * Throws ContractStatusException with CS_AUTH_KEY_EXPIRED when no valid key is held and
     * returns quietly otherwise.
     */
    public void expiresAuthKey() throws ContractStatusException {
        mAuthKeyRepository.expires();
    }

    /**
     * With no statuses given, only CS_OK is accepted.
     */
    protected <T extends BaseResult> T doRequestGet(ContractApiPath apiPath, List<NameValuePair> params, TypeReference<T> typeReference) throws ContractApiException {
        return doRequestGet(apiPath, params, typeReference, ContractStatus.CS_OK);
    }

    protected <T extends BaseResult> T doRequestGet(ContractApiPath apiPath, List<NameValuePair> params, TypeReference<T> typeReference, int... statuses)
            throws ContractApiException {
        // File joins base path and API path, so with '/' as separator a base of "/api" and LOGIN
        // give "/api/webapi/login".
        HttpGet get = new HttpGet(new File(mBasePath, apiPath.getPath()).getPath());
        // Each parameter becomes a header with HEADER_PREFIX, so for example the email goes out as
        // ussite_email; nothing is put in the query string.
        for (NameValuePair param : params) {
            get.addHeader(HEADER_PREFIX + param.getName(), param.getValue());
        }

        int retry = 0;
        try {
            while (true) {
                // Drops pooled connections whose keep-alive has run out before each attempt.
                mHttpClient.getConnectionManager().closeExpiredConnections();
                HttpResponse res = mHttpClient.execute(mHttpHost, get);
                StatusLine statusLine = res.getStatusLine();
                // Any non-200 status logs a streaming body and throws ContractHttpStatusException;
                // HTTP errors are not retried.
                if (statusLine.getStatusCode() != 200) {
                    HttpEntity entity = res.getEntity();
                    if (entity != null && entity.isStreaming()) {
                        Log.e(getClass(), EntityUtils.toString(entity));
                    }
                    throw new ContractHttpStatusException(res);
                }
                T result = JSON.decode(res.getEntity().getContent(), typeReference);
                // binarySearch below needs a sorted array, and sorting in place also reorders the
                // array the caller passed as varargs.
                Arrays.sort(statuses);
                // Trace with a retry count of 1: the first expired response has retry 0 < 1, so it
                // logs in again, sets retry to 1 and loops; a second expired response fails 1 < 1
                // and falls to the else branch, which throws unless CS_AUTH_KEY_EXPIRED is among
                // the allowed statuses.
                if (result.status == ContractStatus.CS_AUTH_KEY_EXPIRED && retry < AUTH_KEY_EXPIRED_RETRY_COUNT) {
                    relogin();
                    ++retry;
                    // 再ログインで取得した認証キーで再送する
                    if (get.containsHeader(HEADER_PREFIX + KEY_AUTH_KEY)) {
                        get.setHeader(HEADER_PREFIX + KEY_AUTH_KEY, mAuthKeyRepository.getAuthKey());
                    }
                } else {
                    // A status outside the allowed set becomes a ContractStatusException that
                    // carries the decoded result.
                    if (Arrays.binarySearch(statuses, result.status) < 0) {
                        throw new ContractStatusException(result.status, result);
                    }
                    Log.F.d(getClass(), "%s\n%d", apiPath.getPath(), result.status);
                    return result;
                }
            }
        } catch (ClientProtocolException e) {
            throw new ContractNetworkErrorException(e);
        } catch (IOException e) {
            throw new ContractNetworkErrorException(e);
        }
    }

    /**
     * The key is fetched first, so any authenticated method called without a valid key throws
     * CS_AUTH_KEY_EXPIRED before a request is made.
     */
    protected ParamsBuilder authParamsBuilder(int initialCapacity) throws ContractStatusException {
        String authKey = mAuthKeyRepository.getAuthKey();
        return new ParamsBuilder(initialCapacity, authKey);
    }

    /**
     * Collects name and value pairs for doRequestGet; the auth-key constructor adds KEY_AUTH_KEY
     * first and reserves one extra slot for it.
     */
    private class ParamsBuilder {
        private final List<NameValuePair> mParams;

        public ParamsBuilder(int initialCapacity, String authKey) {
            mParams = new ArrayList<NameValuePair>(initialCapacity + 1);
            mParams.add(new BasicNameValuePair(KEY_AUTH_KEY, authKey));
        }

        public ParamsBuilder(int initialCapacity) {
            mParams = new ArrayList<NameValuePair>(initialCapacity);
        }

        /**
         * A null value, such as mDeviceId before any device is known, is added as it is.
         */
        public ParamsBuilder setParam(String name, String value) {
            mParams.add(new BasicNameValuePair(name, value));
            return this;
        }

        /**
         * Encoding turns spaces into '+' and non-ASCII characters into %XX UTF-8 bytes, so "My
         * Phone" is sent as "My+Phone".
         */
        public ParamsBuilder setParamToEncode(String name, String value) {
            try {
                mParams.add(new BasicNameValuePair(name, URLEncoder.encode(value, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }
            return this;
        }

        /**
         * Returns a read-only view over the builder's own list rather than a copy.
         */
        public List<NameValuePair> getRaw() {
            return Collections.unmodifiableList(mParams);
        }
    }

    /**
     * A cmid set here goes out with the next login and is then replaced by the one in that login's
     * response.
     */
    public final void setCmid(String cmid) {
        mCmid = cmid;
    }

    public final String getCmid() {
        return mCmid;
    }
    public final String getStorageCapacity() {
        return mStorageCapacity;
    }

}

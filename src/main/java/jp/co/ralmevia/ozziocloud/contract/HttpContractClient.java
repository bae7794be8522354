/*
 * Implements ContractClient over HTTP. It hands each call to a ContractApiClient that shares one
 * AndroidHttpClient built from the base URL, turns the results into contract data objects, and
 * wraps failures in ContractClientException or one of its more specific types. Most HTTP status
 * and network failures become UnavailableAccessServerException, and server status codes are mapped
 * to device or account exceptions. login records the email and getAccountInfo records the internal
 * storage type, and later calls read both. So getAccountInfo should run before queryStorageAuth or
 * verifyAccountStatus. close releases the shared HTTP client.
 */
package jp.co.ralmevia.ozziocloud.contract;

import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.data.CloudMessageInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractAccountInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractDeviceInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.ContractStatus;
import jp.co.ralmevia.ozziocloud.contract.data.ContractStorageAuth;
import jp.co.ralmevia.ozziocloud.contract.data.DeviceIdentifier;
import jp.co.ralmevia.ozziocloud.contract.data.DeviceProperty;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteRedirectInfo;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.contract.exception.AuthConflictedException;
import jp.co.ralmevia.ozziocloud.contract.exception.ContractClientException;
import jp.co.ralmevia.ozziocloud.contract.exception.DeviceConflictException;
import jp.co.ralmevia.ozziocloud.contract.exception.DeviceFoundManyException;
import jp.co.ralmevia.ozziocloud.contract.exception.DeviceIdMissingException;
import jp.co.ralmevia.ozziocloud.contract.exception.InvalidAccountException;
import jp.co.ralmevia.ozziocloud.contract.exception.UnavailableAccessServerException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.ContractApiClient;
import jp.co.ralmevia.ozziocloud.contract.internal.api.data.BaseSetting;
import jp.co.ralmevia.ozziocloud.contract.internal.api.data.DeviceInfo;
import jp.co.ralmevia.ozziocloud.contract.internal.api.data.DeviceInfoEx;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractApiException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractHttpStatusException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractNetworkErrorException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractStatusException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.CheckDeviceResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetAllDeviceInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetBaseSettingInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetContractInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetStorageServerInfoResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.GetStorageTicketResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.PollingMessageResult;
import jp.co.ralmevia.ozziocloud.contract.internal.api.result.SetDeviceInfoResult;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StringUtil;
import jp.co.ralmevia.storage.StorageClientFactory;
import jp.co.ralmevia.storage.ZettaMediaStorageClient;
import jp.co.ralmevia.storage.data.StorageAuthToken;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;

/**
 * Has no access modifier, so only code in this package can create it directly; other callers see
 * it through ContractClient.
 */
class HttpContractClient implements ContractClient {

    /**
     * Sent as the User-Agent by the AndroidHttpClient created in the constructor.
     */
    private static final String USER_AGENT = "OzzioCloud ContractClient";

    private final ContractApiClient mApiClient;
    /**
     * Created and owned by this instance; close() is the only place it is released.
     */
    private final AndroidHttpClient mHttpClient;

    /**
     * Internal storage type (a StorageClientFactory STORAGE_* value) recorded by getAccountInfo.
     * It keeps the int default until then, and the storage auth methods and verifyAccountStatus
     * compare against it.
     */
    private int mStorageType;
    /**
     * Email of the last successful login on this instance. It becomes the account display name and
     * the fallback email for user site redirects, and it stays null if login never succeeded.
     */
    private String mEmail;

    /**
     * Constructor
     *
     * @param url ContractAPI Base URL
     */
    public HttpContractClient(final String url) {
        // No cmid is known yet, so null is passed to ContractApiClient.setCmid.
        this(url, null);
    }

    /**
     * Constructor
     *
     * @param url ContractAPI Base URL
     * @param cmid cmid
     */
    protected HttpContractClient(final String url, final String cmid) {
        // For a base URL with host h, port 8443, scheme https and path /contract, requests go to
        // HttpHost(h, 8443, "https") under the base path /contract. Without an explicit port,
        // Uri.getPort returns -1, which HttpHost treats as the scheme's default port.
        final Uri uri = Uri.parse(url);

        mHttpClient = AndroidHttpClient.newInstance(USER_AGENT);
        mApiClient
                = new ContractApiClient(mHttpClient
                        , new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme())
                        , uri.getPath());
        mApiClient.setCmid(cmid);
    }

    protected final ContractApiClient getApiClient() {
    	return mApiClient;
    }

    /**
     * Lets subclasses record an email that was validated outside login.
     */
    protected final void setValidEmail(final String email) {
    	mEmail = email;
    }

    protected final String getValidEmail() {
    	return mEmail;
    }

	@Override
    public void login(final String email, final String password)
            throws ContractClientException {
		try {
	        // setValidEmail runs only after login returns, so a failed login keeps the previously
	        // recorded email.
	        mApiClient.login(email, password);
	        setValidEmail(email);
		} catch (final ContractApiException e) {
			throw new ContractClientException(e);
		}
	}

	@Override
    public void logout()
            throws ContractClientException {
		// do nothing
	}

	@Override
    public void setAutoLoginEnabled(final boolean enabled) {
		// do nothing
	}

    @Override
    public ContractAccountInfo getAccountInfo()
            throws ContractClientException {
        try {
            final GetContractInfoResult result = mApiClient.getContractInfo();
            final ContractAccountInfo accountInfo = toContractAccountInfo(result);
            // Recorded here because queryStorageAuth and verifyAccountStatus later branch on or
            // compare with this value.
            mStorageType = accountInfo.storageType;
            return accountInfo;
        } catch (final ContractHttpStatusException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
            throw new ContractClientException(e);
        }
	}

    /**
     * Maps a contract info result to ContractAccountInfo. The display name is the recorded login
     * email rather than a server value. Throws ContractClientException if the storage type is
     * unknown.
     */
    private ContractAccountInfo toContractAccountInfo(final GetContractInfoResult result)
            throws ContractClientException {
        final ContractAccountInfo accountInfo = new ContractAccountInfo();
        accountInfo.available = result.isAccountAvailable();
        accountInfo.displayName = mEmail;
        accountInfo.licenseDescription
                = new ContractAccountInfo.LicenseDescription(result.cloudPlanName, result.storageSettingName);
        accountInfo.storageType = storageTypeToInternal(result.storageType);
        accountInfo.trashBoxMaxDay = result.trashBoxMaxDay;
        return accountInfo;
    }

    /**
     * サーバー側のストレージ種別を内部のストレージ種別に変換します
     */
    private static int storageTypeToInternal(final int externalStorageType)
            throws ContractClientException {
        final int storageType;
        switch (externalStorageType) {
        case GetContractInfoResult.STORAGE_TYPE_ZETTAMEDIA:
            storageType = StorageClientFactory.STORAGE_ZETTAMEDIA;
            break;

        case GetContractInfoResult.STORAGE_TYPE_FREEBIT:
            storageType = StorageClientFactory.STORAGE_FREEBIT;
            break;

        default:
            throw new ContractClientException("Unknown StorageType: " + externalStorageType);
        }
        return storageType;
    }

	@Override
    public void registerDevice(final DeviceProperty deviceProperty, final boolean checking)
            throws ContractClientException {
		try {
                // With checking, the server is asked first whether this device is already known. A
                // registered device skips setDeviceInfo entirely and only has its id and name
                // filled in.
                if (checking) {
                    final ContractDeviceInfo contractDeviceInfo = checkDevice(deviceProperty);
                    if (contractDeviceInfo.hasAlreadyRegistered()) {
                        // A locally known id wins; the server's id is taken only when the local
                        // one is empty.
                        if (TextUtils.isEmpty(deviceProperty.deviceId.id)) {
                            deviceProperty.deviceId.id = contractDeviceInfo.deviceId.id;
                        }
                        getServerDeviceName(deviceProperty);
                        return;
                    } else {
                        // non-registered
                        deviceProperty.deviceId.id = contractDeviceInfo.deviceId.id;
                        deviceProperty.deviceId.displayName = contractDeviceInfo.deviceId.displayName;
                    }
                }

                final DeviceInfo deviceInfo = new DeviceInfo(deviceProperty.deviceId.id
                        , deviceProperty.deviceId.displayName, deviceProperty.platformName, deviceProperty.platformVersion);
                // Sends the id, name and platform info together with the physical address. The id
                // may still be empty here, in which case the result's deviceId is used below.
                final SetDeviceInfoResult setDeviceInfoResult = mApiClient.setDeviceInfo(deviceInfo, deviceProperty.physicalAddress);
                Log.d(getClass(), "deviceId: " + setDeviceInfoResult.deviceId);

                /* deviceId が空の場合 */
                if (TextUtils.isEmpty(deviceProperty.deviceId.id)) {
                    // サーバーから取得した deviceId をセットする
                    deviceProperty.deviceId.id = setDeviceInfoResult.deviceId;
                    Log.d(getClass(), "deviceId replaced: " + setDeviceInfoResult.deviceId);
                }
                // Replaces the local display name with the name the server holds for the final id,
                // when the server returns one.
                getServerDeviceName(deviceProperty);
        } catch (final ContractHttpStatusException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
            throw new ContractClientException(e);
        }
	}

    /**
     * サーバに紐づくデバイス名を取得します
     *
     * @param deviceProperty
     * @throws ContractApiException
     */
    private void getServerDeviceName(final DeviceProperty deviceProperty)
            throws ContractApiException {
        // An empty server name is only logged, and the local display name is kept.
        final String displayName = mApiClient.getDeviceName(deviceProperty.deviceId.id);
        if (TextUtils.isEmpty(displayName)) {
            Log.w(getClass(), "Unexpected DeviceName Missing");
        } else {
            deviceProperty.deviceId.displayName = displayName;
        }
    }

    /**
     * Asks the server how this device relates to the account. It returns normally only for the two
     * status values that allow login or registration, and throws for every other status: a
     * conflicting device, a list of candidate devices, or an unexpected value.
     */
    private ContractDeviceInfo checkDevice(final DeviceProperty deviceProperty)
            throws DeviceFoundManyException, DeviceConflictException, DeviceIdMissingException
            , ContractClientException {
        try {
            final CheckDeviceResult deviceResult
                    = mApiClient.checkDevice(deviceProperty.deviceId.id
                            , deviceProperty.physicalAddress, deviceProperty.platformName);
            final ContractDeviceInfo result = new ContractDeviceInfo();

            switch (deviceResult.status) {
            case ContractStatus.CS_DEVICE_LOGIN_AVAILABLE:
                result.registered = true;
                // Keeps the caller's display name, because the check result supplies only an id.
                result.deviceId = new DeviceIdentifier(deviceResult.deviceId, deviceProperty.deviceId.displayName);
                break;

            case ContractStatus.CS_DEVICE_REGISTER_AVAILABLE:
                result.deviceId = new DeviceIdentifier(deviceResult.deviceId, deviceProperty.deviceId.displayName);
                break;

            case ContractStatus.CS_DEVICE_UNMATCH:
                throw new DeviceConflictException(deviceResult.deviceId, "checkDevice Failed");

            case ContractStatus.CS_DEVICE_CHOICE_LIST:
                if (deviceResult.device == null) {
                	throw new ContractClientException("Bad Response");
                }
                final ArrayList<DeviceProperty> devices = new ArrayList<DeviceProperty>();
                for (final DeviceInfo deviceInfo : deviceResult.device) {
                    // Candidates carry an empty physical address because the choice list supplies
                    // none.
                    devices.add(new DeviceProperty(new DeviceIdentifier(deviceInfo.deviceId, deviceInfo.deviceName)
                                    , "", deviceInfo.os, deviceInfo.version));
                }
                throw new DeviceFoundManyException(devices);

            default:
            	throw new ContractClientException("Unexpected Status: " + deviceResult.status);
            }
            return result;
        } catch (final ContractStatusException e) {
            // An invalid device id is reported with the caller's identifier, so the caller can
            // tell which id was rejected.
            if (e.getStatus() == ContractStatus.CS_DEVICE_ID_INVALID) {
                throw new DeviceIdMissingException(deviceProperty.deviceId, "checkDevice Failed");
            }
            throw new ContractClientException(e);
        } catch (final ContractHttpStatusException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
			throw new ContractClientException(e);
		}
    }

    @Override
    public List<DeviceProperty> listAllDevices()
            throws ContractClientException {
        // An empty result gives an empty, non-null list.
        final List<DeviceProperty> list = new ArrayList<DeviceProperty>();
        try {
            final GetAllDeviceInfoResult result = mApiClient.getAllDeviceInfo();
            if (!result.isEmpty()) {
                for (final DeviceInfoEx deviceInfoEx : result.device) {
                	list.add(new DeviceProperty(
                			new DeviceIdentifier(deviceInfoEx.deviceId, deviceInfoEx.deviceName)
                			, null, deviceInfoEx.os, deviceInfoEx.version));
                }
            }
            return list;
        } catch (final ContractHttpStatusException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
            throw new ContractClientException(e);
       }
    }

    @Override
    public ContractStorageAuth queryStorageAuth()
            throws ContractClientException {
        // The token must be fetched first, because queryStorageApiHost writes root and
        // downloadHost into it for the STORAGE_ZETTAMEDIA type.
        final ContractStorageAuth contractStorageAuth = new ContractStorageAuth();
    	contractStorageAuth.storageAuthToken = queryStorageAuthToken();
    	contractStorageAuth.apiHost = queryStorageApiHost(contractStorageAuth.storageAuthToken);
    	return contractStorageAuth;
    }

    /**
     * Builds a server-type-to-host map from the entries whose storage type matches mStorageType,
     * then returns the API host. A server type that is absent yields a null host.
     */
    private HttpHost queryStorageApiHost(final StorageAuthToken storageAuthToken)
            throws ContractClientException {
        try {
            final GetStorageServerInfoResult result = mApiClient.getStorageServerInfo();
            if (result.serverInfo == null) {
            	throw new ContractClientException("Bad Response");
            }
            final SparseArray<HttpHost> map = new SparseArray<HttpHost>();
            for (final GetStorageServerInfoResult.ServerInfo serverInfo : result.serverInfo) {
                // Every entry is converted, including those for other storage types. One entry
                // with an unknown storage type therefore throws and fails the whole query.
                if (storageTypeToInternal(serverInfo.storageType) == mStorageType) {
                    // SparseArray.put replaces an earlier value, so with duplicate server types
                    // the last matching entry wins.
                    map.put(serverInfo.serverType, serverInfo.getHttpHost());
                }
            }

            // serverType: 1 = API, 2 = login, 3 = download
            final HttpHost result_;
            if (mStorageType == StorageClientFactory.STORAGE_ZETTAMEDIA) {
                HttpHost apiServerHost = map.get(GetStorageServerInfoResult.ServerInfo.SERVER_AUTH);
                // For this storage type, logs in to the auth server now and stores the login
                // result's string form in root. A failure there is wrapped as
                // ContractClientException below.
                storageAuthToken.root = ZettaMediaStorageClient.serviceLogin(apiServerHost, storageAuthToken).toString();

                storageAuthToken.downloadHost = map.get(GetStorageServerInfoResult.ServerInfo.SERVER_DOWNLOAD);
                result_ = map.get(GetStorageServerInfoResult.ServerInfo.SERVER_API);
            } else {
                // Other storage types need only the API host; the token is left as it was.
                result_ = map.get(GetStorageServerInfoResult.ServerInfo.SERVER_API);
            }
            return result_;
        } catch (final ContractApiException e) {
        	throw new ContractClientException(e);
		} catch (final ZettaMediaApiException e) {
			throw new ContractClientException(e);
        }
	}

    /**
     * Builds the storage token from the ticket result using the fields for the current storage
     * type, then attaches the data key. Any API failure is wrapped as ContractClientException.
     */
    private StorageAuthToken queryStorageAuthToken()
            throws ContractClientException {
        final StorageAuthToken storageAuthToken;
        try {
            final GetStorageTicketResult result = mApiClient.getStorageTicket();
            if (mStorageType == StorageClientFactory.STORAGE_ZETTAMEDIA) {
                storageAuthToken = StorageAuthToken.newInstanceForZettaMedia(
                        result.ticket, result.snack, result.ccode);
            } else {
                storageAuthToken = StorageAuthToken.newInstanceForFreeBit(result.authKey);
            }

            final String dataKey = mApiClient.getSecretKey();
            if (dataKey == null) {
                // Thrown inside the try so the catch below wraps it like any other API failure.
                throw new ContractApiException("Get Secret Key Failed");
            }
            // The secret key is received as a hex string and stored as bytes via
            // StringUtil.hexToByteArray.
            storageAuthToken.dataKey = StringUtil.hexToByteArray(dataKey);
        } catch (final ContractApiException e) {
            throw new ContractClientException(e);
        }
        return storageAuthToken;
	}

    @Override
    public UserSiteRedirectInfo getUserSiteRedirectInfo(final UserSiteViewId viewId, final Bundle args)
    		throws ContractClientException {
        try {
        	// An email passed in args takes precedence over the one recorded at login.
        	String email = (args == null) ? null : args.getString(Intent.EXTRA_EMAIL);
        	if (email == null) {
        		email = mEmail;
        	}

        	final UserSiteRedirectInfo redirectInfo;
        	redirectInfo = mApiClient.getUserSiteRedirectInfo(email, viewId);

        	// Only these two views take extra fields from args; every other view is returned as
        	// the server sent it.
        	switch (viewId) {
        	case SHARED_LINK_CREATE:
        		redirectInfo.setSharedLinkInfo(
	        			args.getString(ContractClient.EXTRA_FILE_PATH)
	        			, args.getBoolean(ContractClient.EXTRA_IS_DIR)
	        			, args.getLong(ContractClient.EXTRA_FILE_SIZE));
        		break;

        	case MESSAGE_LIST:
        		redirectInfo.setMessageListInfo(
	        			args.getString(ContractClient.EXTRA_DEVICE_ID));
        		break;

        	default:
        		// do nothing
        		break;
        	}

			return redirectInfo;
		} catch (final ContractApiException e) {
			throw new ContractClientException(e);
		}
    }

    /**
     * Logs in again, then checks that the account is usable and still uses the recorded storage
     * type. Each failure is turned into an exception type the caller can act on.
     */
    @Override
    public ContractAccountInfo verifyAccountStatus()
            throws ContractClientException {
        try {
        	// relogin runs first, so the password and occupancy checks below reflect the current
        	// credentials.
        	mApiClient.relogin();

        	final GetContractInfoResult result = mApiClient.getContractInfo();
        	if (!result.isAccountAvailable()) {
                Log.i(getClass(), "accountStatus: " + result.accountStatus);

                final int reason;
                // For example, ACCOUNT_STATUS_SUSPENDED gives reason CONTRACT_SUSPENDED. Any
                // status other than suspended or revoked is reported as CONTRACT_MISSING.
                switch (result.accountStatus) {
                case GetContractInfoResult.ACCOUNT_STATUS_SUSPENDED:
                    reason = InvalidAccountException.CONTRACT_SUSPENDED;
                    break;

                case GetContractInfoResult.ACCOUNT_STATUS_REVOKED:
                    reason = InvalidAccountException.CONTRACT_REVOKED;
                    break;

                default:
                    reason = InvalidAccountException.CONTRACT_MISSING;
                    break;
                }
                throw new InvalidAccountException("Account Unavailable", reason);
        	}

        	final ContractAccountInfo accountInfo = toContractAccountInfo(result);
        	// mStorageType is not updated here, so a change is reported on every call until
        	// getAccountInfo runs again.
        	if (mStorageType != accountInfo.storageType) {
        	    throw new ContractClientException("Storage Type Changed");
        	}
        	return accountInfo;
        } catch (final ContractHttpStatusException e) {
            /* 5xx のみサーバー利用不可として扱う */
            if (e.getStatusCode() >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                // For example, 503 is reported as server unavailable, while 401 or 404 becomes a
                // plain ContractClientException.
                throw new UnavailableAccessServerException(e);
            } else {
                throw new ContractClientException(e);
            }
        } catch (final ContractStatusException e) {
            switch (e.getStatus()) {
            case ContractStatus.CS_LOGIN_CUSTOMER_NOT_FOUND:
                throw new InvalidAccountException(e, InvalidAccountException.CONTRACT_MISSING);

            case ContractStatus.CS_LOGIN_INVALID_PASSWORD:
                throw new InvalidAccountException(e, InvalidAccountException.WRONG_PASSWORD);

            // Both a missing auth table entry and an occupied login are reported as an
            // authentication conflict.
            case ContractStatus.CS_AUTH_TABLE_NOT_REGISTERED:
            case ContractStatus.CS_LOGIN_ALREADY_OCCUPIED:
                throw new AuthConflictedException(e);

            default:
                throw new ContractClientException(e);
            }
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
			throw new ContractClientException(e);
		}
    }

    @Override
    public CloudMessageInfo getCloudMessageInfo(final String deviceId)
            throws ContractClientException {
        try {
            // Returns the message text and the total and unread counts for the device.
            final PollingMessageResult result = mApiClient.pollingMessage(deviceId);
            return new CloudMessageInfo(result.sentence, result.messagecount, result.unreadMsgCount);
        } catch (final ContractHttpStatusException e) {
            /* 5xx のみサーバー利用不可として扱う */
            if (e.getStatusCode() >= HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                throw new UnavailableAccessServerException(e);
            } else {
                throw new ContractClientException(e);
            }
        } catch (final ContractStatusException e) {
            // Same account handling as verifyAccountStatus, except that there is no wrong-password
            // case, because no login is attempted here.
            switch (e.getStatus()) {
            case ContractStatus.CS_LOGIN_CUSTOMER_NOT_FOUND:
                throw new InvalidAccountException(e, InvalidAccountException.CONTRACT_MISSING);

            case ContractStatus.CS_AUTH_TABLE_NOT_REGISTERED:
                throw new AuthConflictedException(e);

            default:
                throw new ContractClientException(e);
            }
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
            throw new ContractClientException(e);
        }
    }

    @Override
    public void extendAuthExpiration() throws ContractClientException {
    	try {
        	// Only a ContractStatusException from the extension call leads to a relogin; other
        	// exceptions pass through unchanged.
        	mApiClient.expiresAuthKey();
    	} catch (final ContractStatusException e) {
    	    reloginAtExpired();
    	}
    }

    /**
     * 期限が切れた場合にrelogin
     *
     * relogin時のエラーもハンドリング
     *
     * @throws ContractClientException
     */
    private void reloginAtExpired() throws ContractClientException {
        // Maps login status codes to account exceptions. HTTP and network failures mean the server
        // is unavailable.
        try {
            mApiClient.relogin();
        } catch (final ContractStatusException e) {
            switch (e.getStatus()) {
            case ContractStatus.CS_LOGIN_INVALID_PASSWORD:
                throw new InvalidAccountException(e, InvalidAccountException.WRONG_PASSWORD);

            case ContractStatus.CS_LOGIN_ALREADY_OCCUPIED:
                throw new AuthConflictedException(e);

            case ContractStatus.CS_LOGIN_EMAIL_INVALID:
                throw new InvalidAccountException(e, InvalidAccountException.INVALID_ACCOUNT);

            default:
                throw new ContractClientException(e);
            }
        } catch (final ContractHttpStatusException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
            throw new ContractClientException(e);
        }
    }

    @Override
	public String getCmid() {
    	// Reads the cmid held by the API client, which is null when none has been set.
    	return mApiClient.getCmid();
    }

    @Override
    public long getStorageCapacity() {
    	long capacity = 0;
    	try {
    		// A value that cannot be parsed, including null, gives 0; for example, "1073741824"
    		// gives 1073741824.
    		capacity = Long.valueOf(mApiClient.getStorageCapacity());
    	} catch (NumberFormatException e) {
    		// ignore and return 0
    	}
    	return capacity;
    }

    @Override
   	public ContractPermission getContractPermission(final String deviceId) throws ContractClientException {
        try {
            final GetBaseSettingInfoResult result = mApiClient.getBaseSettingInfo(deviceId);
            final ContractPermission contractPermission = new ContractPermission();
            // An empty result leaves permissionMap as ContractPermission created it.
            if (!result.isEmpty()) {
                final HashMap<ContractPermission.Field, Integer> map = new HashMap<ContractPermission.Field, Integer>();
                for (final BaseSetting setting : result.baseSettings) {
                    final ContractPermission.Field field = ContractPermission.Field.getFieldById(setting.settingId);
                    final int value = ContractPermission.statusToValue(setting.status);
                    // Settings with an unknown id or a status that maps to -1 are skipped. With
                    // duplicate ids, the last setting wins in the HashMap.
                    if ((field != null) && (value != -1)) {
                        map.put(field, value);
                    }
                }
                contractPermission.permissionMap = map;
            }
            return contractPermission;
        } catch (final ContractHttpStatusException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractNetworkErrorException e) {
            throw new UnavailableAccessServerException(e);
        } catch (final ContractApiException e) {
            throw new ContractClientException(e);
        }
   	}

    @Override
    public void close() {
    	// Releases the shared AndroidHttpClient that mApiClient uses for its requests.
    	mHttpClient.close();
    }
}

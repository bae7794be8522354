/*
 * Signs a user in to a contract server, registers this device against the account, then fetches
 * storage credentials, and later serves account details, cloud messages, device lists and
 * user-site redirects from the results. requestAuth runs login, device registration and
 * storage-auth query in that order, recording each finished step in a status Bundle that goes to
 * every listener callback. resumeAuth restarts from such a Bundle and reuses the client kept in
 * mContractClient. The auth steps fill the shared fields (client, account info, storage auth,
 * device id and name, permission), which the getters and polling methods read and close() partly
 * clears.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.contract.ContractClient;
import jp.co.ralmevia.ozziocloud.contract.ContractClientFactory;
import jp.co.ralmevia.ozziocloud.contract.data.CloudMessageInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractAccountInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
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
import jp.co.ralmevia.ozziocloud.contract.exception.DifferentUserException;
import jp.co.ralmevia.ozziocloud.contract.exception.InvalidAccountException;
import jp.co.ralmevia.ozziocloud.contract.exception.UnavailableAccessServerException;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.AccountInfo;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.hardware.PhysicalAddressSeeker;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.validator.LoginValidator;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;
import jp.co.ralmevia.storage.StorageValidator;
import jp.co.ralmevia.storage.data.StorageAuthToken;

import net.arnx.jsonic.JSON;

import org.apache.http.Header;
import org.apache.http.HttpHost;

/**
 * Holds the live ContractClient and the results of the last authentication, so one instance should
 * drive requestAuth or resumeAuth before the getters that read those results are used.
 */
public class HttpContractHandle implements ContractHandle {
    /**
     * The map is built by a static initializer, which the JVM runs once, the first time this
     * nested class is used.
     */
    static class DisplayPlatformNameHolder {

        /**
         * Keys are the one-letter platform codes as stored on device records; values are string
         * resource ids for display.
         */
        public static final Map<String, Integer> RAW_DISPLAY_NAME_MAP;

        static {
            // Capacity 4 matches the four entries put below.
            final Map<String,Integer> map = new HashMap<String, Integer>(4);
            map.put("a", R.string.platform_android);
            map.put("i", R.string.platform_ios);
            map.put("m", R.string.platform_mac);
            map.put("w", R.string.platform_windows);

            RAW_DISPLAY_NAME_MAP = map;
        }
    }

    /**
     * Used to resolve string resources and to build the user preference helper and notification
     * intent.
     */
    private final Context mContext;
    private final CloudConfiguration mConfiguration;
    private final LoginValidator mLoginValidator;
    private final PhysicalAddressSeeker mPhysicalAddressSeeker;
    private final ContractClientFactory mContractClientFactory;
    /**
     * Receives the contract size in bytes at each successful login; the same instance is handed
     * out by getStorageValidator.
     */
    private final SimpleStorageValidator mStorageValidator;

    /**
     * Set only after a successful device registration; cloud message polling passes it to the
     * server.
     */
    private String mDeviceId;
    private String mDeviceName;
    /**
     * Filled by registerDevice when it runs with checking, and refreshed by verifyAccount; close()
     * clears it.
     */
    private ContractAccountInfo mAccountInfo;
    private ContractPermission mContractPermission;
    private ContractStorageAuth mStorageAuth;

    /**
     * Assigned in requestAuth only after login succeeds, and kept even if a later step fails, so
     * resumeAuth can continue with it.
     */
    private ContractClient mContractClient;

    /**
     * The factory is built from the configured contract type and base URL; cmid is applied only
     * when non-empty, otherwise the factory keeps its own value.
     */
    public HttpContractHandle(Context context, CloudConfiguration configuration,
                              LoginValidator loginValidator, String cmid) {
        mContext = context;
        mConfiguration = configuration;
        mLoginValidator = loginValidator;
        mPhysicalAddressSeeker = new PhysicalAddressSeeker(mContext,
                mConfiguration.auth.physicalAddress);
        mContractClientFactory = new ContractClientFactory(mConfiguration.auth.contractType,
                mConfiguration.auth.baseUrl);
        if (!TextUtils.isEmpty(cmid)) {
            mContractClientFactory.setCmid(cmid);
        }
        mStorageValidator = new SimpleStorageValidator();
    }

    @Override
    public ValidateResult validateForAuth(String email, String password) {
        return mLoginValidator.validate(email,password);
    }

    /**
     * Each step reports failure to the listener itself and returns false or null, so this method
     * just stops; on success the listener gets onAuthComplete once all three steps are done.
     */
    @Override
    public void requestAuth(String email, String password, OnRespondAuthListener listener) {
        // The same Bundle travels through every step and callback, so a failure callback sees the
        // last finished step and any device data already gathered.
        final Bundle status = new Bundle();
        status.putInt(Status.EXTRA_WAY_TO_AUTH, Status.WAY_TO_AUTH_REQUEST);
        status.putInt(Status.EXTRA_STEP, Status.STEP_UNDEFINED);

        final ContractClient client = login(email, password, listener, status);
        if (client == null) {
            return;
        }

        status.putInt(Status.EXTRA_STEP, Status.STEP_CONTRACT_AUTH_DONE);
        mContractClient = client;

        // Passing true makes registration first fetch account info and refuse to continue when the
        // account has no license.
        final boolean isSucceeded = registerDevice(listener, status, client, true);
        if (!isSucceeded) {
            return;
        }

        status.putInt(Status.EXTRA_STEP, Status.STEP_DEVICE_REGISTRATION_DONE);

        final boolean authQueried = queryStorageAuthInfo(listener, status, client);
        if (!authQueried) {
            return;
        }

        status.putInt(Status.EXTRA_STEP, Status.STEP_STORAGE_AUTH_DONE);
        listener.onAuthComplete();
    }

    /**
     * Returns false without touching contractFailure when no client exists yet; otherwise a thrown
     * error leaves its numeric cause in contractFailure.causedBy.
     */
    @Override
    public boolean verifyAccount(ContractFailure contractFailure) {
        if (mContractClient == null) {
            return false;
        }
        try {
            // On success the stored account info is replaced, so hasValidAuth and getAccountInfo
            // reflect the latest server state.
            mAccountInfo = mContractClient.verifyAccountStatus();
            return true;
        }
        catch (InvalidAccountException e) {
            Log.w(getClass(), "", e);
            setCausedByToFailure(contractFailure, e);
        }
        catch (AuthConflictedException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = 3;
        }
        catch (UnavailableAccessServerException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = 4;
        }
        catch (ContractClientException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = -1;
        }
        return false;
    }

    /**
     * Same error-to-cause mapping as verifyAccount, but only asks the server to extend the current
     * authentication.
     */
    @Override
    public boolean verifyAuthExpiration(ContractFailure contractFailure) {
        if (mContractClient == null) {
            return false;
        }
        try {
            mContractClient.extendAuthExpiration();
            return true;
        }
        catch (InvalidAccountException e) {
            Log.w(getClass(), "", e);
            setCausedByToFailure(contractFailure, e);
        }
        catch (AuthConflictedException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = 3;
        }
        catch (UnavailableAccessServerException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = 4;
        }
        catch (ContractClientException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = -1;
        }
        return false;
    }

    /**
     * Translates the exception code into the numeric cause shared by the verify and list methods;
     * for example WRONG_PASSWORD gives 1 and CONTRACT_REVOKED gives 5, while unknown codes give
     * -1.
     */
    private void setCausedByToFailure(final ContractFailure contractFailure,
                                      final InvalidAccountException e) {
        switch (e.getCode()) {
            case InvalidAccountException.INVALID_ACCOUNT:
                contractFailure.causedBy = 0;
                break;
            case InvalidAccountException.WRONG_PASSWORD:
                contractFailure.causedBy = 1;
                break;
            case InvalidAccountException.CONTRACT_SUSPENDED:
                contractFailure.causedBy = 6;
                break;
            case InvalidAccountException.CONTRACT_REVOKED:
                contractFailure.causedBy = 5;
                break;
            default:
                contractFailure.causedBy = -1;
                break;
        }
    }

    /**
     * Steps are compared as increasing integers, so each block below runs only for steps not yet
     * finished; a saved step of STEP_DEVICE_REGISTRATION_DONE skips registration and only queries
     * storage auth.
     */
    @Override
    public void resumeAuth(Bundle saved, OnRespondAuthListener listener) {
        // getInt returns 0 when the key is absent.
        int step = saved.getInt(Status.EXTRA_STEP);

        // Copying keeps the saved device id, physical address and other extras that registerDevice
        // reads back, while later puts go to the copy only.
        final Bundle status = new Bundle(saved);
        status.putInt(Status.EXTRA_WAY_TO_AUTH, Status.WAY_TO_AUTH_RESUME);

        // Login cannot be redone here because no credentials are passed in, so resuming needs a
        // client from an earlier successful login.
        if (step < Status.STEP_CONTRACT_AUTH_DONE) {
            throw new IllegalStateException("Status Unavailable To Resume:" + step);
        }
        if (step < Status.STEP_DEVICE_REGISTRATION_DONE) {
            // Runs without checking, so the license check is skipped and mAccountInfo is not
            // refreshed by this path.
            final boolean registered = registerDevice(listener, status, mContractClient, false);
            if (!registered) {
                return;
            }
            status.putInt(Status.EXTRA_STEP, Status.STEP_DEVICE_REGISTRATION_DONE);
        }
        if (step < Status.STEP_STORAGE_AUTH_DONE) {
            final boolean authQueried = queryStorageAuthInfo(listener, status, mContractClient);
            if (!authQueried) {
                return;
            }
            status.putInt(Status.EXTRA_STEP, Status.STEP_STORAGE_AUTH_DONE);
        }
        listener.onAuthComplete();
    }

    @Override
    public void cancel() {
/* Do nothing */
    }

    /**
     * Each empty argument falls back separately to the configured username or password; returns
     * the logged-in client, or null after the listener has already been told of the failure.
     */
    private ContractClient login(String email,
                                 String password,
                                 OnRespondAuthListener listener,
                                 Bundle status) {
        if (TextUtils.isEmpty(email)) {
            email = mConfiguration.auth.username;
        }
        if (TextUtils.isEmpty(password)) {
            password = mConfiguration.auth.password;
        }
        // Checked after the fallback, so failure here means neither the argument nor the
        // configuration supplied a value; no exception is passed to the listener in this case.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            status.putInt(Status.EXTRA_REASON, ContractAuthStatus.REASON_EMPTY);
            listener.onContractAuthFailed(status, null);
            return null;
        }

        // Stored in the status so the listener callbacks receive the credentials actually used.
        status.putString(ContractAuthStatus.EXTRA_EMAIL, email);
        status.putString(ContractAuthStatus.EXTRA_PASSWORD, password);

        ContractClient client = null;
        try {
            // The factory needs the physical address before login, and it is looked up again on
            // every attempt.
            mContractClientFactory.setPhysicalAddress(mPhysicalAddressSeeker.seekPhysicalAddress());

            final ContractClient contractClient = mContractClientFactory.login(email, password);

            status.putString(ContractAuthStatus.EXTRA_CMID, contractClient.getCmid());
            // capacity is given in gigabytes
            final long contractSize = contractClient.getStorageCapacity() * (1024L * 1024L * 1024L);
            mStorageValidator.setContractSize(contractSize);

            // Called before client is assigned, but client is set right after, so a successful
            // callback always pairs with a non-null return.
            listener.onContractAuthSucceeded(status);
            client = contractClient;
        }
        catch (InvalidAccountException e) {
            // Only INVALID_ACCOUNT and WRONG_PASSWORD get their own reasons here; every other
            // code, including suspended or revoked contracts, is reported as
            // REASON_CONTRACT_MISSING.
            switch (e.getCode()) {
                case InvalidAccountException.INVALID_ACCOUNT:
                    status.putInt(Status.EXTRA_REASON, ContractAuthStatus.REASON_INVALID_ACCOUNT);
                    break;
                case InvalidAccountException.WRONG_PASSWORD:
                    status.putInt(Status.EXTRA_REASON, ContractAuthStatus.REASON_WRONG_PASSWORD);
                    break;
                default:
                    status.putInt(Status.EXTRA_REASON, ContractAuthStatus.REASON_CONTRACT_MISSING);
                    break;
            }
            listener.onContractAuthFailed(status, e);
        } catch (AuthConflictedException e) {
            status.putInt(Status.EXTRA_REASON, ContractAuthStatus.REASON_AUTH_CONFLICTED);
            listener.onContractAuthFailed(status, e);
        } catch (DifferentUserException e) {
            status.putInt(Status.EXTRA_REASON, ContractAuthStatus.REASON_DIFFERENT_USER);
            listener.onContractAuthFailed(status, e);
        } catch (UnavailableAccessServerException e) {
            status.putInt(Status.EXTRA_REASON, Status.REASON_UNAVAILABLE_ACCESS_SERVER);
            listener.onContractAuthFailed(status, e);
        } catch (ContractClientException e) {
            status.putInt(Status.EXTRA_REASON, Status.REASON_UNKNOWN);
            listener.onContractAuthFailed(status, e);
        }
        return client;
    }

    /**
     * Returns true only after registration and the permission fetch both succeed; checking selects
     * whether account info and license are verified first and is passed on to the server call.
     */
    private boolean registerDevice(final OnRespondAuthListener listener,
                                   final Bundle status,
                                   final ContractClient contractClient,
                                   final boolean checking) {
        // Values left by an earlier attempt are read back first, so a resumed registration reuses
        // the same device id and physical address.
        String deviceId = status.getString(DeviceRegistrationStatus.EXTRA_DEVICE_ID);
        String physicalAddress = status.getString(DeviceRegistrationStatus.EXTRA_PHYSICAL_ADDRESS);

        if (TextUtils.isEmpty(deviceId)) {
            // An empty id is sent as an empty string rather than null.
            deviceId = "";
        }
        if (TextUtils.isEmpty(physicalAddress)) {
            // Looked up only when the status has none; if the device yields no address,
            // registration fails with REASON_NO_PHYSICAL_ADDRESS.
            physicalAddress = mPhysicalAddressSeeker.seekPhysicalAddress();
            if (TextUtils.isEmpty(physicalAddress)) {
                status.putInt(Status.EXTRA_REASON, DeviceRegistrationStatus.REASON_NO_PHYSICAL_ADDRESS);
                listener.onDeviceRegistrationFailed(status, new ContractClientException("No Physical Address"));
                return false;
            }
        }

        final DeviceProperty deviceProp = new DeviceProperty();
        // The device model string is given to the identifier along with the id.
        deviceProp.deviceId = new DeviceIdentifier(deviceId, Build.MODEL);
        deviceProp.physicalAddress = physicalAddress;
        deviceProp.platformName = Universe.getInstance().getString(R.string.device_os);
        deviceProp.platformVersion = Build.VERSION.RELEASE;

        Log.d(getClass(), "DeviceProperty:" + JSON.encode(deviceProp, true));

        try {
            if (checking) {
                mAccountInfo = contractClient.getAccountInfo();
                Log.d(getClass(), "accountInfo: " + JSON.encode(mAccountInfo, true));
                // With no license the flow stops here, before the device is registered.
                if (!mAccountInfo.available) {
                    status.putInt(Status.EXTRA_REASON, DeviceRegistrationStatus.REASON_NO_LICENSE);
                    listener.onDeviceRegistrationFailed(status, null);
                    return false;
                }
            }
            Log.d(getClass(), "registerDevice: " + JSON.encode(deviceProp, true));
            Log.d(getClass(), "checking: " + checking);
            // The id and display name read back from deviceProp after this call are the ones
            // stored in the status and fields.
            contractClient.registerDevice(deviceProp, checking);
            Log.d(getClass(), "registered: " + deviceProp.deviceId.id);
            status.putString(DeviceRegistrationStatus.EXTRA_DEVICE_ID, deviceProp.deviceId.id);
            status.putString(DeviceRegistrationStatus.EXTRA_DEVICE_NAME, deviceProp.deviceId.displayName);
            status.putString(DeviceRegistrationStatus.EXTRA_PHYSICAL_ADDRESS, deviceProp.physicalAddress);

            mDeviceId = deviceProp.deviceId.id;
            mDeviceName = deviceProp.deviceId.displayName;
            // Permission is fetched for the device id just stored, so it is set only after a
            // successful registration.
            mContractPermission = contractClient.getContractPermission(mDeviceId);

            listener.onDeviceRegistrationSucceeded(status);
            return true;

        } catch (DeviceConflictException e) {
            status.putString(DeviceRegistrationStatus.EXTRA_DEVICE_ID, deviceProp.deviceId.id);
            status.putString(DeviceRegistrationStatus.EXTRA_PHYSICAL_ADDRESS, deviceProp.physicalAddress);
            status.putInt(Status.EXTRA_REASON, DeviceRegistrationStatus.REASON_DEVICE_CONFLICT);
            listener.onDeviceRegistrationFailed(status, null);
        } catch (DeviceFoundManyException e) {
            status.putInt(Status.EXTRA_REASON, DeviceRegistrationStatus.REASON_DEVICE_SELECT);
            // The candidate devices are encoded as a JSON string, since the Bundle carries them as
            // text for the caller to choose from.
            status.putString(DeviceRegistrationStatus.EXTRA_DEVICE_CANDIDATES, JSON.encode(e.getDevices()));
            listener.onDeviceRegistrationFailed(status, null);
        } catch (DeviceIdMissingException e) {
            // Expected registration outcomes above pass null as the exception; only server and
            // unknown errors pass the exception itself.
            status.putInt(Status.EXTRA_REASON, DeviceRegistrationStatus.REASON_DEVICE_NOT_FOUND);
            listener.onDeviceRegistrationFailed(status, null);
        } catch (UnavailableAccessServerException e) {
            status.putInt(Status.EXTRA_REASON, Status.REASON_UNAVAILABLE_ACCESS_SERVER);
            listener.onDeviceRegistrationFailed(status, e);
        } catch (ContractClientException e) {
            status.putInt(Status.EXTRA_REASON, Status.REASON_UNKNOWN);
            listener.onDeviceRegistrationFailed(status, e);
        }
        return false;
    }

    /**
     * Stores the storage credentials that hasValidAuth, getStorageAuthToken and getStorageHost
     * depend on.
     */
    private boolean queryStorageAuthInfo(final OnRespondAuthListener listener,
                                         final Bundle status,
                                         final ContractClient contractClient) {
        try {
            mStorageAuth = contractClient.queryStorageAuth();

            listener.onStorageAuthSucceeded(status);
            return true;

        } catch (UnavailableAccessServerException e) {
            status.putInt(Status.EXTRA_REASON, Status.REASON_UNAVAILABLE_ACCESS_SERVER);
            listener.onStorageAuthFailed(status, e);
        } catch (ContractClientException e) {
            status.putInt(Status.EXTRA_REASON, Status.REASON_UNKNOWN);
            listener.onStorageAuthFailed(status, e);
        }
        return false;
    }

    /**
     * Combines the server account info with the locally kept device name; throws until account
     * info has been fetched.
     */
    @Override
    public AccountInfo getAccountInfo() {
        if (mAccountInfo == null) {
            throw new IllegalStateException("No Auth");
        }
        return new AccountInfo(
                mAccountInfo.displayName,
                mDeviceName,
                mAccountInfo.licenseDescription.cloudPlan,
                mAccountInfo.licenseDescription.storagePlan,
                mAccountInfo.trashBoxMaxDay);
    }

    /**
     * Requires account info from a checking registration or verifyAccount, since mAccountInfo is
     * read directly.
     */
    public int getStorageType() {
        return mAccountInfo.storageType;
    }

    /**
     * Requires a successful storage-auth query, since mStorageAuth is read directly.
     */
    public StorageAuthToken getStorageAuthToken() {
        return mStorageAuth.storageAuthToken;
    }

    public HttpHost getStorageHost() {
        return mStorageAuth.apiHost;
    }

    /**
     * Valid only when the account is licensed and storage credentials exist; after close() both
     * are null, so this is false.
     */
    @Override
    public boolean hasValidAuth() {
        return mAccountInfo != null && mAccountInfo.available && mStorageAuth != null;
    }

    /**
     * A failed logout is only logged; close() runs either way, so local state is always cleared.
     */
    @Override
    public void disposeAuth() {
        if (mContractClient != null) {
            try {
                mContractClient.logout();
            } catch (ContractClientException e) {
                Log.e(getClass(), "", e);
            }
        }
        close();
    }

    /**
     * Views needing auth return null when there is no client; other views fall back to a guest
     * client from the factory.
     */
    @Override
    public UserSiteRequestParams getUserSiteRequestParams(UserSiteViewId viewId, Bundle extra) {
        if (mContractClient == null && viewId.isRequiredAuth()) {
            Log.w(getClass(), "No Contract");
            return null;
        }
        final ContractClient contractClient = (mContractClient != null)
                ? mContractClient
                : mContractClientFactory.createForGuest();

        try {
            final UserSiteRedirectInfo redirectInfo
                    = contractClient.getUserSiteRedirectInfo(viewId, extra);
            if (redirectInfo == null) {
                return null;
            }

            final UserSiteRequestParams requestParams = new UserSiteRequestParams();
            // The redirect URL is resolved against the configured base URL.
            requestParams.url = redirectInfo.getAbsoluteUrl(mConfiguration.auth.baseUrl);
            requestParams.headers = new HashMap<String, String>();

            // Headers whose value is null are left out of the map.
            for (Header header : redirectInfo.getHeaders()) {
                if (header.getValue() != null) {
                    requestParams.headers.put(header.getName(), header.getValue());
                }
            }
            requestParams.requiredAuth = viewId.isRequiredAuth();

            return requestParams;

        } catch (ContractClientException e) {
            Log.e(getClass(), "", e);
            return null;
        }
    }

    @Override
    public long getPeriodToVerify() {
        // one day
        return mConfiguration.getPeriodToVerify(86400000L);
    }

    @Override
    public long getPeriodToSettingSync() {
        // The user's chosen setting-sync duration is passed as the default to the configuration.
        final UserPreferenceHelper pref = new UserPreferenceHelper(mContext);
        return mConfiguration.getPeriodToSettingSync(
                pref.forSettingSync().getUpdateDurationInMillis()
        );
    }

    /**
     * Returns a notification only when the server says a message should be shown; all other
     * outcomes, including errors, give null.
     */
    @Override
    public NotificationExtra getCloudMessageToNotify() {
        if (mContractClient == null) {
            Log.w(getClass(), "Unexpected Polling");
            return null;
        }
        try {
            final CloudMessageInfo cloudMessageInfo
                    = mContractClient.getCloudMessageInfo(mDeviceId);

            if (cloudMessageInfo != null && cloudMessageInfo.shouldNotifyMessage()) {

                // The message text is cut to a quarter of the screen width in pixels with an
                // ellipsis at the end; on a 1080-pixel-wide screen that is 270 pixels.
                final DisplayMetrics displayMetrics
                        = Universe.getInstance().getDisplayMetrics();

                // arrivingCount minus one goes into the text format, so 3 arriving messages supply
                // 2.
                return new NotificationExtra.Builder(NotificationExtra.ID_CLOUD_MESSAGE)
                        .setContentTitle(mContext.getString(R.string.notification_cloud_message_title))
                        .setContentText(mContext.getString(R.string.notification_cloud_message_text,
                                TextUtils.ellipsize(cloudMessageInfo.text,
                                        new TextPaint(),
                                        displayMetrics.widthPixels / 4, TextUtils.TruncateAt.END),
                                cloudMessageInfo.arrivingCount - 1
                        ))
                        .setContentInfo(mContext.getString(R.string.notification_cloud_message_info,
                                cloudMessageInfo.unreadCount
                        ))
                        .setContentIntent(PeriodicalTaskIntent.pendingToOpenMessageList(mContext))
                        .build();
            }
        }
        catch (ContractClientException e) {
            Log.w(getClass(), "", e);
        }
        return null;
    }

    /**
     * Extends the authentication before listing, and uses the same error-to-cause mapping as
     * verifyAccount, returning null on failure.
     */
    @Override
    public List<SettingsDeviceInfo> listAllDevices(String platformName, ContractFailure contractFailure) {
        try {
            mContractClient.extendAuthExpiration();

            final List<DeviceProperty> devices = mContractClient.listAllDevices();
            final ArrayList<SettingsDeviceInfo> result = new ArrayList<SettingsDeviceInfo>();

            for (DeviceProperty device : devices) {
                // A null platformName keeps every device; otherwise only devices whose platform
                // code equals it exactly are kept.
                if (platformName != null && !platformName.equals(device.platformName)) {
                    continue;
                }
                result.add(
                        new SettingsDeviceInfo(
                                device.deviceId.id,
                                device.deviceId.displayName,
                                getDisplayPlatformName(device.platformName),
                                device.platformVersion));
            }

            return result;
        }
        catch (InvalidAccountException e) {
            Log.w(getClass(), "", e);
            setCausedByToFailure(contractFailure, e);
        }
        catch (AuthConflictedException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = 3;
        }
        catch (UnavailableAccessServerException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = 4;
        }
        catch (ContractClientException e) {
            Log.w(getClass(), "", e);
            contractFailure.causedBy = -1;
        }
        return null;
    }

    /**
     * For example "i" resolves to the platform_ios string; a code missing from the map, including
     * null, logs a warning and yields an empty string.
     */
    private String getDisplayPlatformName(String platformName) {
        final Integer id=DisplayPlatformNameHolder.RAW_DISPLAY_NAME_MAP.get(platformName);
        if (id == null) {
            Log.w(getClass(), "Unknown Name:" + platformName);
            return "";
        }
        else {
            return mContext.getString(id);
        }
    }

    /**
     * The factory setting applies to clients created later, and the current client, if any, is
     * updated too.
     */
    @Override
    public void setAutoLoginEnabled(boolean yes) {
        mContractClientFactory.setAuthLoginEnabled(yes);
        if (mContractClient != null) {
            mContractClient.setAutoLoginEnabled(yes);
        }
    }

    /**
     * Clears account info, storage auth and the client; device id, device name and permission are
     * left as they were.
     */
    public void close() {
        mAccountInfo = null;
        mStorageAuth = null;
        if (mContractClient != null) {
            mContractClient.close();
            mContractClient = null;
        }
    }

    @Override
    public ContractPermission getContractPermission() {
        // When no permission has been fetched yet, a new default instance is returned on each call
        // instead of null.
        return mContractPermission == null ? new ContractPermission() : mContractPermission;
    }

    /**
     * Its contract size is the one set by the most recent successful login.
     */
    public StorageValidator getStorageValidator() {
        return mStorageValidator;
    }
}

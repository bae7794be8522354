/*
 * Implements ContractHandle entirely in memory, with no network calls. requestAuth succeeds only
 * when the email equals the password. Success sets the single mAuth flag, which verifyAccount,
 * verifyAuthExpiration and hasValidAuth report and disposeAuth clears. Account info, the device
 * list and the cloud message notification are fixed values. The polling periods, permissions and
 * storage capacity come from the given CloudConfiguration and its license section. mAuth is a
 * plain field that starts false, so every new instance begins unauthenticated.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.AccountInfo;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.service.PeriodicalTaskIntent;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.validator.LoginValidator;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;
import jp.co.ralmevia.storage.StorageValidator;

public class MockContractHandle implements ContractHandle {

	private final Context mContext;
	private final LoginValidator mLoginValidator;
	private boolean mAuth;
	/**
	 * Kept so that getContractPermission can read the license permissions on each call; the
	 * storage capacity is read from it only once, in the constructor.
	 */
	private final CloudConfiguration.LicenseConf mLicenseConf;
	/**
	 * Its contract size is copied once from the license capacity, so later changes to that field
	 * do not reach the validator.
	 */
	private final SimpleStorageValidator mStorageValidator;
	private final CloudConfiguration mCloudConfiguration;

	public MockContractHandle(Context context, LoginValidator validator, CloudConfiguration config) {
		mContext = context;
		mLoginValidator = validator;
		mLicenseConf = config.license;
		mCloudConfiguration = config;
		mStorageValidator = new SimpleStorageValidator();
		mStorageValidator.setContractSize(mLicenseConf.storageCapacity);
	}

	@Override
	public ValidateResult validateForAuth(String email, String password) {
		// With no LoginValidator, every input gets a fixed ValidateResult(true, 0, 0).
		if (mLoginValidator != null)
			return mLoginValidator.validate(email, password);
		return new ValidateResult(true, 0, 0);
	}

	@Override
	public void requestAuth(String email, String password,
			OnRespondAuthListener listener) {
		// A null email throws NullPointerException here. For example, "a@b"/"a@b" succeeds and
		// "a@b"/"x" fails.
		if (email.equals(password)) {
			mAuth = true;
			Bundle succeededStatus = new BundleBuilder()
					.putString(DeviceRegistrationStatus.EXTRA_DEVICE_ID, "mock")
					.putString(DeviceRegistrationStatus.EXTRA_DEVICE_NAME, Build.MODEL).build();
			// The listener gets device registration, then storage auth, then completion, in that
			// order; both success callbacks receive the same bundle.
			listener.onDeviceRegistrationSucceeded(succeededStatus);
			listener.onStorageAuthSucceeded(succeededStatus);
			listener.onAuthComplete();
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt(Status.EXTRA_REASON, ContractAuthStatus.REASON_INVALID_ACCOUNT);
			bundle.putString(ContractAuthStatus.EXTRA_EMAIL, email);
			bundle.putString(ContractAuthStatus.EXTRA_PASSWORD, password);
			// The failure bundle carries the invalid-account reason and the submitted credentials,
			// and the second argument is always null.
			listener.onContractAuthFailed(bundle, null);
		}

	}

	@Override
	public boolean verifyAccount(ContractFailure failure) {
		// causedBy is written only when not authenticated, so failure must be non-null in that
		// case; it is left untouched on success.
		if (!mAuth)
			failure.causedBy = -1;
		return mAuth;
	}

	@Override
	public boolean verifyAuthExpiration(ContractFailure failure) {
		if (!mAuth)
			failure.causedBy = -1;
		return mAuth;
	}

	@Override
	public void resumeAuth(Bundle savedStatus, OnRespondAuthListener listener) {
		// The saved status is ignored, and completion is reported without setting mAuth.
		listener.onAuthComplete();
	}

	@Override
	public void cancel() {

	}

	@Override
	public boolean hasValidAuth() {
		return mAuth;
	}

	@Override
	public void disposeAuth() {
		// After this call, verifyAccount and verifyAuthExpiration fail until requestAuth succeeds
		// again.
		mAuth = false;

	}

	@Override
	public UserSiteRequestParams getUserSiteRequestParams(
			UserSiteViewId requestBy, Bundle arguments) {
		return null;
	}

	@Override
	public AccountInfo getAccountInfo() {
		return new AccountInfo("mock.user@example.com", "Android Emulator",
				"XXXXX契約", "XXXXX契約", 3);
	}

	@Override
	public long getPeriodToVerify() {
		// 3 * 60 * 1000l is 180000 ms (three minutes); the l suffix makes the product a long. The
		// value is passed as the default to the configuration.
		return mCloudConfiguration.getPeriodToVerify(3 * 60 * 1000l);
	}

	@Override
	public long getPeriodToSettingSync() {
		return mCloudConfiguration.getPeriodToSettingSync(3 * 60 * 1000l);
	}

	@Override
	public NotificationExtra getCloudMessageToNotify() {
		return new NotificationExtra.Builder(NotificationExtra.ID_CLOUD_MESSAGE)
				.setContentTitle("クラウドメッセージ")
				.setContentText("クラウドメッセージのテスト")
				.setContentInfo("1件")
				.setContentIntent(
						PeriodicalTaskIntent.pendingToOpenMessageList(mContext))
				.build();
	}

	@Override
	public List<SettingsDeviceInfo> listAllDevices(String platformName,
			ContractFailure failure) {
		Log.d(getClass(), "listAllDevices");
		return Arrays.asList(new SettingsDeviceInfo("mock",
				"Android Emulator x86", "a", "4.0.3"));
	}

	@Override
	public void setAutoLoginEnabled(boolean enabled) {
		Log.d(getClass(), "setAutoLoginEnabled:" + enabled);
	}

	@Override
	public ContractPermission getContractPermission() {
		ContractPermission permission = new ContractPermission();
		// With no permissions configured, every Field gets the value 5.
		if (mLicenseConf.permissions == null) {
			// 全アクセス許可
			HashMap<ContractPermission.Field, Integer> permissionMap = new HashMap<ContractPermission.Field, Integer>();
			for (ContractPermission.Field field : ContractPermission.Field.values())
				permissionMap.put(field, 5);
			permission.permissionMap = permissionMap;
		} else {
			HashMap<ContractPermission.Field, Integer> permissionMap = new HashMap<ContractPermission.Field, Integer>();
			for (Map.Entry<String, String> entry : mLicenseConf.permissions
					.entrySet()) {
				// Entries whose id matches no Field, or whose status maps to -1, are skipped, so
				// those fields are absent from the map.
				ContractPermission.Field field = ContractPermission.Field.getFieldById(entry
						.getKey());
				int value = ContractPermission.statusToValue(entry.getValue());
				if (field != null && value != -1)
					permissionMap.put(field, value);
			}
			permission.permissionMap = permissionMap;
		}
		return permission;
	}

	public StorageValidator getStorageValidator() {
		return mStorageValidator;
	}
}

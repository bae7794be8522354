/*
 * Declares account authentication and contract queries. Authentication runs as a chain of steps,
 * contract auth, then device registration, then storage auth, started by requestAuth or continued
 * by resumeAuth. Each step reports success or failure to OnRespondAuthListener with a Bundle keyed
 * by the EXTRA_ constants. Those constants carry a step, a reason and a way-to-auth code. Other
 * methods check or discard the stored authentication and read account, permission, notification
 * and sync-period data.
 */
package jp.co.ralmevia.ozziocloud.cloud.handle;

import android.os.Bundle;

import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.data.AccountInfo;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.notification.NotificationExtra;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

public interface ContractHandle {
	
	
	public AccountInfo getAccountInfo();
	public ContractPermission getContractPermission();
	
	
	NotificationExtra getCloudMessageToNotify();
	
	long getPeriodToVerify();
	
	long getPeriodToSettingSync();
	
	UserSiteRequestParams getUserSiteRequestParams(UserSiteViewId viewId, Bundle authExtras);
	
	/**
	 * The caller supplies the ContractFailure object as a parameter, alongside the list return
	 * value.
	 */
	List<SettingsDeviceInfo> listAllDevices(String backupID, ContractFailure outFailure);
	
	
	
	/**
	 * The Bundle passed back on a failure callback has the shape resumeAuth accepts as params.
	 */
	void resumeAuth(Bundle params, OnRespondAuthListener callback);
	void cancel();
	
	public void requestAuth(String mail, String password, OnRespondAuthListener callback);
	
	/**
	 * The step codes rise in chain order, so STEP_STORAGE_AUTH_DONE (3) means every earlier step
	 * has completed. The way-to-auth codes say whether a run began with a request, a verify or a
	 * resume.
	 */
	interface Status {
		static final String EXTRA_STEP = "step";
		static final String EXTRA_REASON = "reason";
		static final String EXTRA_WAY_TO_AUTH = "wayToAuth";
		
		static final int STEP_UNDEFINED = 0;
		static final int STEP_CONTRACT_AUTH_DONE = 1;
		static final int STEP_DEVICE_REGISTRATION_DONE = 2;
		static final int STEP_STORAGE_AUTH_DONE = 3;
		
		static final int WAY_TO_AUTH_REQUEST = 0;
		static final int WAY_TO_AUTH_VERIFY = 1;
		static final int WAY_TO_AUTH_RESUME = 2;
		
		/**
		 * The shared reasons, 999 and 998, sit far above the per-step reason codes, which run from
		 * 0 to 5, so they never clash with them.
		 */
		static final int REASON_UNKNOWN = 999;
		
		static final int REASON_UNAVAILABLE_ACCESS_SERVER = 998;
	}
	
	/**
	 * Reason codes repeat across the step interfaces; for example, 0 means an invalid account here
	 * and no license under device registration. A reason is therefore only meaningful together
	 * with its step.
	 */
	interface ContractAuthStatus extends Status {
		
		static final int REASON_INVALID_ACCOUNT = 0;
		static final int REASON_EMPTY = 1;
		static final int REASON_AUTH_CONFLICTED = 2;
		static final int REASON_DIFFERENT_USER = 3;
		static final int REASON_CONTRACT_MISSING = 4;
		static final int REASON_WRONG_PASSWORD = 5;
		
		static final String EXTRA_EMAIL = "email";
		static final String EXTRA_PASSWORD = "password";
		static final String EXTRA_CMID = "cmid";
	}
	
	interface DeviceRegistrationStatus extends Status {
		
		static final int REASON_NO_LICENSE = 0;
		static final int REASON_DEVICE_NOT_FOUND = 1;
		static final int REASON_DEVICE_CONFLICT = 2;
		static final int REASON_DEVICE_SELECT = 3;
		static final int REASON_NO_PHYSICAL_ADDRESS = 4;
		
		static final String EXTRA_DEVICE_CANDIDATES = "deviceCandidates";
		static final String EXTRA_PHYSICAL_ADDRESS = "physicalAddress";
		static final String EXTRA_DEVICE_ID = "deviceId";
		static final String EXTRA_DEVICE_NAME = "deviceName";
	}
	
	interface StorageAuthStatus extends Status {
		
		static final int REASON_STORAGE_UNAVAILABLE = 0;
		
	}
	
	/**
	 * Each of the three steps has its own success and failure callback; onAuthComplete is a
	 * separate callback from the three step successes.
	 */
	interface OnRespondAuthListener {
		
		void onAuthComplete();
		void onContractAuthSucceeded(Bundle result);
		void onDeviceRegistrationSucceeded(Bundle result);
		void onStorageAuthSucceeded(Bundle result);
		
		void onContractAuthFailed(Bundle result, Throwable tr);
		void onDeviceRegistrationFailed(Bundle result, Throwable tr);
		void onStorageAuthFailed(Bundle result, Throwable tr);
		
	}
	
	/**
	 * As with listAllDevices, the caller supplies the ContractFailure, while the boolean is the
	 * result.
	 */
	public abstract boolean verifyAccount(ContractFailure outFailure);
	
	
	public abstract boolean verifyAuthExpiration(ContractFailure outFailure) ;
	
	public abstract ValidateResult validateForAuth(String mailAddress,String password) ;
	
	public abstract boolean hasValidAuth() ;
	
	public abstract void disposeAuth();
	
	public abstract void setAutoLoginEnabled(boolean enable);
	
}

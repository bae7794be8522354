/*
 * Declares the operations of a contract-service client: login and logout, account and contract
 * queries, storage authorization, messages, user-site redirects, device registration and listing,
 * and permission lookup. Most of them report failure with ContractClientException.
 * ContractClientFactory returns instances of it, either logged in or as a guest.
 */
package jp.co.ralmevia.ozziocloud.contract;

import android.os.Bundle;

import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.data.CloudMessageInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractAccountInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.ContractStorageAuth;
import jp.co.ralmevia.ozziocloud.contract.data.DeviceProperty;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteRedirectInfo;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.contract.exception.ContractClientException;

public interface ContractClient {

	/**
	 * Key strings kept as constants; EXTRA_EMAIL has the same value as Android's
	 * Intent.EXTRA_EMAIL.
	 */
	String EXTRA_EMAIL = "android.intent.extra.EMAIL";
	String EXTRA_IS_DIR = "isDir";
	String EXTRA_FILE_SIZE = "fileSize";
	String EXTRA_FILE_PATH = "filePath";
	String EXTRA_DEVICE_ID = "deviceId";

	void login(String loginId, String password) throws ContractClientException;
	void logout() throws ContractClientException;
	/**
	 * In FutureContractClient the flag is only stored, and it takes effect with the next login
	 * call.
	 */
	void setAutoLoginEnabled(boolean autoLoginEnabled);

	/**
	 * 課金が有効か確認します。<br>
	 * 課金が有効の場合は、例外は投げられず、契約に関わる情報を返します。
	 * @return 契約情報
	 * @throws ContractClientException
	 */
	ContractAccountInfo verifyAccountStatus() throws ContractClientException;
	/**
	 * 契約情報を取得します。
	 * @return 契約情報
	 * @throws ContractClientException
	 */
	ContractAccountInfo getAccountInfo() throws ContractClientException;
	ContractStorageAuth queryStorageAuth() throws ContractClientException;
	CloudMessageInfo getCloudMessageInfo(String contractId) throws ContractClientException;
	UserSiteRedirectInfo getUserSiteRedirectInfo(UserSiteViewId landingPageId, Bundle arguments) throws ContractClientException;

	void registerDevice(DeviceProperty property, boolean updateIfExists) throws ContractClientException;
	List<DeviceProperty> listAllDevices() throws ContractClientException;

	ContractPermission getContractPermission(String serviceClassId) throws ContractClientException;

	/**
	 * ContractClientFactory calls close() on a client whose login failed before passing the error
	 * on.
	 */
	void close();
	String getCmid();
	long getStorageCapacity();
	void extendAuthExpiration() throws ContractClientException;
}

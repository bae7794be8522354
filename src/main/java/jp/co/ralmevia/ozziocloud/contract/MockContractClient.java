/*
 * Stands in for the contract client without any server access. Each ContractClient method only
 * logs its call and returns a fresh default object, an empty list, 0 or null. It never changes its
 * arguments, so callers get no device ids or storage hosts from it.
 */
package jp.co.ralmevia.ozziocloud.contract;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.data.CloudMessageInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractAccountInfo;
import jp.co.ralmevia.ozziocloud.contract.data.ContractPermission;
import jp.co.ralmevia.ozziocloud.contract.data.ContractStorageAuth;
import jp.co.ralmevia.ozziocloud.contract.data.DeviceProperty;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteRedirectInfo;
import jp.co.ralmevia.ozziocloud.contract.data.UserSiteViewId;
import jp.co.ralmevia.ozziocloud.contract.exception.ContractClientException;
import jp.co.ralmevia.ozziocloud.core.util.Log;

import net.arnx.jsonic.JSON;

/**
 * 契約API用スタブクライアントです。
 */
public class MockContractClient implements ContractClient {

    @Override
    public void login(final String email, final String password) throws ContractClientException {
        // Accepts any credentials and keeps no email.
        Log.F.d(getClass(), "login:%s", email);
    }

    @Override
    public void logout() throws ContractClientException {
        Log.d(getClass(), "logout");

    }

    @Override
    public ContractAccountInfo getAccountInfo() throws ContractClientException {
        Log.d(getClass(), "getAccountInfo");
        // All fields keep their defaults, including the storage type.
        return new ContractAccountInfo();
    }

    @Override
    public void registerDevice(final DeviceProperty deviceProperty, final boolean checking) throws ContractClientException {
        // Logs the device as pretty-printed JSON and leaves it unchanged, so an empty deviceId.id
        // stays empty.
        Log.F.d(getClass(), "deviceProperty:%s", JSON.encode(deviceProperty, true));
    }

    @Override
    public ContractStorageAuth queryStorageAuth() throws ContractClientException {
        Log.F.d(getClass(), "queryStorageAuth");
        // The token and host stay unset.
        return new ContractStorageAuth();
    }

    @Override
    public UserSiteRedirectInfo getUserSiteRedirectInfo(final UserSiteViewId viewId, final Bundle args) throws ContractClientException {
        // viewId must not be null, because its name() is called for the log line.
        Log.F.d(getClass(), "getUserSiteRedirectInfo:%s", viewId.name());
        return null;
    }

    @Override
    public void close() {
        Log.d(getClass(), "close");
    }

    @Override
    public void setAutoLoginEnabled(boolean enabled) {
        Log.F.d(getClass(), "setAutoLoginEnabled:%s", String.valueOf(enabled));
    }

    @Override
    public ContractAccountInfo verifyAccountStatus() throws ContractClientException {
        Log.d(getClass(), "verifyAccountStatus");
        return new ContractAccountInfo();
    }

    @Override
    public List<DeviceProperty> listAllDevices() throws ContractClientException {
        Log.d(getClass(), "listAllDevices");
        // Returns an immutable empty list, so callers must not add to it.
        return Collections.emptyList();
    }

    @Override
    public void extendAuthExpiration() throws ContractClientException {
        Log.d(getClass(), "extendAuthExpiration");
    }

    @Override
    public ContractPermission getContractPermission(String deviceId) throws ContractClientException {
        Log.d(getClass(), "getContractPermission");
        // Callers get null, not an empty ContractPermission.
        return null;
    }

    @Override
    public CloudMessageInfo getCloudMessageInfo(final String deviceId)
            throws ContractClientException {
        Log.F.d(getClass(), "getPushedMessageInfo:%s", deviceId);
        // The log tag reads getPushedMessageInfo, although this method is getCloudMessageInfo.
        return null;
    }

    @Override
    public String getCmid() {
        Log.d(getClass(), "getCmid");
        return null;
    }

    @Override
    public long getStorageCapacity() {
        Log.d(getClass(), "getStorageCapacity");
        return 0;
    }
}

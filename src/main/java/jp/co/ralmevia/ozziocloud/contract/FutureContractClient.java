/*
 * Logs in to the contract service through the inherited API client, sending the device's physical
 * address and the auto-login flag together with the credentials. API failures are turned into the
 * app's contract exceptions. On success the login ID is stored as the valid email, which logout
 * later sends. Status errors map to specific exceptions by status code, HTTP and network errors
 * become UnavailableAccessServerException, and other API errors are wrapped in
 * ContractClientException.
 */
package jp.co.ralmevia.ozziocloud.contract;

import jp.co.ralmevia.ozziocloud.contract.data.ContractStatus;
import jp.co.ralmevia.ozziocloud.contract.exception.AuthConflictedException;
import jp.co.ralmevia.ozziocloud.contract.exception.ContractClientException;
import jp.co.ralmevia.ozziocloud.contract.exception.DifferentUserException;
import jp.co.ralmevia.ozziocloud.contract.exception.InvalidAccountException;
import jp.co.ralmevia.ozziocloud.contract.exception.UnavailableAccessServerException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractApiException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractHttpStatusException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractNetworkErrorException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractStatusException;

class FutureContractClient extends HttpContractClient {

	private final String mPhysicalAddress;
	/**
	 * Set through setAutoLoginEnabled and read only by login in this class, so it must be set
	 * before login for the value to be sent.
	 */
	private boolean mAutoLoginEnabled;

	public FutureContractClient(String baseUrl, String physicalAddress, String cmid) {
		super(baseUrl, cmid);
		mPhysicalAddress = physicalAddress;
	}

	@Override
	public void login(String loginId, String password) throws ContractClientException {
		try {
			getApiClient().login(loginId, password, mPhysicalAddress, mAutoLoginEnabled);
			// Reached only when the API login returns normally; logout sends the email stored
			// here.
			setValidEmail(loginId);
		} catch (ContractStatusException e) {
			switch (e.getStatus()) {
			case ContractStatus.CS_LOGIN_CUSTOMER_NOT_FOUND:
				throw new InvalidAccountException(e, InvalidAccountException.CONTRACT_MISSING);
			case ContractStatus.CS_LOGIN_INVALID_PASSWORD:
				throw new InvalidAccountException(e, InvalidAccountException.WRONG_PASSWORD);
			case ContractStatus.CS_LOGIN_ALREADY_OCCUPIED:
				throw new AuthConflictedException(e);
			case ContractStatus.CS_LOGIN_CMID_INVALID:/* 端末で前回利用時と異なるユーザーでログインしようとした場合 */
				throw new DifferentUserException(e);
			case ContractStatus.CS_LOGIN_EMAIL_INVALID:
				throw new InvalidAccountException(e, InvalidAccountException.INVALID_ACCOUNT);
			// Any status code not listed above becomes a plain ContractClientException.
			default:
				throw new ContractClientException(e);
			}
		} catch (ContractHttpStatusException e) {
			throw new UnavailableAccessServerException(e);
		} catch (ContractNetworkErrorException e) {
			throw new UnavailableAccessServerException(e);
		} catch (ContractApiException e) {
			throw new ContractClientException(e);
		}
	}

	@Override
	public void logout() throws ContractClientException {
		try {
			// Sends the email recorded by the last successful login.
			getApiClient().logout(getValidEmail());
		} catch (ContractApiException e) {
			throw new ContractClientException(e);
		}
	}

	@Override
	public void setAutoLoginEnabled(boolean autoLoginEnabled) {
		mAutoLoginEnabled = autoLoginEnabled;
	}
}

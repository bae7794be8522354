package jp.co.ralmevia.ozziocloud.contract;

import jp.co.ralmevia.ozziocloud.contract.exception.AuthConflictedException;
import jp.co.ralmevia.ozziocloud.contract.exception.ContractClientException;
import jp.co.ralmevia.ozziocloud.contract.exception.DifferentUserException;
import jp.co.ralmevia.ozziocloud.contract.exception.InvalidAccountException;
import jp.co.ralmevia.ozziocloud.contract.exception.UnavailableAccessServerException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractApiException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractHttpStatusException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractNetworkErrorException;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractStatusException;

/**
 * Logs in with the device physical address and maps server status codes to typed exceptions.
 */
class FutureContractClient extends HttpContractClient {

	private final String mPhysicalAddress;
	/**
	 * Kept here and passed to the login API; the override does not call the superclass setter.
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
			// The email is recorded only after the API call succeeds, and logout later sends it.
			setValidEmail(loginId);
		} catch (ContractStatusException e) {
			switch (e.getStatus()) {
			case 102:
				// The second argument is passed through to InvalidAccountException and differs per
				// status code.
				throw new InvalidAccountException(e, 4);
			case 103:
				throw new InvalidAccountException(e, 1);
			case 124:
				throw new AuthConflictedException(e);
			case 127:/* 端末で前回利用時と異なるユーザーでログインしようとした場合 */
				throw new DifferentUserException(e);
			case 128:
				throw new InvalidAccountException(e, 0);
			default:
				// Unlisted status codes become a generic ContractClientException.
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

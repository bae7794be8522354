/*
 * Builds ContractClient instances according to a contract type fixed at construction. For
 * CONTRACT_AUTH or CONTRACT_FUTURE, login creates the HTTP or Future client, applies the
 * auto-login flag and logs in, closing the client if login throws. Any other type, including
 * CONTRACT_FULLPERMITTED and CONTRACT_LIMITTED, gets a MockContractClient without any login. Each
 * client reads the setter values when it is created, so the setters must be called before login.
 */
package jp.co.ralmevia.ozziocloud.contract;

import jp.co.ralmevia.ozziocloud.contract.exception.ContractClientException;

public class ContractClientFactory {

	public static final int CONTRACT_AUTH = 0;
	public static final int CONTRACT_FUTURE = 1;
	public static final int CONTRACT_FULLPERMITTED = 100;
	public static final int CONTRACT_LIMITTED = 101;

	private final int mContractType;
	private final String mBaseUrl;
	/**
	 * Read only by createFutureContractClient, as is mCmid.
	 */
	private String mPhysicalAddress;
	private boolean mAutoLoginEnabled;
	private String mCmid;

	public ContractClientFactory(int type, String baseUrl) {
		mContractType = type;
		mBaseUrl = baseUrl;
	}

	public void setPhysicalAddress(String physicalAddress) {
		mPhysicalAddress = physicalAddress;
	}

	public void setAuthLoginEnabled(boolean autoLoginEnabled) {
		mAutoLoginEnabled = autoLoginEnabled;
	}

	public void setCmid(String cmid) {
		mCmid = cmid;
	}

	public ContractClient login(String loginId, String password) throws ContractClientException {
		ContractClient contractClient;
		switch (mContractType) {
		case CONTRACT_AUTH:
			contractClient = createHttpContractClient(loginId, password);
			break;
		case CONTRACT_FUTURE:
			contractClient = createFutureContractClient(loginId, password);
			break;
		case CONTRACT_FULLPERMITTED:
		case CONTRACT_LIMITTED:
		default:
			contractClient = new MockContractClient();
			break;
		}
		return contractClient;
	}

	private HttpContractClient createHttpContractClient(String loginId, String password)
			throws ContractClientException {
		HttpContractClient client = new HttpContractClient(mBaseUrl);
		client.setAutoLoginEnabled(mAutoLoginEnabled);
		try {
			// If login throws, the client is closed before the error leaves this method.
			// Throwables other than ContractClientException are wrapped in
			// ContractClientException, so callers see only that type.
			client.login(loginId, password);
			return client;
		} catch (ContractClientException e) {
			client.close();
			throw e;
		} catch (Throwable e) {
			client.close();
			throw new ContractClientException(e);
		}
	}

	private FutureContractClient createFutureContractClient(String loginId, String password)
			throws ContractClientException {
		FutureContractClient client = new FutureContractClient(mBaseUrl, mPhysicalAddress, mCmid);
		client.setAutoLoginEnabled(mAutoLoginEnabled);
		try {
			client.login(loginId, password);
			return client;
		} catch (ContractClientException e) {
			client.close();
			throw e;
		} catch (Throwable e) {
			client.close();
			throw new ContractClientException(e);
		}
	}

	public ContractClient createForGuest() {
		ContractClient client;
		switch (mContractType) {
		case CONTRACT_AUTH:
		case CONTRACT_FUTURE:
			// Guest clients are built without logging in, and CONTRACT_FUTURE also gets a plain
			// HttpContractClient here.
			client = new HttpContractClient(mBaseUrl);
			break;
		case CONTRACT_FULLPERMITTED:
		case CONTRACT_LIMITTED:
		default:
			client = new MockContractClient();
			break;
		}
		return client;
	}
}

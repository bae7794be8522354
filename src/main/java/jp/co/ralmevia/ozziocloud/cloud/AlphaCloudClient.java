/*
 * Provides an online cloud client whose contract handle is a MockContractHandle, built lazily and
 * reused until it is disposed. The storage client chooses ZettaMedia or FreeBit credentials from
 * the configuration, and both branches use the handle's storage validator, so the handle must be
 * ensured first.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.app.Application;
import android.content.Context;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.MockContractHandle;
import jp.co.ralmevia.ozziocloud.core.util.StringUtil;
import jp.co.ralmevia.ozziocloud.validator.LoginValidator;
import jp.co.ralmevia.storage.StorageClient;
import jp.co.ralmevia.storage.StorageClientFactory;
import jp.co.ralmevia.storage.data.StorageAuthToken;

public class AlphaCloudClient extends OnlineBaseCloudClient {
	/**
	 * Set on the first ensureContractHandle call and cleared by disposeContractHandle; both
	 * methods hold this object's lock.
	 */
	private MockContractHandle mMockContractHandle;

	public AlphaCloudClient(Context context, CloudConfiguration conf, Application application) {
		super(context, conf, application);
	}

	@Override
	protected synchronized ContractHandle ensureContractHandle() {
		if (mMockContractHandle == null) {
			LoginValidator loginValidator = null;
			final CloudConfiguration configuration = getConfiguration();
			// Without validation the handle is built with a null login validator.
			if (configuration.shouldValidate()) {
				loginValidator = getLoginValidator();
			}
			mMockContractHandle = new MockContractHandle(getContext(), loginValidator, configuration);
		}
		return mMockContractHandle;
	}

	@Override
	protected synchronized void disposeContractHandle() {
		mMockContractHandle = null;
	}

	@Override
	protected StorageClient onCreateStorageClient(StorageClientFactory storageClientFactory) {
		// Called first because both branches below read mMockContractHandle, which is null until
		// ensured.
		ensureContractHandle();
		final CloudConfiguration configuration = getConfiguration();
		final String secretKey = configuration.license.secretKey;
		StorageClient client;
		if (configuration.isStorageZettaMedia()) {
			StorageAuthToken authToken = StorageAuthToken.newInstanceForZettaMedia(
					configuration.zettamedia.p_no,
					configuration.zettamedia.snack,
					configuration.zettamedia.c_code);
			// The secret key is a hex string converted to bytes for the token's data key; when no
			// key is configured the data key stays null.
			authToken.dataKey = (secretKey != null ? StringUtil.hexToByteArray(secretKey) : null);
			client = storageClientFactory.newStorageClient(1, authToken,
					configuration.zettamedia.newApiHttpHost(),
					mMockContractHandle.getStorageValidator(),
					null, 0);
		} else {
			// Unlike the ZettaMedia branch, this branch also passes the context and a raw
			// certificate resource to the factory.
			StorageAuthToken authToken = StorageAuthToken.newInstanceForFreeBit(
					configuration.freebit.getUserName(), configuration.freebit.getPassword());
			authToken.dataKey = (secretKey != null ? StringUtil.hexToByteArray(secretKey) : null);
			client = storageClientFactory.newStorageClient(0, authToken,
					configuration.freebit.newHttpHost(),
					mMockContractHandle.getStorageValidator(),
					getContext(), R.raw.cadcert);
		}
		return client;
	}
}

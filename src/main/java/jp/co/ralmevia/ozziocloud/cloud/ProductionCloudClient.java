/*
 * Production cloud client: its contract handle is an HttpContractHandle built from the
 * configuration, login validator and the value stored under "cmid". Its storage client is built
 * from the storage type, token, host and validator that this contract handle reports, together
 * with a bundled CA certificate resource.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.app.Application;
import android.content.Context;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.HttpContractHandle;
import jp.co.ralmevia.storage.StorageClient;
import jp.co.ralmevia.storage.StorageClientFactory;

public class ProductionCloudClient extends OnlineBaseCloudClient {

    private HttpContractHandle mContractHandle;

    public ProductionCloudClient(Context context, CloudConfiguration config,
            Application application) {
        super(context, config, application);
    }

    /**
     * Cached until disposeContractHandle runs. Returns the null contract handle, without caching
     * it, while ALLOWED_CONTRACT is clear.
     */
    @Override
    protected synchronized ContractHandle ensureContractHandle() {
        if (mContractHandle == null) {
            if (!isNewInstanceAllowed(ALLOWED_CONTRACT))
                return getNullCloudHandles().getContractHandle();
            // Read again whenever a handle is built, so a new stored value takes effect after
            // disposeContractHandle.
            String cmid = getContractRepository().getString("cmid");
            mContractHandle =
                    new HttpContractHandle(getContext(), getConfiguration(), getLoginValidator(),
                            cmid);
        }
        return mContractHandle;
    }

    @Override
    protected synchronized void disposeContractHandle() {
        if (mContractHandle != null) {
            // The handle is closed before the reference is dropped, so the next
            // ensureContractHandle builds a new one.
            mContractHandle.close();
            mContractHandle = null;
        }
    }

    @Override
    protected StorageClient onCreateStorageClient(StorageClientFactory factory) {
        // When ALLOWED_CONTRACT is clear, the inert handle is returned without being stored,
        // mContractHandle stays null, and no storage client is created.
        ensureContractHandle();
        if (mContractHandle == null) return null;

        final int resIdCacert = R.raw.cacert;
        return factory.newStorageClient(
                mContractHandle.getStorageType(),
                mContractHandle.getStorageAuthToken(), mContractHandle.getStorageHost(),
                mContractHandle.getStorageValidator(), getContext(), resIdCacert);
    }

}

/*
 * Base for cloud clients that build their handles lazily and reuse them until disposeHandles
 * clears them. Each ensure method takes the object lock and builds its handle on first use when
 * its bit is set in an atomic permission mask. Otherwise it returns an inert handle from
 * NullCloudHandles without caching it, so a later call can still build the real one once the bit
 * is set. The files, trashcan, backup and icon getters first ensure the storage client, which a
 * subclass creates in onCreateStorageClient; the subclass also owns the contract handle.
 * Terms-of-use text comes from a configured URL fetched over HTTP or from inline configuration
 * text.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import java.util.concurrent.atomic.AtomicInteger;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.HttpBackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.HttpCloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.HttpTrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudIconRepository;
import jp.co.ralmevia.ozziocloud.cloud.repository.ContractRepository;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;
import jp.co.ralmevia.ozziocloud.validator.LoginValidator;
import jp.co.ralmevia.storage.StorageClient;
import jp.co.ralmevia.storage.StorageClientFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public abstract class OnlineBaseCloudClient implements CloudClient {

    private final Context mContext;
    private final CloudConfiguration mConfiguration;
    /**
     * Shared by the files and trashcan handles; every ensure method stores the current contract
     * handle in it before building.
     */
    private final CloudContext mCloudContext;
    /**
     * Created by ensureStorageClient and closed and cleared by disposeHandles; it stays null when
     * creation is not allowed or the subclass returns null.
     */
    StorageClient mStorageClient;

    private final LoginValidator mLoginValidator;
    private final ContractRepository mContractRepository;
    private final ProgressiveFilesRepository mProgressiveFilesRepository;
    private final CloudIconRepository mCloudIconRepository;
    private CloudFilesHandle mCloudFilesHandle;
    private HttpTrashcanHandle mTrashcanHandle;
    private BackupSettingsHandle mBackupSettingsHandle;
    private CloudIconProvider mIconProvider;

    /**
     * Bit mask of the handle kinds that may be built; setNewInstanceAllowed replaces the whole
     * mask instead of adding bits.
     */
    private final AtomicInteger mNewInstanceAllowed = new AtomicInteger(1);
    private final NullCloudHandles mNullCloudHandles = new NullCloudHandles();

    public OnlineBaseCloudClient(Context context, CloudConfiguration config,
            Application application) {
        mContext = context;
        mConfiguration = config;
        mCloudIconRepository = OzzioCloudApplication.getCloudIconRepository(application);
        mCloudContext = new CloudContext(mContext);

        mProgressiveFilesRepository = OzzioCloudApplication.getProgressiveFilesRepository(application);
        mLoginValidator = new LoginValidator(context);
        mContractRepository = OzzioCloudApplication.getContractRepository(application);
    }

    @Override
    public final ContractHandle getContractHandle() {
        return ensureContractHandle();
    }

    /**
     * The storage client is ensured first because the handle built next takes mStorageClient as it
     * stands, which may be null when ALLOWED_STORAGE is clear.
     */
    @Override
    public final CloudFilesHandle getCloudFilesHandle() {
        ensureStorageClient();
        return ensureCloudFilesHandle();
    }

    @Override
    public final TrashcanHandle getTrashcanHandle() {
        ensureStorageClient();
        return ensureTrashcanHandle();
    }

    @Override
    public final BackupSettingsHandle getBackupSettingsHandle() {
        ensureStorageClient();
        return ensureBackupSettingsHandle();
    }

    @Override
    public final IconProvider getIconProvider() {
        ensureStorageClient();
        return ensureIconProvider();
    }

    @Override
    public final Uri getHelpUri() {
        return mConfiguration.web.getHelpUri();
    }

    @Override
    public final long getTimeoutMillis() {
        return mConfiguration.getTimeoutMillis();
    }

    /**
     * Closes the storage client before the subclass disposes the contract handle, then drops every
     * cached handle so the next getter builds fresh ones against a new storage client;
     * mCloudContext is kept and receives a contract handle again on the next build.
     */
    public final synchronized void disposeHandles() {
        if (mStorageClient != null) mStorageClient.close();
        disposeContractHandle();

        mStorageClient = null;
        mCloudFilesHandle = null;
        mTrashcanHandle = null;
        mBackupSettingsHandle = null;
        mIconProvider = null;
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final CloudConfiguration getConfiguration() {
        return mConfiguration;
    }

    protected final LoginValidator getLoginValidator() {
        return mLoginValidator;
    }

    protected final ContractRepository getContractRepository() {
        return mContractRepository;
    }

    protected final NullCloudHandles getNullCloudHandles() {
        return mNullCloudHandles;
    }

    // True only when every bit of the given flags is set in the allowed mask.
    protected final boolean isNewInstanceAllowed(int flags) {
        // Example: mask 6 (binary 110) with flags 2 gives 6 & 2 = 2, which is allowed; flags 3
        // gives 6 & 3 = 2, not 3, which is denied. Flags 0 always pass.
        return (mNewInstanceAllowed.get() & flags) == flags;
    }

    @Override
    public void setNewInstanceAllowed(int flags) {
        // Handles already cached stay in use, because the ensure methods check the cache before
        // the mask; only disposeHandles removes them.
        mNewInstanceAllowed.set(flags);
    }

    @Override
    public String readTermsOfUseText() {
        CloudConfiguration.WebConf.TermsOfUseConf tou = mConfiguration.web.termsOfUse;
        // With no terms-of-use section configured, the result is null.
        if (tou == null) return null;

        // A configured URL takes precedence over inline text: if fetching fails, the result is
        // null and tou.text is not consulted.
        if (tou.textUrl != null) return loadText(tou.textUrl);
        return tou.text;
    }

    @Override
    public Uri getTermsOfUseUri() {
        return mConfiguration.web.getTermsOfUseUri();
    }

    private String loadText(String url) {
        // A new client is made for each call and closed in the finally block whatever happens.
        AndroidHttpClient c = AndroidHttpClient.newInstance(url);
        try {
            HttpGet request = new HttpGet(url);
            HttpResponse response = c.execute(request);
            // The body is read before the status is checked, so it can be logged alongside a
            // non-200 status.
            String result = EntityUtils.toString(response.getEntity(), "UTF-8");

            StatusLine statusLine = response.getStatusLine();
            // Only status 200 returns the body; any other status, or any Throwable during the
            // fetch or decoding, is logged and falls through to null.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) return result;

            Log.w(getClass(),
                    statusLine.getStatusCode() + " " + statusLine.getReasonPhrase() + "\n"
                            + result);
        } catch (Throwable t) {
            Log.w(getClass(), "", t);
        } finally {
            c.close();
        }
        return null;
    }

    private synchronized void ensureStorageClient() {
        // Builds at most once until disposeHandles runs; if onCreateStorageClient returns null,
        // the field stays null and the next getter tries again.
        if (isNewInstanceAllowed(ALLOWED_STORAGE) && mStorageClient == null) {
            StorageClientFactory factory = new StorageClientFactory();
            mStorageClient = onCreateStorageClient(factory);
        }
    }

    private synchronized CloudFilesHandle ensureCloudFilesHandle() {
        if (mCloudFilesHandle == null) {
            if (!isNewInstanceAllowed(ALLOWED_CLOUDFILES))
                return mNullCloudHandles.getCloudFilesHandle();
            // Calls back into the subclass's ensureContractHandle while holding this lock; Java
            // monitors are reentrant, so a subclass synchronising on the same object, as the
            // production client does, does not deadlock.
            mCloudContext.setContractHandle(getContractHandle());
            mCloudFilesHandle =
                    new HttpCloudFilesHandle(mCloudContext, mStorageClient,
                            mProgressiveFilesRepository);
        }
        return mCloudFilesHandle;
    }

    private synchronized TrashcanHandle ensureTrashcanHandle() {
        if (mTrashcanHandle == null) {
            if (!isNewInstanceAllowed(ALLOWED_TRASHCAN))
                return mNullCloudHandles.getTrashcanHandle();
            mCloudContext.setContractHandle(getContractHandle());
            mTrashcanHandle = new HttpTrashcanHandle(mCloudContext, mStorageClient);
        }
        return mTrashcanHandle;
    }

    private synchronized BackupSettingsHandle ensureBackupSettingsHandle() {
        if (mBackupSettingsHandle == null) {
            if (!isNewInstanceAllowed(ALLOWED_BACKUPSETTINGS))
                return mNullCloudHandles.getBackupSettingsHandle();
            // Set here as in the other ensure methods, although this handle is built from the
            // client itself rather than from mCloudContext.
            mCloudContext.setContractHandle(getContractHandle());
            mBackupSettingsHandle =
                    new HttpBackupSettingsHandle(mContext, mConfiguration.settingsBackup,
                            mContractRepository, this);
        }
        return mBackupSettingsHandle;
    }

    /**
     * The icon provider wraps the files handle. If ALLOWED_CLOUDFILES is clear, it wraps the null
     * files handle, and that is cached with it until disposeHandles runs.
     */
    private synchronized IconProvider ensureIconProvider() {
        if (mIconProvider == null) {
            if (!isNewInstanceAllowed(ALLOWED_ICONPROVIDER))
                return mNullCloudHandles.getIconProvider();
            Resources res = mContext.getResources();
            // getDimensionPixelSize converts the dimension resources to whole pixels for the
            // current screen density.
            int w = res.getDimensionPixelSize(R.dimen.list_icon_width);
            int h = res.getDimensionPixelSize(R.dimen.list_icon_height);
            mIconProvider =
                    new CloudIconProvider(ensureCloudFilesHandle(), mCloudIconRepository, w, h);
        }
        return mIconProvider;
    }

    /**
     * Its result is returned unchanged by getContractHandle and stored in mCloudContext by each
     * ensure method.
     */
    protected abstract ContractHandle ensureContractHandle();

    /**
     * May return null, which leaves the files and trashcan handles built afterwards without a
     * storage client.
     */
    protected abstract StorageClient onCreateStorageClient(StorageClientFactory factory);

    /**
     * Called from disposeHandles under this object's lock, after the storage client is closed.
     */
    protected abstract void disposeContractHandle();
}

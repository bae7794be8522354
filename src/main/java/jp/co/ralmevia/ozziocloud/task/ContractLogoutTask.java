/*
 * Logs the user out at a given level. It sets the application state, asks the cloud services to
 * stop, cancels and clears all in-progress file transfers, removes stored credentials by level,
 * and finally disposes the contract handle's authentication. WAIT keeps every credential.
 * HAPPENED, also used as USER, removes password, deviceId and physicalAddress, and LOST also
 * removes email.
 */
package jp.co.ralmevia.ozziocloud.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.cloud.repository.ContractRepository;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.service.CommonTaskIntent;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class ContractLogoutTask implements Runnable {
	/**
	 * NOLOGOUT is negative. Passed to this task, it would take the same removal path as HAPPENED,
	 * since only WAIT and LOST are tested.
	 */
	public static final int LEVEL_NOLOGOUT = -1;
	public static final int LEVEL_WAIT = 0;
	public static final int LEVEL_HAPPENED = 1;
	public static final int LEVEL_LOST = 2;
	public static final int LEVEL_USER = LEVEL_HAPPENED;

	private final Context mContext;
	private final Application mApplication;
	private final int mLevel;
	private final ProgressiveFilesRepository mProgressiveFilesRepository;
	private final ContractRepository mContractRepository;

	public ContractLogoutTask(Context context, Application application,
			int level) {
		mContext = context;
		mApplication = application;
		mLevel = level;
		mProgressiveFilesRepository = OzzioCloudApplication
				.getProgressiveFilesRepository(mApplication);
		mContractRepository = OzzioCloudApplication
				.getContractRepository(mApplication);
	}

	@Override
	public void run() {
		OzzioCloudApplication.setState(mApplication, 2);

		CloudClient cloudClient = Universe.getInstance().getCloudClient();
		stopCloudAccesses();
		cancelProgressiveFiles(cloudClient);
		removeAuthInfos();
		// Authentication is disposed last, after services were told to stop, transfers were
		// cancelled and credentials were removed.
		cloudClient.getContractHandle().disposeAuth();
	}

	private void cancelProgressiveFiles(CloudClient cloudClient) {
		ProgressiveFilesRepository repository = mProgressiveFilesRepository;

		try {
			List<ProgressiveFile> files = repository.listAllFiles();
			for (ProgressiveFile file : files) {
				file.cancel(cloudClient);
			}

		} catch (Throwable t) {
			Log.e(getClass(), "", t);

		} finally {
			// The repository is cleared even when listing or cancelling throws. A throw stops
			// cancelling the remaining files.
			repository.clear();
		}
	}

	private void stopCloudAccesses() {
		Intent[] intents = CommonTaskIntent
				.createIntentsToStopServices(mContext);
		Application application = mApplication;
		// The number of services expected to stop is registered before any stop intent is sent.
		OzzioCloudApplication.startWaitingForOffCloud(application,
				intents.length);

		for (Intent intent : intents) {
			mContext.startService(intent);
		}
	}

	private void removeAuthInfos() {
		if (mLevel == LEVEL_WAIT) {
			return;
		}

		ContractRepository.Editor editor = mContractRepository.edit();
		editor.remove("password", "deviceId", "physicalAddress");

		if (mLevel == LEVEL_LOST) {
			editor.remove("email");
		}

		editor.commit();
	}

}

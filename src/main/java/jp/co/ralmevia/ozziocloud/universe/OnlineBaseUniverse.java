/*
 * Shared base for the alpha, beta and production universes. Each subclass passes an asset path;
 * createCloudClient decodes that JSON into a CloudConfiguration on first use and hands it to the
 * subclass hook onCreateHttpCloudClient, while createMediaClient builds a ProductionMediaClient.
 * Both clients are held in fields and are reused after a reset; onReset instead asks the cloud
 * client to dispose its handles and waits a bounded time for that.
 */
package jp.co.ralmevia.ozziocloud.universe;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.OnlineBaseCloudClient;
import jp.co.ralmevia.ozziocloud.media.MediaClient;
import jp.co.ralmevia.ozziocloud.media.ProductionMediaClient;

abstract class OnlineBaseUniverse extends Universe {
	private final String mConfigFileName;
	private OnlineBaseCloudClient mHttpCloudClient;
	private MediaClient mMediaClient;
	protected OnlineBaseUniverse(UniversalContext universalContext, String configFileName) {
		super(universalContext);
		mConfigFileName = configFileName;
	}
	@Override
	protected final CloudClient createCloudClient() {
		if (mHttpCloudClient == null) {
			final CloudConfiguration cloudConfiguration = getUniversalContext().readJsonFromAssets(mConfigFileName, CloudConfiguration.class);
			mHttpCloudClient = onCreateHttpCloudClient(cloudConfiguration);
		}
		return mHttpCloudClient;
	}
	@Override
	protected final MediaClient createMediaClient() {
		if (mMediaClient == null) {
			mMediaClient = new ProductionMediaClient(getUniversalContext().getContext(), getUniversalContext().getInstallationAt());
		}
		return mMediaClient;
	}
	@Override
	protected void onReset() {
		super.onReset();
		if (mHttpCloudClient != null) {
			// Disposal runs on a new thread while the resetting thread waits on this one-count
			// latch, which bounds how long a reset can block.
			final CountDownLatch countDownLatch = new CountDownLatch(1);
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHttpCloudClient.disposeHandles();
					countDownLatch.countDown();
				}
			}).start();
			try {
				// Waits at most three seconds; on timeout or interrupt the reset returns while
				// disposeHandles may still be running. The result of await is ignored, so callers
				// cannot tell which case happened.
				countDownLatch.await(3L, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// Don't care
			}
		}
	}
	/**
	 * Called with the decoded configuration from this universe's asset file; the result is cached
	 * in mHttpCloudClient.
	 */
	protected abstract OnlineBaseCloudClient onCreateHttpCloudClient(CloudConfiguration cloudConfiguration);
}

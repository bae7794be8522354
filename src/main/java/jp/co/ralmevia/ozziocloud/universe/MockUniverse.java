/*
 * Offline environment that needs no server. It lazily builds one MockCloudClient from the mock
 * asset configuration and one MockMediaClient given the installation time, and keeps each in its
 * own field so that repeated create calls return the same object. It does not override onReset, so
 * a reset empties the Universe cache but these fields keep their clients.
 */
package jp.co.ralmevia.ozziocloud.universe;

import android.support.v4.app.LoaderManager;

import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.MockCloudClient;
import jp.co.ralmevia.ozziocloud.media.MediaClient;
import jp.co.ralmevia.ozziocloud.media.MockMediaClient;

class MockUniverse extends Universe {
	private MockCloudClient mMockCloudClient;
	private MockMediaClient mMockMediaClient;
	public MockUniverse(UniversalContext universalContext) {
		super(universalContext);
		LoaderManager.enableDebugLogging(true);
	}
	@Override
	protected CloudClient createCloudClient() {
		// The field outlives Universe.clear(), so the first getCloudClient after a reset gets this
		// same mock back instead of a fresh one.
		if (mMockCloudClient == null) {
			final CloudConfiguration cloudConfiguration = getUniversalContext().readJsonFromAssets("conf/cloud/mock.json", CloudConfiguration.class);
			mMockCloudClient = new MockCloudClient(getUniversalContext().getContext(), cloudConfiguration, getUniversalContext().getApplication());
		}
		return mMockCloudClient;
	}
	@Override
	protected MediaClient createMediaClient() {
		if (mMockMediaClient == null) {
			// The media mock gets the first-run time that UniversalContext stores in preferences.
			mMockMediaClient = new MockMediaClient(getUniversalContext().getContext(), getUniversalContext().getInstallationAt());
		}
		return mMockMediaClient;
	}
}

/*
 * Supplies the alpha environment. The inherited createCloudClient reads the alpha asset
 * configuration once and passes it to onCreateHttpCloudClient here, which wraps it in an
 * AlphaCloudClient, while media handling comes from the shared base class.
 */
package jp.co.ralmevia.ozziocloud.universe;

import android.support.v4.app.LoaderManager;

import jp.co.ralmevia.ozziocloud.cloud.AlphaCloudClient;
import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.OnlineBaseCloudClient;

class AlphaUniverse extends OnlineBaseUniverse {
	public AlphaUniverse(UniversalContext universalContext) {
		super(universalContext, "conf/cloud/alpha.json");
		// Turns on support-library loader debug logging for the whole process, as MockUniverse
		// also does; the beta and production universes leave it off.
		LoaderManager.enableDebugLogging(true);
	}
	@Override
	protected OnlineBaseCloudClient onCreateHttpCloudClient(CloudConfiguration cloudConfiguration) {
		final OnlineBaseCloudClient cloudClient = new AlphaCloudClient(getUniversalContext().getContext(), cloudConfiguration, getUniversalContext().getApplication());
		return cloudClient;
	}
}

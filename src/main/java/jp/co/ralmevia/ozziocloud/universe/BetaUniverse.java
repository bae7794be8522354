/*
 * Beta environment: the base class loads the beta asset configuration, and onCreateHttpCloudClient
 * wraps it in a ProductionCloudClient.
 */
package jp.co.ralmevia.ozziocloud.universe;

import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.OnlineBaseCloudClient;
import jp.co.ralmevia.ozziocloud.cloud.ProductionCloudClient;

class BetaUniverse extends OnlineBaseUniverse {
	public BetaUniverse(UniversalContext universalContext) {
		super(universalContext, "conf/cloud/beta.json");
	}
	@Override
	protected OnlineBaseCloudClient onCreateHttpCloudClient(CloudConfiguration cloudConfiguration) {
		// The base class keeps the returned client in a field, so this runs again only while no
		// client is held.
		final OnlineBaseCloudClient cloudClient = new ProductionCloudClient(getUniversalContext().getContext(), cloudConfiguration, getUniversalContext().getApplication());
		return cloudClient;
	}
}

/*
 * Production environment: the base class loads the production asset configuration once and this
 * class turns it into a ProductionCloudClient; BetaUniverse builds the same client type from a
 * different file.
 */
package jp.co.ralmevia.ozziocloud.universe;

import jp.co.ralmevia.ozziocloud.cloud.CloudConfiguration;
import jp.co.ralmevia.ozziocloud.cloud.OnlineBaseCloudClient;
import jp.co.ralmevia.ozziocloud.cloud.ProductionCloudClient;

class ProductionUniverse extends OnlineBaseUniverse {
	public ProductionUniverse(UniversalContext universalContext) {
		super(universalContext, "conf/cloud/production.json");
	}
	@Override
	protected OnlineBaseCloudClient onCreateHttpCloudClient(CloudConfiguration cloudConfiguration) {
		// getApplication reads a weak reference, so the value passed here is null if the
		// Application object has been collected.
		final OnlineBaseCloudClient cloudClient = new ProductionCloudClient(getUniversalContext().getContext(), cloudConfiguration, getUniversalContext().getApplication());
		return cloudClient;
	}
}

/*
 * Application hook that sets up the Universe statics after the logger setup in onCreate, and
 * offers reset() to subclasses to drop the current universe's cached clients.
 */
package jp.co.ralmevia.ozziocloud.universe;

import jp.co.ralmevia.ozziocloud.core.LoggerApplication;

public class UniversalApplication extends LoggerApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		Universe.onCreateApplication(this);
	}
	protected void reset() {
		Universe.onResetApplication(this);
	}
}

/*
 * Contract for agents that export one settings category from the phone into a SettingsFileInfo and
 * import such a file back, returning an int result.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.agent;

import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFileInfo;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsReadFailureException;
import jp.co.ralmevia.ozziocloud.settings.internal.exception.SettingsWriteFailureException;

public interface SettingsReadWriteAgent {

	public boolean isReadable();

	public boolean isWritable();
	
	public SettingsFileInfo readFromPhone() throws SettingsReadFailureException;

	/**
	 * Implementations may throw unchecked exceptions instead of the declared one.
	 */
	public int writeToPhone( SettingsFileInfo file ) throws SettingsWriteFailureException;

}

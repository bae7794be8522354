package jp.co.telvezo.android.sdk.base.function.network.location;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * Network location Configurator
 */
public interface NetworkLocationSetting {
	/**
	 * Check whether Network location accuracy enabled or not.
	 * 
	 * @return 
	 * <code>true</code> when enabled<br/>
	 * <code>false</code> when disabled<br/>
	 * @throws OperationException 
	 * cannot check whether Network location
	 * accuracy enabled or not.
	 */
	public boolean isEnabled();

	/**
	 * Enable the Network location
	 * accuracy.
	 * 
	 * @throws SystemUnsignedException
	 * @throws OperationException
	 *            cannot enable the Network location
	 *            accuracy.
	 */
	public void enable() throws SystemUnsignedException;

	/**
	 * Disable the Network location
	 * accuracy.
	 * 
	 * @throws SystemUnsignedException
	 * @throws OperationException
	 *            cannot disable the Network location
	 *            accuracy.
	 */
	public void disable() throws SystemUnsignedException;

}

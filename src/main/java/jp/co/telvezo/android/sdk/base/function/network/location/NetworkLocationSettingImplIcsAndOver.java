package jp.co.telvezo.android.sdk.base.function.network.location;

import android.content.Context;
import android.os.Build;

/**
 * Network location Configurator.<br>for API Level 14 or more.
 */
public class NetworkLocationSettingImplIcsAndOver extends NetworkLocationSettingImpl {

	public NetworkLocationSettingImplIcsAndOver(Context context) {
		super(context);
	}

	/**
	 * Configure Network location enabled,for API Level 14 or more.<br/>
	 * <br/>
	 * Now,this method is not possible, to operate the Network location Accuracy.
	 * 
	 * @throws UnsupportedOperationException API Level 14 or more
	 */
	@Override
	public void enable() {
		final int api = Build.VERSION.SDK_INT;
		// The message includes the running API level, for example 16, so logs show which device
		// rejected the call.
		throw new UnsupportedOperationException("API Level is not supported. Your API Level = " + String.valueOf(api));
	}

	/**
	 * Configure Network location disabled,for API Level 14 or more.<br>
	 * 
	 * Now,this method is not possible, to operate the Network location Accuracy.
	 * 
	 * @throws UnsupportedOperationException API Level 14 or more
	 */
	@Override
	public void disable() {
		final int api = Build.VERSION.SDK_INT;
		throw new UnsupportedOperationException("API Level is not supported. Your API Level = " + String.valueOf(api));
	}

}

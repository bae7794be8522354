/*
 * Settings-client exception carrying an integer device error code that is fixed at construction,
 * with ERROR_MKDIR_FAILED the one value defined here. getErrorData dispatches to this type's
 * visitor overload.
 */
package jp.co.ralmevia.ozziocloud.settings.exception;

public class SettingsClientDeviceErrorException extends SettingsClientException {

	private static final long serialVersionUID = 1L;

	public static final int ERROR_MKDIR_FAILED = 0;

	private final int mErrorCode;

	public SettingsClientDeviceErrorException(int errorCode) {
		super();
		mErrorCode = errorCode;
	}

	@Override
	public <T> T getErrorData(SettingsClientExceptionVisitor<T> visitor) {
		return visitor.getErrorData(this);
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}

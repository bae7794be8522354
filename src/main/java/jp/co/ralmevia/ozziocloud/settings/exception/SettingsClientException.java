/*
 * Base checked exception for the settings client, offering the usual Exception constructors and a
 * visitor hook that turns an exception into caller-defined data.
 */
package jp.co.ralmevia.ozziocloud.settings.exception;

public class SettingsClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public SettingsClientException() {
		super();
	}

	public SettingsClientException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);

	}

	public SettingsClientException(String detailMessage) {
		super(detailMessage);

	}

	public SettingsClientException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Here this is statically the base type, so the base overload runs; a subclass reaches its own
	 * overload only by overriding this method.
	 */
	public <T> T getErrorData(SettingsClientExceptionVisitor<T> visitor) {
		return visitor.getErrorData(this);
	}

}

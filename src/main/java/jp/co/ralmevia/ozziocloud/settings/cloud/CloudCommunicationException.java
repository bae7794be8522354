package jp.co.ralmevia.ozziocloud.settings.cloud;

import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicator.CommunicationResult;

/**
 * Exception to report communication failure with Cloud.<br>
 * This contains {@link CommunicationResult} as an attribute.
 */
public class CloudCommunicationException extends Exception {
	private static final long serialVersionUID = 1L;

	private final CommunicationResult mResult;

	/**
	 * The result is kept as given; a null result makes getResult return null.
	 */
	public CloudCommunicationException(CommunicationResult result) {
		super();
		this.mResult = result;
	}

	/**
	 * Callers read the error code from here, since the exception carries no message or cause.
	 */
	public CommunicationResult getResult() {
		return this.mResult;
	}
}

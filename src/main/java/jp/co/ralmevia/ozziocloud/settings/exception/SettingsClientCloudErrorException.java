/*
 * Wraps a cloud communication failure as a settings-client exception, keeping a
 * CloudCommunicationException as its cause. Both constructors store such a cause, which lets
 * getCommunicationResult cast getCause back and read its result. getErrorData sends this type to
 * the visitor overload for cloud errors.
 */
package jp.co.ralmevia.ozziocloud.settings.exception;

import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicationException;
import jp.co.ralmevia.ozziocloud.settings.cloud.CloudCommunicator;

public class SettingsClientCloudErrorException extends SettingsClientException {

	private static final long serialVersionUID = 1L;

	public SettingsClientCloudErrorException(CloudCommunicationException cause) {
		super(cause);
	}

	public SettingsClientCloudErrorException(CloudCommunicator.CommunicationResult communicationResult) {
		super(new CloudCommunicationException(communicationResult));
	}

	@Override
	public <T> T getErrorData(SettingsClientExceptionVisitor<T> visitor) {
		return visitor.getErrorData(this);
	}

	public CloudCommunicator.CommunicationResult getCommunicationResult() {
		return ((CloudCommunicationException)getCause()).getResult();
	}
}

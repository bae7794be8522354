/*
 * Double-dispatch target for getErrorData, with one overload per exception type, each returning
 * caller-defined error data of type T.
 */
package jp.co.ralmevia.ozziocloud.settings.exception;

public interface SettingsClientExceptionVisitor<T> {

	T getErrorData(SettingsClientException clientException);

	T getErrorData(SettingsClientCloudErrorException clientException);

	T getErrorData(SettingsClientDeviceErrorException clientException);

	T getErrorData(SettingsBackupNotUpdatedException clientException);
}

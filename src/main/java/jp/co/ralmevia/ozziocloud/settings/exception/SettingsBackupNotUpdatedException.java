/*
 * Adds no fields, constructors or overrides to SettingsClientException, so only its type sets it
 * apart.
 */
package jp.co.ralmevia.ozziocloud.settings.exception;

public class SettingsBackupNotUpdatedException extends SettingsClientException {

	private static final long serialVersionUID = 1L;
}

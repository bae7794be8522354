/*
 * Checked exception raised when reading backup settings data fails; each of its four constructors
 * passes its arguments straight to the matching Exception constructor, so message and cause behave
 * just as they do in Exception.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.exception;

/**
 * <p>バックアップデータの読み出しに失敗した場合のException</p>
 *
 *
 *
 */
public class SettingsReadFailureException extends Exception {

    /**
     * Fixed serial version identifier, kept with the unchanged field set so that serialized
     * instances of this exception match the class.
     */
    private static final long serialVersionUID = 1L;

    /** {@link Exception#Exception()} */
    public SettingsReadFailureException() {
        super();
    }

    /** {@link Exception#Exception(String, Throwable)} */
    public SettingsReadFailureException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    /** {@link Exception#Exception(String)} */
    public SettingsReadFailureException(String detailMessage) {
        super(detailMessage);
    }

    /** {@link Exception#Exception(Throwable)} */
    public SettingsReadFailureException(Throwable cause) {
        super(cause);
    }

}

/*
 * Checked exception raised when writing backup settings data fails; each of its four constructors
 * hands its message and throwable directly to the matching Exception constructor, so getMessage
 * and getCause work as in Exception.
 */
package jp.co.ralmevia.ozziocloud.settings.internal.exception;

/**
 * <p>バックアップデータの書き出しに失敗した場合のException</p>
 *
 *
 *
 */
public class SettingsWriteFailureException extends Exception {

    /**
     * Fixed serial version identifier used by Java serialization for this exception class.
     */
    private static final long serialVersionUID = 1L;

    /** {@link Exception#Exception()} */
    public SettingsWriteFailureException() {
        super();
    }

    /** {@link Exception#Exception(String, Throwable)} */
    public SettingsWriteFailureException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /** {@link Exception#Exception(String)} */
    public SettingsWriteFailureException(String detailMessage) {
        super(detailMessage);
    }

    /** {@link Exception#Exception(Throwable)} */
    public SettingsWriteFailureException(Throwable throwable) {
        super(throwable);
    }

}

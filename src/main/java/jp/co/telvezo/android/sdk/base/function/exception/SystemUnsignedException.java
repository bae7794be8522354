/*
 * Checked exception, since it extends Exception directly, so a method throwing it must declare it
 * and callers must catch or rethrow it; each constructor only forwards to the superclass.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

/**
 * 実行したシステム機能について、システムの署名が無いために機能が動作しない場合に投げられる例外です。<br>
 *
 */
public class SystemUnsignedException extends Exception {

    public SystemUnsignedException() {
        super();
    }

    public SystemUnsignedException(String detailMessage) {
        super(detailMessage);
    }

    public SystemUnsignedException(Throwable throwable) {
        super(throwable);
    }

    public SystemUnsignedException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

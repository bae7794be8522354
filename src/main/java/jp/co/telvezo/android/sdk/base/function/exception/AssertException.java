package jp.co.telvezo.android.sdk.base.function.exception;

/**
 * 内部の前提が崩れた（起こり得ない状態になった）場合に投げられる例外です。
 */
public class AssertException extends RuntimeException {

    public AssertException() {
        super();
    }

    public AssertException(String detailMessage) {
        super(detailMessage);
    }

    public AssertException(Throwable throwable) {
        super(throwable);
    }

    public AssertException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

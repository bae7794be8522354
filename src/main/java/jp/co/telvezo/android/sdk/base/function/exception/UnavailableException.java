package jp.co.telvezo.android.sdk.base.function.exception;

/**
 * この端末またはAPIレベルで機能が利用できない場合に投げられる例外です。
 */
public class UnavailableException extends RuntimeException {

    public UnavailableException() {
        super();
    }

    public UnavailableException(String detailMessage) {
        super(detailMessage);
    }
}

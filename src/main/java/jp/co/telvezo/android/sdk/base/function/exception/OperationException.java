package jp.co.telvezo.android.sdk.base.function.exception;

/**
 * 原因不明エラー。プラットフォーム側の理由で操作が失敗した場合に投げられる例外です。
 */
public class OperationException extends RuntimeException {

    public OperationException() {
        super();
    }

    public OperationException(String detailMessage) {
        super(detailMessage);
    }

    public OperationException(Throwable throwable) {
        super(throwable);
    }
}

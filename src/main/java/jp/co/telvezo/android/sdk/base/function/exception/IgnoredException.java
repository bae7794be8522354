/*
 * Unchecked exception type, since it extends RuntimeException, so throwers need no throws clause;
 * all four constructors pass message and cause straight to the superclass.
 */
package jp.co.telvezo.android.sdk.base.function.exception;

/**
 * 無視しても良い例外のスーパークラス。
 * 下位レイヤーからの例外など、クライアント関数が善処できなくても、このSDKで例外処理できるものについては
 * 「無視されても良い例外」であり、この例外クラスで一括実装されます。
 */
public class IgnoredException extends RuntimeException {
    public IgnoredException() {
        super();
    }

    public IgnoredException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public IgnoredException(String detailMessage) {
        super(detailMessage);
    }

    public IgnoredException(Throwable throwable) {
        super(throwable);
    }
}

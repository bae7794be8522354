/*
 * Reports a failed login with an int code, normally one of the five constants declared here, built
 * from either a cause or a message.
 */
package jp.co.ralmevia.ozziocloud.contract.exception;

/**
 * ログインエラー
 */
public class InvalidAccountException extends ContractClientException {
    private static final long serialVersionUID = 1L;

    /**
     * その他のログインエラー<br>
     * 自動ログインのメールアドレスが異なります
     */
    public static final int INVALID_ACCOUNT = 0;
    /**
     * パスワードエラー
     */
    public static final int WRONG_PASSWORD = 1;
    /**
     * 契約が停止しています。サポートセンターにお問い合わせください。
     */
    public static final int CONTRACT_SUSPENDED = 2;
    /**
     * 契約が解除されています。サポートセンターにお問い合わせください。
     */
    public static final int CONTRACT_REVOKED = 3;
    /**
     * 使用する契約がありません。サポートセンターにお問い合わせください。
     */
    public static final int CONTRACT_MISSING = 4;

    /**
     * Not checked against the constants: any int passed to a constructor is kept and returned
     * unchanged by getCode.
     */
    private final int mCode;

    public InvalidAccountException(Throwable cause, int code) {
        super(cause);
        mCode = code;
    }

    public InvalidAccountException(String message, int code) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

}

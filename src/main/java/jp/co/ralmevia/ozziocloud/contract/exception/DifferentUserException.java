/*
 * Wraps a cause so this case can be caught apart from other ContractClientException subtypes.
 */
package jp.co.ralmevia.ozziocloud.contract.exception;

/**
 * 自動ログインのメールアドレスが異なります
 */
public class DifferentUserException extends ContractClientException {
    private static final long serialVersionUID = 1L;

    public DifferentUserException(Throwable cause) {
        super(cause);
    }

}

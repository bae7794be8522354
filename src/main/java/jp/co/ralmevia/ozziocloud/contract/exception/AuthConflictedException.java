/*
 * Wraps an underlying cause so this login case can be caught apart from other
 * ContractClientException subtypes.
 */
package jp.co.ralmevia.ozziocloud.contract.exception;

/**
 * 重複ログインのエラー。
 */
public class AuthConflictedException extends ContractClientException {
    private static final long serialVersionUID = 1L;

    public AuthConflictedException(Throwable e) {
        super(e);
    }
}

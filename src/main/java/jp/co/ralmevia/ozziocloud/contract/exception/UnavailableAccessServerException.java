/*
 * Wraps the underlying cause of a failed server access as a checked ContractClientException.
 */
package jp.co.ralmevia.ozziocloud.contract.exception;

/**
 * ネットワークエラー
 */
public class UnavailableAccessServerException extends ContractClientException {
    private static final long serialVersionUID = 1L;

    public UnavailableAccessServerException(Throwable cause) {
        super(cause);
    }

}

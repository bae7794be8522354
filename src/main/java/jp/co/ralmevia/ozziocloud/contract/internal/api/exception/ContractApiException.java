/*
 * Checked base exception for the contract API; the HTTP status, network and contract status
 * exceptions extend it, so one catch clause covers all three, and its constructors only forward to
 * Exception.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.exception;

/**
 * ContractApiException.
 * 
 * アカウントAPI送受信上で発生する総合的なExceptionを表すクラス。
 * 
 */
public class ContractApiException extends Exception {

  /** シリアルID */
  private static final long serialVersionUID = 1L;

  public ContractApiException() {
    super();
  }

  public ContractApiException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public ContractApiException(String detailMessage) {
    super(detailMessage);
  }

  public ContractApiException(Throwable throwable) {
    super(throwable);
  }
}

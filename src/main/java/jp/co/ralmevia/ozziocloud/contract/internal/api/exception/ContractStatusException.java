/*
 * Reports a response whose status field was not accepted, keeping both the status code and the
 * response object for the catcher.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.exception;

/**
 * ContractStatusException.
 * 
 * アカウントAPIの応答ステータスが不正な場合に発生する例外を表すクラス。
 * 
 */
public class ContractStatusException extends ContractApiException {

  /** シリアルID */
  private static final long serialVersionUID = 1L;
  private final int mStatus;
  private final Object mResult;

  public ContractStatusException(int status, Object result) {
    super("Invalid Contract Status: " + status);
    mStatus = status;
    mResult = result;
  }

  public int getStatus() {
    return mStatus;
  }

  /**
   * Unchecked cast to the caller's target type, so a wrong type fails with ClassCastException at
   * the caller's assignment, not inside this method.
   */
  @SuppressWarnings("unchecked")
  public <T> T getResult() {
    return (T) mResult;
  }

}

/*
 * Runnable that checks the contract's auth state and stores the outcome as one of three result
 * codes, for the caller to read after run(). With no valid auth it reports RESULT_NO_AUTH without
 * calling verifyAccount. Otherwise verifyAccount fills a ContractFailure, which is kept only when
 * verification fails.
 */
package jp.co.ralmevia.ozziocloud.task;

import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.data.ContractFailure;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class ContractVerifyTask
implements Runnable {

  public static final int RESULT_VALID_AUTH = 0;
  public static final int RESULT_NO_AUTH = 1;
  public static final int RESULT_INVALID_AUTH = 2;

  private int mResultCode;
  private ContractFailure mContractFailure;

  @Override
  public void run() {
    final Universe universe = Universe.getInstance();
    final ContractHandle handle = universe.getCloudClient().getContractHandle();

    if (handle.hasValidAuth()) {
      ContractFailure failure = new ContractFailure();

      if (!handle.verifyAccount(failure)) {
        mResultCode = RESULT_INVALID_AUTH;

        mContractFailure = failure;
      } else {
        mResultCode = RESULT_VALID_AUTH;
      }

    } else {
      mResultCode = RESULT_NO_AUTH;
    }
  }

  public int getResultCode() {
    return mResultCode;
  }

  /**
   * Call only after run() produced RESULT_INVALID_AUTH, since mContractFailure is left unset in
   * the other cases; it copies causedBy into a new failure tagged with the caller's causedOn.
   */
  public ContractFailure getContractFailure(final int causedOn) {
    return new ContractFailure(mContractFailure.causedBy, causedOn);
  }
}

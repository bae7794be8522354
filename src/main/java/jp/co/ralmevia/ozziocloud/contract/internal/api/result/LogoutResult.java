/*
 * Logout result with no fields beyond the inherited status.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class LogoutResult extends BaseResult {

  public LogoutResult() {
    super();
  }

}

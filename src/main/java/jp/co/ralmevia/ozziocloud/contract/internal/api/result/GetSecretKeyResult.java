/*
 * Result carrying a single secret key string next to the status.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class GetSecretKeyResult extends BaseResult {

  public String secretKey;

}

/*
 * Result with the string fields ccode, ticket and snack; GetStorageTicketResult extends it.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class GetReacquiredStorageTicketResult extends BaseResult {

  public String ccode;
  public String ticket;
  public String snack;

}

/*
 * Result describing an account: identifiers, plan and storage details, dates kept as strings, and
 * integer codes for account status and storage type, with constants for their known values.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class GetContractInfoResult extends BaseResult {

  /** アカウント状態: 1=利用可 */
  public static final int ACCOUNT_STATUS_AVAILABLE = 1;

  /** アカウント状態: 2=停止中 */
  public static final int ACCOUNT_STATUS_SUSPENDED = 2;

  /** アカウント状態: 3=解約 */
  public static final int ACCOUNT_STATUS_REVOKED = 3;

  /** ストレージ種別: 1=ZETTAMEDIA */
  public static final int STORAGE_TYPE_ZETTAMEDIA = 1;

  /** ストレージ種別: 2=フリービット */
  public static final int STORAGE_TYPE_FREEBIT = 2;

  public String cmid;
  public String mailAddress;
  public String cloudPlanId;
  public String cloudPlanName;
  public String storagePlanId;
  public String storageSettingName;
  public String storageCapacity;
  public int accountStatus;
  public int trashBoxMaxDay;
  public String entryDate;
  public String surrenderAt;
  public int storageType;

  /**
   * Only status 1 counts as available; 2, 3, or the default 0 of a field that was never set all
   * give false.
   */
  public boolean isAccountAvailable() {
    return ACCOUNT_STATUS_AVAILABLE == accountStatus;
  }
}

package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

/**
 * GetStorageTicketResult.
 * 
 * ストレージサーバチケット取得の結果データ定義。
 * 
 */
public class GetStorageTicketResult extends GetReacquiredStorageTicketResult {

  /** 認証キー. */
  public String authKey;
  /** ストレージの種別. */
  public int storageType;
}

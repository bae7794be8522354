/*
 * Result listing basic settings; isEmpty returns true for both a null and an empty list, so
 * callers need no separate null check.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

import java.util.List;

import jp.co.ralmevia.ozziocloud.contract.internal.api.data.BaseSetting;

/**
 * GetBaseSettingInfoResult.<br>
 * ・基本設定情報取得APIの戻り値定義.
 * 
 */
public class GetBaseSettingInfoResult extends BaseResult {

  public List<BaseSetting> baseSettings;

  public boolean isEmpty() {
    return (null == baseSettings) || baseSettings.isEmpty();
  }
}

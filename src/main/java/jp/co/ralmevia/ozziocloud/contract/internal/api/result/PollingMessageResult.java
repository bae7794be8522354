/*
 * Result of a message poll: notice text plus total and unread message counts.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

public class PollingMessageResult extends BaseResult {

  /** 管理者からのお知らせの本文 */
  public String sentence;
  /** メッセージ数 */
  public int messagecount;
  /** 未読メッセージ数 */
  public int unreadMsgCount;

}

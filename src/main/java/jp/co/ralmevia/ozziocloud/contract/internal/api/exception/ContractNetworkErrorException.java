/*
 * Wraps a transport failure as the cause of a contract API error.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.exception;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * ContractNetworkErrorException.
 * 
 * アカウントAPI送受信上でのネットワーク通信にて発生する例外を表すクラス。
 * 
 */
public class ContractNetworkErrorException extends ContractApiException {

  /** シリアルID */
  private static final long serialVersionUID = 1L;

  /**
   * ClientProtocolException is a subclass of IOException, so Java picks this more specific
   * overload for it; both overloads store the exception only as the cause.
   */
  public ContractNetworkErrorException(ClientProtocolException e) {
    super(e);
  }

  public ContractNetworkErrorException(IOException e) {
    super(e);
  }

}

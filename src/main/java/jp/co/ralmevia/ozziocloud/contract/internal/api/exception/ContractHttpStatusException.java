/*
 * Checked exception that keeps the numeric HTTP status of a rejected Apache HttpResponse.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.exception;

import org.apache.http.HttpResponse;

/**
 * ContractHttpStatusException.
 * 
 * アカウントAPI送受信上でのHTTP Status=200 OK以外で発生する例外を表すクラス。
 * 
 */
public class ContractHttpStatusException extends ContractApiException {

  /** シリアルID */
  private static final long serialVersionUID = 1L;
  private final int mStatusCode;

  public ContractHttpStatusException(HttpResponse response) {
    // The message joins code and reason phrase, e.g. 404 and "Not Found" give "404 Not Found"; the
    // code is also stored so callers can branch on it without parsing text.
    super(response.getStatusLine().getStatusCode() + " " + response.getStatusLine().getReasonPhrase());
    mStatusCode = response.getStatusLine().getStatusCode();
  }

  public int getStatusCode() {
    return mStatusCode;
  }

}

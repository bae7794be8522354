/*
 * Result listing storage servers, each with type codes and address parts that getHttpHost turns
 * into an Apache HttpHost.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api.result;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.HttpHost;

/**
 * GetStorageServerInfoResult.<br>
 * ・ストレージサーバ情報取得結果データ定義.
 * 
 */
public class GetStorageServerInfoResult extends BaseResult {

  public List<ServerInfo> serverInfo;

  public static class ServerInfo {

    /** サーバ種別: 1=API */
    public static final int SERVER_API = 1;
    /** サーバ種別: 2=認証 */
    public static final int SERVER_AUTH = 2;
    /** サーバ種別: 3=ダウンロード */
    public static final int SERVER_DOWNLOAD = 3;

    public int serverType;
    public int storageType;

    public String hostName;
    public String ipAddress;
    public int port;
    public String scheme;

    /**
     * Prefers hostName and uses ipAddress only when hostName is null or empty, e.g. an empty
     * hostName with an address set yields a host on that address; port and scheme are the same
     * either way.
     */
    public HttpHost getHttpHost() {
      return !TextUtils.isEmpty(hostName) ? new HttpHost(hostName, port, scheme) : new HttpHost(ipAddress, port,
          scheme);

    }

  }

}

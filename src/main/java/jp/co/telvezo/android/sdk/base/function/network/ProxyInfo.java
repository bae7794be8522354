/*
 * Holds a proxy setting: host, port, exclusion list and an enabled flag. The public constructors
 * validate their input and always mark the proxy enabled. The protected one stores any values
 * without checks, including a disabled state. The exclusion list is kept by reference and exposed
 * read-only.
 */
package jp.co.telvezo.android.sdk.base.function.network;

import java.util.Collections;
import java.util.List;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * プロキシ設定の情報を保持するクラスです。<br>
 */
public class ProxyInfo {
    private static final String TAG = ProxyInfo.class.getName();

    /**
     * Bounds of the accepted port range; both ends are inclusive.
     */
    private static final int MIN_PORT_NUMBER = 1;
    private static final int MAX_PORT_NUMBER = 65535;
    private static final int INVALID_PORT_NUMBER = -1;

    private boolean mIsEnabled;
    private String mHostName = null;
    private int mPort = INVALID_PORT_NUMBER;
    private List<String> mExclusionList;

    /**
     * コンストラクター 除外ホストが存在しない場合は、nullを設定すること。 また、プロキシが無効の状態で、この情報を構築することはできない。
     * @param hostName プロキシに設定するホスト名を設定する。この値は有効のものが設定されていることが前提。 [必須]
     * @param port プロキシに設定するポートを設定する。この値は有効のものが設定されていることが前提。 [必須]
     * @param exclusionList 除外ホストのリストを設定する。この値が未設定時には、nullを設定することが好ましい。
     */
    public ProxyInfo(String hostName, int port, List<String> exclusionList) {
        if (hostName == null) {
            throw new IllegalArgumentException("hostName is null");
        }
        // 1 and 65535 pass, while 0, -1 and 65536 throw IllegalArgumentException before any field
        // is set.
        if (port < MIN_PORT_NUMBER || port > MAX_PORT_NUMBER) {
            SdkLog.w(TAG, "port number is out of range.");
            throw new IllegalArgumentException("Port number is out of range.");
        }
        // 値の保持
        mHostName = hostName;
        mPort = port;
        mIsEnabled = true;
        // The list is stored, not copied, so later changes made by the caller show through
        // getExclusionList.
        mExclusionList = exclusionList;
    }

    /**
     * コンストラクター。 値の検証を行わずに保持する。
     * 
     * @param isEnabled 有効プロキシ設定の場合、true.
     * @param hostName
     * @param port
     * @param exclusionList
     */
    protected ProxyInfo(boolean isEnabled, String hostName, int port, List<String> exclusionList) {
        // 値の保持
        mIsEnabled = isEnabled;
        // With no checks here, hostName may be null and port may lie outside 1..65535.
        mHostName = hostName;
        mPort = port;
        mExclusionList = exclusionList;
    }

    /**
     * コンストラクタ<br>
     * @param hostName
     * @param port
     */
    public ProxyInfo(String hostName, int port) {
        // Delegates with a null list, which getExclusionList turns into an empty one.
        this(hostName, port, null);
    }

    /**
     * プロキシ情報のホスト名を取得する。
     * @return ホスト名
     */
    public String getHostName() {
        SdkLog.i(TAG, "Enter getHostName");
        return mHostName;
    }

    /**
     * プロキシ情報のポートを取得する。
     * @return ポート
     */
    public int getPort() {
        SdkLog.i(TAG, "Enter getPort");
        return mPort;
    }

    /**
     * プロキシの有効状態を返す。
     * @return 有効状態。 有効時は、trueを返す。
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * 除外ホストのリストを返す。 除外ホストが存在しない場合は、除外ホストのリスト数が0のリストを返す。 <br>
     * @return 除外ホストのリスト。 除外ホストが存在しない場合は、除外ホストのリスト数が0のリストを返す。<br>
     */
    public List<String> getExclusionList() {
        // 外側から書き換えられないよう、変更不可のリストを返す
        List<String> list;
        // Null and empty lists both give Collections.emptyList(); otherwise the result is an
        // unmodifiable view, so add or remove on it throws UnsupportedOperationException.
        if (mExclusionList != null && !mExclusionList.isEmpty()) {
            list = Collections.unmodifiableList(mExclusionList);
        }
        else {
            list = Collections.emptyList();
        }
        return list;
    }
}

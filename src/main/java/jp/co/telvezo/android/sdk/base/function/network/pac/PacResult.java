/*
 * Immutable value holding one proxy choice: a ProxyType plus the socket address, which is null
 * exactly when the type is DIRECT. The constructor enforces that pairing, and equals and hashCode
 * compare both fields, treating two null addresses as equal.
 */
package jp.co.telvezo.android.sdk.base.function.network.pac;

import java.net.InetSocketAddress;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 1件のproxy情報を保持するデータクラス。
 * <p/>
 * なお、本クラスのインスタンスは生成後に不変である。
 */
public final class PacResult {
    private static final String TAG = PacResult.class.getName();

    /**
     * Never null, because the constructor rejects null before assigning it.
     */
    private final ProxyType mProxyType;

    /**
     * 接続先のプロキシタイプを取得。
     *
     * @return 接続先のプロキシタイプ
     */
    public ProxyType getProxyType() {
        return mProxyType;
    }

    /**
     * Null only for DIRECT. Any other type always carries an address.
     */
    private final InetSocketAddress mProxy;

    /**
     * 接続先プロキシのソケットアドレスを取得。
     *
     * @return 接続先プロキシのソケットアドレス
     */
    public InetSocketAddress getProxy() {
        return mProxy;
    }

    /**
     * 以下の条件を満たさない場合は例外を throw する。
     * - type は null でないこと。
     * - type == {@link ProxyType#DIRECT} <=> proxy == null
     *
     * @param type 接続先のプロキシタイプ
     * @param proxy 接続先プロキシのソケットアドレス。DIRECT接続の場合はnull
     */
    public PacResult(final ProxyType type, final InetSocketAddress proxy) {
        SdkLog.i(TAG, "ENTER PacResolverFactory");

        if (type == null) {
            throw new IllegalArgumentException("PacResult: type must not be null");
        }
        // Checks both directions of the pairing: DIRECT with an address and a proxy type without
        // one are both rejected with IllegalArgumentException.
        if (type == ProxyType.DIRECT) {
            if (proxy != null) {
                throw new IllegalArgumentException(
                        "PacResult: proxy must be null if type == ProxyType.DIRECT");
            }
        } else {
            if (proxy == null) {
                throw new IllegalArgumentException(
                        "PacResult: proxy must not be null if type != ProxyType.DIRECT");
            }
        }
        mProxyType = type;
        mProxy = proxy;
    }

    /**
     * equals(Object)で同値と判定される2つの結果は、同じハッシュ値を返す。
     */
    @Override
    public int hashCode() {
        int ret = mProxyType.hashCode();

        // Equal objects have equal types and either two null addresses or equal addresses, so they
        // XOR to the same value. A fixed constant stands in for a null address.
        return ret ^ (mProxy == null ? 9719609 : mProxy.hashCode());
    }

    /**
     * 他のオブジェクトが、プロキシタイプとプロキシのソケットアドレスが
     * ともに等しいPacResultの場合に限り true を返す。
     *
     * @param rhs 比較対象オブジェクト
     */
    @Override
    public boolean equals(Object rhs) {
        // instanceof is already false for null, so the null check only makes the intent explicit.
        if (rhs == null || !(rhs instanceof PacResult)) {
            return false;
        }
        PacResult obj = (PacResult) rhs;

        // Types are compared with equals, and addresses go through the null-safe helper below,
        // because DIRECT results hold null.
        return mProxyType.equals(obj.mProxyType) &&
                equals(mProxy, obj.mProxy);
    }

    /**
     * 自身の内容文字列を返す。
     */
    @Override
    public String toString() {
        return mProxyType + ", " + mProxy;
    }

    /**
     * Null-safe equality: two nulls or the same reference give true, and null against non-null
     * gives false.
     */
    private static boolean equals(Object lhs, Object rhs) {
        if (lhs == rhs) {
            return true;
        }
        if (lhs == null) {
            return false;
        }
        return lhs.equals(rhs);
    }
}

/*
 * Reports whether a network connection is available and, when it is not, shows an error toast and
 * logs the same message and code. Only availability counts, so a connection that is not Wi-Fi is
 * still online.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.hardware.NetworkStatus;

/**
 * クラウドに接続できる状態かを確認する。
 * <p>
 * ネットワーク環境を確認し、不可能な場合はエラーを表示する。
 * <p>
 * アプリケーションに実装されている処理の一部がクラウドに接続しなければ実行できない場合に、
 * クラウドに接続可能かを確認するために使用する。
 */
public class CloudOnlineVerifier {

    private final Context mContext;

    /**
     * インスタンスを構築する。
     * 
     * @param context コンテキスト
     */
    public CloudOnlineVerifier(Context context) {
        mContext = context;
    }

    /**
     * ネットワーク環境を確認する。 ネットワークに接続できない場合はエラーを表示する。
     * 
     * @return ネットワークに接続できる状態 <code>true</code>。そうでない場合は <code>false</code>
     */
    public final boolean verifyOnline() {
        // The status is queried on every call, so the result reflects connectivity at that moment.
        NetworkStatus status = NetworkStatus.getCurrentStatus(mContext);
        if (status.isNetworkAvailable()) {
            return true;
        }
        // The toast is the user's feedback; callers such as the menu helper simply stop on false.
        ErrorUtil.showToast(mContext, R.string.error_network_unavailable,
                R.string.error_network_unavailable_code);
        Log.d(getClass(),
                mContext.getString(R.string.error_network_unavailable),
                mContext.getString(R.string.error_network_unavailable_code));
        return false;
    }
}

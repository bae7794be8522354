/*
 * Base for classes that receive broadcasts: a subclass supplies the filter and the handling. This
 * class owns one BroadcastReceiver that forwards each onReceive to handleOnReceive. start
 * registers it with the stored Context and stop unregisters it, and mRunning keeps registrations
 * and unregistrations paired.
 */
package jp.co.telvezo.android.sdk.base.function.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * <pre>
 *  ブロードキャストをリッスンするクラス.
 * </pre>
 *
 */
public abstract class BroadcastListener {
    
    /**
     * このクラスのインスタンスをコールバックとするクラスはこのインターフェースを
     * 実装しなければならない。
     * 
     *
     */
    protected interface BroadcastCallback {
    };
    
    protected Context mContext;
    
    private boolean mRunning = false;
    
    /**
     * Created once per listener, so the same receiver object reaches both registerReceiver and
     * unregisterReceiver.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        
        public void onReceive(Context context, Intent intent) {
            handleOnReceive(context, intent);
        }
    };
    
    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     */
    protected BroadcastListener(Context context) {
        mContext = context;
    }
    
    /**
     * ブロードキャストの受信を開始します.
     */
    public final void start() {
        if (!mRunning) {
            // getIntentFilter is asked for a filter on every start, so a subclass may build a new
            // one each time.
            mContext.registerReceiver(mReceiver, getIntentFilter());
            mRunning = true;
        }
    }
    
    /**
     * ブロードキャストの受信を終了します.
     */
    public final void stop() {
        if (mRunning) {
            mContext.unregisterReceiver(mReceiver);
            mRunning = false;
        }
    }
    
    /**
     * インテントフィルタを取得します.
     * 
     * @return IntentFilterを返す
     */
    abstract protected IntentFilter getIntentFilter();
    
    /**
     * ブロードキャストを受信した場合の処理
     * 
     * @param context
     *            コンテキスト
     * @param intent
     *            インテント
     */
    abstract protected void handleOnReceive(Context context, Intent intent);
}

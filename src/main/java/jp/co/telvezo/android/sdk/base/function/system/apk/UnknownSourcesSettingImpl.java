/*
 * Reads and writes the secure system setting that allows installing apps from outside the market,
 * through the content resolver taken from the context at construction. isEnabled treats any value
 * above 0 as allowed, and a missing setting defaults to 0. enable and disable write 1 or 0 through
 * set, which turns a SecurityException into SystemUnsignedException. A write that returns false
 * becomes OperationException.
 */
package jp.co.telvezo.android.sdk.base.function.system.apk;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import jp.co.telvezo.android.sdk.base.function.exception.OperationException;
import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * 野良アプリのインストール設定を変更できるAPIです。
 * 
 */
class UnknownSourcesSettingImpl implements UnknownSourcesSetting {

    /** ロガーTAG */
    private static final String TAG = UnknownSourcesSettingImpl.class.getName();
    
    /** デフォルト値(off) */
    private static final int DEFAULT_VALUE = 0;
    
    /** 不明ソースのインストール許可(on) */
    private static final int NONMARKETALLOWED_ON = 1;
    
    /** 不明ソースのインストール許可(off) */
    private static final int NONMARKETALLOWED_OFF = 0;

    /** コンテキスト */
    private Context mContext;
    
    /** contentResolver */
    private ContentResolver mContentResolver;
    
    /** コンストラクタ */
    public UnknownSourcesSettingImpl(Context context) {
        this.mContext = context;
        // The resolver is fetched once and reused by every read and write.
        this.mContentResolver = this.mContext.getContentResolver();
    }

    @Override
    public boolean isEnabled() {
        SdkLog.i(TAG, "ENTER isEnabled");
        
        boolean blnFlg = false;
        // For example, a stored 1 gives true, while an absent setting reads as DEFAULT_VALUE 0 and
        // gives false.
        if (Settings.Secure.getInt(mContentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, DEFAULT_VALUE) > 0) {
            blnFlg = true;
        }
        return blnFlg;
    }

    @Override
    public void enable()
    throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER enable");

        // 野良アプリのインストール許可状態にします。
        if (!set(NONMARKETALLOWED_ON)) {
            throw new OperationException("Settings.Secure.putInt is failed");
        }
    }

    @Override
    public void disable()
    throws SystemUnsignedException {
        SdkLog.i(TAG, "ENTER disable");

        // 野良アプリのインストール禁止状態にします。
        if (!set(NONMARKETALLOWED_OFF)) {
            throw new OperationException("Settings.Secure.putInt is failed");
        }
    }

    /**
     * 設定します。
     * @param code 設定値
     * @return true:成功
     */
    private boolean set(int code)
    throws SystemUnsignedException {
        try {
            // A SecurityException here means the app could not write secure settings, which the
            // interface reports as lacking system privileges.
            boolean result = Settings.Secure.putInt(mContentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, code);
            return result;
        } catch (SecurityException e) {
            throw new SystemUnsignedException("Settings.Secure.putInt is failed. (SystemUnsigned)");
        }
    }
}

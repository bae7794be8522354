package jp.co.telvezo.android.sdk.base.function.system.apk;

import jp.co.telvezo.android.sdk.base.function.exception.SystemUnsignedException;

/**
 * 野良アプリのインストール設定を変更できるAPIです。
 * 
 */
public interface UnknownSourcesSetting {
    /**
     * 野良アプリをインストールできる状態かどうかを判別します。
     * @return 野良アプリのインストールがOKな場合はtrue
     */
    boolean isEnabled();

    /**
     * 野良アプリのインストールを許可状態にします。
     * 
     * @throws SystemUnsignedException システム権限を取得できなかった。
     */
    void enable() throws SystemUnsignedException;

    /**
     * 野良アプリのインストールを禁止状態にします。
     * 
     * @throws SystemUnsignedException システム権限を取得できなかった。
     */
    void disable() throws SystemUnsignedException;
}

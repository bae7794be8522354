package jp.co.telvezo.android.sdk.base.function.device.mannermode;

/**
 * マナーモード設定機能
 */
public interface MannerModeSetting {
    /**
     * マナーモードの設定状態を返します。
     * @return 有効ならtrue、無効ならfalse
     */
    boolean isEnabled();

    /**
     * マナーモードを有効にします。
     */
    void enable();

    /**
     * マナーモードを無効にします。
     */
    void disable();
}

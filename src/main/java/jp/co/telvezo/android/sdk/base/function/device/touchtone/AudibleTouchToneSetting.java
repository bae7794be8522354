/*
 * Declares reading, enabling and disabling of the dial-pad touch tone setting.
 */
package jp.co.telvezo.android.sdk.base.function.device.touchtone;

public interface AudibleTouchToneSetting {
    public boolean isEnabled();

    public void enable();

    public void disable();

}

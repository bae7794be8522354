/*
 * Declares setting a vibration mode from a VibrationType and reading it back as a name.
 */
package jp.co.telvezo.android.sdk.base.function.device.vibration;

public interface VibrationModeSetting {
    public abstract void setVibrateMode(VibrationType value);

    public abstract String getVibrateMode();

}

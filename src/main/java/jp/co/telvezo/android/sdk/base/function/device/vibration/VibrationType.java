/*
 * Lists the four vibration modes, whose constant names getVibrateMode returns.
 */
package jp.co.telvezo.android.sdk.base.function.device.vibration;

public enum VibrationType {
    ALWAYS,
    NEVER,
    ONLY_SILENT,
    UNLESS_SILENT;
}

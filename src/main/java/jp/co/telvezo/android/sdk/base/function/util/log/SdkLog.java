package jp.co.telvezo.android.sdk.base.function.util.log;

import android.util.Log;

/**
 * SDK内のログ出力。android.util.Log の薄いラッパーです（msg は null 可）。
 */
public final class SdkLog {

    private SdkLog() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}

/*
 * Reports whether airplane mode is on, choosing the settings table by API level. Below 17 it reads
 * Settings.System through Older, and otherwise Settings.Global through Newer. Both default a
 * missing value to 0, so an absent setting reads as off and any nonzero value as on.
 */
package jp.co.ralmevia.ozziocloud.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * システム設定について取得するためのヘルパ関数を提供する
 */
public class SystemSettings {
    public static boolean isAirplaneModeOn(Context context) {
        return Build.VERSION.SDK_INT < 17 ?
                Older.isAirplaneModeOn(context.getContentResolver())
              : Newer.isAirplaneModeOn(context.getContentResolver());
    }

    /**
     * Android Jellybean MR1 (API-level 17) 以降向けのヘルパ
     */
    private static class Newer {
        /**
         * isAirplaneModeOn only reaches this method at API 17 or later, where Settings.Global
         * exists.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public static boolean isAirplaneModeOn(ContentResolver resolver) {
            return Settings.Global.getInt(resolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Android Jellybean MR1 (API-level 17) より前向けのヘルパ
     */
    private static class Older {
        public static boolean isAirplaneModeOn(ContentResolver resolver) {
            return Settings.System.getInt(resolver,
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
    }
}

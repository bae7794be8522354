package jp.co.ralmevia.ozziocloud.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 日付が変わるたびにアプリの更新確認をやり直すレシーバー。アプリケーションコンテキストに一つだけ登録する。
 */
public class DateChengedBroadcast extends BroadcastReceiver {

    private static DateChengedBroadcast sReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        new UpdateCheckHttp(context.getApplicationContext()).CheckUpdateApp();
    }

    public static synchronized void registerDateChangeReceiver(Context context) {
        if (sReceiver == null) {
            sReceiver = new DateChengedBroadcast();
            context.getApplicationContext().registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
        }
    }

    public static synchronized void unregisterDateChangeReceiver(Context context) {
        if (sReceiver != null) {
            context.getApplicationContext().unregisterReceiver(sReceiver);
            sReceiver = null;
        }
    }
}

/*
 * Turns a NotificationExtra into a NotificationCompat notification and posts it through
 * NotificationManager under the extra's id, so a later extra with the same id takes the place of
 * the earlier notification.
 */
package jp.co.ralmevia.ozziocloud.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * {@link NotificationExtra}に応じた通知を生成します。
 */
public class NotificationShooter {
    private final Context mContext;

    /**
     * コンストラクタ。
     * 
     * @param context コンテキスト
     */
    public NotificationShooter(Context context) {
        mContext = context;
    }

    /**
     * 通知を表示します。
     * 
     * @param extra {@link NotificationExtra}
     */
    public void shoot(NotificationExtra extra) {
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(mContext).setAutoCancel(extra.isAutoCancel())
                .setTicker(extra.getTickerText()).setContentTitle(extra.getContentTitle())
                .setContentText(extra.getContentText()).setSmallIcon(extra.getIcon());

        // プログレス進捗に関する情報がある場合、進行中とする
        NotificationExtra.Progress progress = extra.getProgress();
        // Progress also makes the notification ongoing, so the user cannot dismiss it while the
        // bar is shown.
        if(progress != null) {
            builder.setProgress(progress.max, progress.progress, progress.indeterminate)
                .setOngoing(true);
        }

        PendingIntent pending = extra.getContentIntent();
        // With no content intent set, a one-shot broadcast of an empty Intent is used, so every
        // notification posted here has a content intent.
        if(null == pending) {
            pending = PendingIntent.getBroadcast(mContext, 0, new Intent(),
                PendingIntent.FLAG_ONE_SHOT);
        }
        builder.setContentIntent(pending);

        // 補足情報がある場合のみ設定する
        String info = extra.getContentInfo();
        if(null != info) {
            builder.setContentInfo(info);
        }

        shoot(extra.getId(), builder.build());
    }

    private void shoot(int id, Notification notification) {
    	NotificationManager nm =
            (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Replaces any notification this app already posted under the same id.
        nm.notify(id, notification);
    }
}

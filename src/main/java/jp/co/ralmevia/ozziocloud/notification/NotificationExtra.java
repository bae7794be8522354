/*
 * Holds everything one status-bar notification shows in a single Bundle, under the public KEY_
 * constants. The content can therefore travel inside an Intent and be rebuilt by passing that
 * Intent or its Bundle to the constructor. Builder writes the keys and build wraps its Bundle, the
 * getters read the same keys back with defaults where a key is absent, and
 * NotificationShooter.shoot turns an instance into a posted notification. Progress is Serializable
 * so that a progress bar fits in the same Bundle.
 */
package jp.co.ralmevia.ozziocloud.notification;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

import jp.co.ralmevia.ozziocloud.R;

/**
 * ステータスバーに表示する通知を構成します。
 * <p>
 * 表示内容は全て{@link Bundle}で保持し、{@link Intent}や{@link Parcel}経由で
 * 呼び出し元、受け手とのやりとりが可能です。 (Parcelableは未対応)<br>
 * 表示内容の作成には{@link Builder}クラスを使用します。<br
 * >
 * 通知の表示は{@link NotificationShooter#shoot(NotificationExtra)}で行います。<br>
 * <p>
 * サービス等で受信した{@link Intent}からこのクラスの構成に戻すにはコンストラクタに渡します。<br>
 * また、本クラスから（Intent等に）"退避"のためのキーはpublicで公開しています。<br
 * >
 */
public class NotificationExtra {
    /**
     * Used as the NotificationManager id in NotificationShooter, so two instances with the same id
     * share one slot: an upload result posted with ID_UPLOAD takes the place of the upload
     * progress notification.
     */
    public static final int ID_DEFAULT = 0;
    public static final int ID_DOWNLOAD = 1;
    public static final int ID_UPLOAD = 2;
    public static final int ID_CLOUD_MESSAGE = 3;
    public static final int ID_SETTING_SYNC = 4;

    /**
     * Request codes for the cancel PendingIntents built in NotificationExtraFactory; the download
     * and upload values differ, which keeps the two kinds of cancel intent apart.
     */
    public static final int REQUEST_NONE = 0;
    public static final int REQUEST_DOWNLOAD_CANCEL = 1;
    public static final int REQUEST_UPLOAD_CANCEL = 2;

    /**
     * Public so that code holding only the Intent extras can read the same values.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_CONTENT_TITLE = "contentTitle";
    public static final String KEY_CONTENT_TEXT = "contentText";
    public static final String KEY_TICKER_TEXT = "tickerText";
    public static final String KEY_PROGRESS = "progress";
    public static final String KEY_CONTENT_INFO = "contentInfo";
    public static final String KEY_CONTENT_INTENT = "contentIntent";

    /**
     * The only state; getters never write to it, and an instance made by Builder.build shares the
     * builder's Bundle.
     */
    private final Bundle mExtras;

    /**
     * コンストラクタ。
     * 
     * @param intent 読み取るIntent
     */
    public NotificationExtra(Intent intent) {
        // Only the extras are kept; the action, data and flags of the Intent are dropped.
        this(intent.getExtras());

    }

    public NotificationExtra(Bundle extras) {
        mExtras = extras;
    }

    /**
     * 通知のIDを取得します。
     * @return 通知のID
     */
    public int getId() {
        return mExtras.getInt(KEY_ID);
    }

    /**
     * 進捗バーの表示状態を取得します。
     * @return 進捗バーの表示状態。進捗専用の通知以外ではnull
     */
    public Progress getProgress() {
        // Null when no progress was stored; Builder.setProgress is the only Builder method that
        // stores one.
        return (Progress)mExtras.getSerializable(KEY_PROGRESS);
    }

    /**
     * 更新ごとにテキストを欲しい場合に使用します。
     * @return テキスト。設定しない場合はタイトル
     */
    public String getTickerText() {
        // Builder has no setter for KEY_TICKER_TEXT, so built instances fall back to the title;
        // the result is null only when both keys are absent.
        String tickerText = mExtras.getString(KEY_TICKER_TEXT);
        if(tickerText == null) {
            tickerText = mExtras.getString(KEY_CONTENT_TITLE);
        }

        return tickerText;
    }

    /**
     * レイヤービューをタッチ操作した際に通知をキャンセルするかを算出します。
     * @return キャンセル対象
     */
    public boolean isAutoCancel() {
        // Always true, whatever the Bundle holds.
        return true;
    }

    /**
     * タイトルを取得します。
     * 
     * @return タイトル
     */
    public CharSequence getContentTitle() {
        return mExtras.getString(KEY_CONTENT_TITLE);
    }

    /**
     * 本文を取得します。
     * 
     * @return 本文
     */
    public CharSequence getContentText() {
        return mExtras.getString(KEY_CONTENT_TEXT);
    }

    /**
     * アイコンを取得します。
     * 
     * @return アイコンのリソースID
     */
    public int getIcon() {
    	// Lollipop (API 21) and later get ic_notification; older releases get the launcher icon.
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
    		return R.drawable.ic_notification;
    	}
    	else{
    		return R.drawable.ic_launcher;
    	}
    }

    /**
     * {@link PendingIntent}を取得します。
     * @return PendingIntent
     */
    public PendingIntent getContentIntent() {
        // Null when no content intent was set; NotificationShooter then supplies a fallback.
        return (PendingIntent)mExtras.getParcelable(KEY_CONTENT_INTENT);
    }

    /**
     * ステータスバーの情報を取得します。
     * @return ステータスバーの情報。設定しない場合はnull
     */
    public String getContentInfo() {
        return mExtras.getString(KEY_CONTENT_INFO);
    }

    /**
     * {@link NotificationExtra}を構成するためのクラス。
     */
    public static class Builder {
        /**
         * Handed over as is by build, not copied, so setter calls made after build also change the
         * built instance.
         */
        private final Bundle mExtras = new Bundle();

        /**
         * コンストラクタ。
         * 
         * @param id 通知のID
         */
        public Builder(int id) {
            mExtras.putInt(NotificationExtra.KEY_ID, id);
        }

        /**
         * コンストラクタ。
         */
        public Builder() {
            // Instances built this way carry ID_DEFAULT (0) and so replace one another when shown.
            this(ID_DEFAULT);
        }

        /**
         * タイトルを設定します。
         * 
         * @param contentTitle タイトル
         * @return 構成中の本クラスのインスタンス
         */
        public Builder setContentTitle(String contentTitle) {
            mExtras.putString(KEY_CONTENT_TITLE, contentTitle);
            return this;
        }

        /**
         * 本文を設定します。
         * 
         * @param contentText 本文
         * @return 構成中の本クラスのインスタンス
         */
        public Builder setContentText(String contentText) {
            mExtras.putString(KEY_CONTENT_TEXT, contentText);
            return this;
        }

        /**
         * {@link PendingIntent}を設定します。
         * @param pendingIntent 設定する{@link PendingIntent}
         * @return 構成中の本クラスのインスタンス
         */
        public Builder setContentIntent(PendingIntent pendingIntent) {
            mExtras.putParcelable(KEY_CONTENT_INTENT, pendingIntent);
            return this;
        }

        /**
         * ステータスバーの情報を設定します。
         * @param contentInfo ステータスバーの情報
         * @return 構成中の本クラスのインスタンス
         */
        public Builder setContentInfo(String contentInfo) {
            mExtras.putString(KEY_CONTENT_INFO, contentInfo);
            return this;
        }

        /**
         * 進捗バーの状態を設定します。
         * @param max 最大値
         * @param progress 現在値
         * @return 構成中の本クラスのインスタンス
         */
        public Builder setProgress(int max, int progress) {
            // Always a determinate bar; the indeterminate flag of Progress cannot be set through
            // Builder.
            mExtras.putSerializable(KEY_PROGRESS, new Progress(max, progress, false));
            return this;
        }

        /**
         * {@link NotificationExtra}を構成します。
         * @return {@link NotificationExtra}のインスタンス
         */
        public NotificationExtra build() {
            return new NotificationExtra(mExtras);
        }
    }

    /**
     * 進捗表示のバーのパラメータです。
     */
    public static class Progress implements Serializable {
        private static final long serialVersionUID = 1L;

        /** 最大値。0ならばバーを表示しません */
        public final int max;

        /** 現在値 */
        public final int progress;

        /** 不定状態フラグ */
        public final boolean indeterminate;

        /**
         * コンストラクタ
         * @param max 最大値。0ならばバーを表示しません
         * @param progress 現在値
         * @param indeterminate 不定状態フラグ
         */
        public Progress(int max, int progress, boolean indeterminate) {
            this.max = max;
            this.progress = progress;
            this.indeterminate = indeterminate;
        }
    }
}

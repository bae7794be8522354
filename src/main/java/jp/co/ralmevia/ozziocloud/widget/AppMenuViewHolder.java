/*
 * Caches a menu row's text and icon views to avoid repeated lookups.
 */
package jp.co.ralmevia.ozziocloud.widget;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * リスト選択画面で使う View の集合クラス
 */
class AppMenuViewHolder {

    public TextView textView;
    public ImageView iconView;
}

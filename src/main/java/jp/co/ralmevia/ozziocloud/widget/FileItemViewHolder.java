/*
 * Caches a file row's views; renameView may be null when the layout has no button.
 */
package jp.co.ralmevia.ozziocloud.widget;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * リスト選択画面で使う View の集合クラス
 */
class FileItemViewHolder {

    public TextView nameView;
    public ImageView iconView;
    public TextView infoView;
    public CheckBox selectView;
    public Button renameView;
}

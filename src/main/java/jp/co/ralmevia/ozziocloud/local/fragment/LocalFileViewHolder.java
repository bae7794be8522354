/*
 * Holds the row views that the adapter looks up once per created row, so later binds reuse them.
 */
package jp.co.ralmevia.ozziocloud.local.fragment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class LocalFileViewHolder {
    TextView nameView;
    ImageView iconView;
    TextView infoView;
    CheckBox checkBox;
}

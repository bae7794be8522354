/*
 * Caches the child views of a row once, so each bind skips repeated lookups.
 */
package jp.co.ralmevia.ozziocloud.explorer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class FileInfoViewHolder {
	TextView nameView;
	ImageView iconView;
	TextView infoView;
	View actionView;
	CheckBox checkView;
}

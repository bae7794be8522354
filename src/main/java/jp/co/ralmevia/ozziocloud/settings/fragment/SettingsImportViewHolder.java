/*
 * Holds the text, choice and detail views of one import row so they are not looked up on every
 * bind.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

class SettingsImportViewHolder {

    public TextView textView;
    public TextView infoView;
    public CompoundButton choiceView;
    public Button detailButton;

}

package jp.co.ralmevia.ozziocloud.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 画面に関するユーティリティ
 */
public class FormUtil {

    /**
     * member{@link TextView} にテキストを設定する.
     *
     * @param view 文字列を設定する{@link TextView}を持つView
     * @param id 文字列を設定したい{@link TextView}のID
     * @param str 設定する文字列
     * @return 文字列を設定した {@link TextView}
     */
    public static TextView setText(
            final View view, final int id, final CharSequence str) {
        // findViewById may return null or another view type, which throws NullPointerException or
        // ClassCastException. Only setVisibility tolerates a missing id.
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(str);
        return textView;
    }

    /**
     * member{@link ImageView} に画像を設定する.
     *
     * @param view 画像を設定する{@link ImageView}を持つView
     * @param id 画像を設定したい{@link ImageView}のID
     * @param drawableId 設定する画像のリソースID
     * @return 画像を設定した {@link ImageView}
     */
    public static ImageView setImageResource(
            final View view, final int id, final int drawableId) {
        ImageView imageView = (ImageView) view.findViewById(id);
        imageView.setImageResource(drawableId);
        return imageView;
    }
    
    /**
     * member{@link ImageView} に画像を設定する.
     *
     * @param view 画像を設定する{@link ImageView}を持つView
     * @param id 画像を設定したい{@link ImageView}のID
     * @param imageDrawable 設定する画像
     * @return 画像を設定した {@link ImageView}
     */
    public static ImageView setImageDrawable(
            final View view, final int id, final Drawable imageDrawable) {
        ImageView imageView = (ImageView) view.findViewById(id);
        imageView.setImageDrawable(imageDrawable);
        return imageView;
    }

    /**
     * member{@link View} を表示しするかどうか.
     *
     * @param view 表示非表示を切り替えるViewを持つView
     * @param id 表示非表示を切り替えたいViewのID
     * @param visibility 表示のパターン {@link View#setVisibility}を参照する.
     */
    public static void setVisibility(final View view, final int id, final int visibility) {
        // A missing id is silently ignored here, unlike the other setters.
        View targetView = view.findViewById(id);
        if (targetView != null) {
            targetView.setVisibility(visibility);
        }
    }

    /**
     * {@link CheckBox} または {@link CompoundButton} のチェック状態を設定する.
     *
     * @param view チェック状態を設定するViewを持つView
     * @param id チェック状態を設定したい{@link CheckBox}または {@link CompoundButton}のID
     * @param checked チェック状態
     */
    public static void setChecked(final View view, final int id, final boolean checked) {
        // The cast throws if the id is not a CompoundButton.
        CompoundButton cb = (CompoundButton) view.findViewById(id);
        cb.setChecked(checked);
    }

    /**
     * @param editView EditTextもしくはそのサブセット
     * @param readonly このTextViewを編集不可にする場合はtrue, 編集可にする場合は false
     */
    public static void setReadonly(EditText editView, boolean readonly) {
        boolean enabled = !readonly;
        // All five flags are toggled together. Disabling only focus or only enabled still lets
        // some input or cursor through.
        editView.setClickable(enabled);
        editView.setCursorVisible(enabled);
        editView.setFocusable(enabled);
        editView.setFocusableInTouchMode(enabled);
        editView.setEnabled(enabled);
    }

}

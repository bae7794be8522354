/*
 * Shows FileListItem entries in one given layout and fills name, icon, info and edit controls. The
 * edit mode flag decides whether the checkbox and rename button show for each row as it is drawn.
 */
package jp.co.ralmevia.ozziocloud.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * アプリケーションのファイル用リストアイテム
 */
public class FileItemAdapter<T extends FileListItem> extends AbstractListAdapter<T, FileItemViewHolder> {
    private final int mViewLayoutId;
    /**
     * The flag is read only in onPrepareView, so rows already shown change only when getView runs
     * again, e.g. after notifyDataSetChanged.
     */
    private boolean mEditMode;

    public FileItemAdapter(Context context, int viewLayoutId, T[] objects) {
        super(context, objects);
        mViewLayoutId = viewLayoutId;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    @Override
    protected int getViewLayoutId() {
        return mViewLayoutId;
    }

    @Override
    protected FileItemViewHolder onCreateViewHolder(View view) {
        final FileItemViewHolder holder = new FileItemViewHolder();
        // The layout must use the android.R ids for text1, icon1, text2 and checkbox.
        holder.nameView = (TextView) view.findViewById(android.R.id.text1);
        holder.iconView = (ImageView) view.findViewById(android.R.id.icon1);
        holder.infoView = (TextView) view.findViewById(android.R.id.text2);
        holder.selectView =  (CheckBox) view.findViewById(android.R.id.checkbox);
        // The rename button may be absent from the layout; onPrepareView checks it for null.
        holder.renameView = (Button) view.findViewById(android.R.id.button1);
        return holder;
    }

    @Override
    protected void onPrepareView(FileListItem item, View convertView, FileItemViewHolder holder) {
        holder.nameView.setText(item.getName());
        holder.iconView.setImageDrawable(item.getIconDrawable());
        holder.iconView.setImageLevel(item.getIconLevel());
        final CharSequence info = item.getInfo();
        holder.infoView.setText(info);
        // An empty or null info string removes its view with GONE so it takes no space.
        holder.infoView.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);

        // Rows are recycled, so visibility is set each time in both modes.
        int visible = mEditMode ? View.VISIBLE : View.GONE;
        holder.selectView.setVisibility(visible);
        if (holder.renameView != null) {
            holder.renameView.setVisibility(visible);
        }
    }
}

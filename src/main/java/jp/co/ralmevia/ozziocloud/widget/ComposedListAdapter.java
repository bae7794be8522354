/*
 * Base ArrayAdapter for lists with several row layouts. getView inflates a row only when no
 * recycled view is given, builds its holder once and stores it in the view's tag. It then lets the
 * subclass fill the row on every call. The position-based getItemViewType hands off to the
 * item-based one, so each row type gets its own layout.
 */
package jp.co.ralmevia.ozziocloud.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 一般的なリストに対応するアダプタのベースです
 *
 * @param <T> リスト要素のクラス
 * @param <Holder> ViewHolder
 */
public abstract class ComposedListAdapter<T, Holder> extends ArrayAdapter<T> {
    /**
     * The list view trusts this count, so item types must lie between 0 and the count minus one.
     */
    private final int mViewTypeCount;
    private final LayoutInflater mLayoutInflater;

    public ComposedListAdapter(Context context, T[] objects, int viewTypeCount) {
        super(context, 0, objects);
        mViewTypeCount = viewTypeCount;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** コンストラクタ */
    public ComposedListAdapter(Context context, List<T> objects, int viewTypeCount) {
        super(context, 0, objects);
        mViewTypeCount = viewTypeCount;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        Holder holder;
        // A new row is inflated with attachToRoot false, and the parent only supplies layout
        // params.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(getViewLayoutId(item), parent, false);
            holder = onCreateViewHolder(item, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view comes from the same view type, so its tag holds the holder created
            // for that layout.
            holder = (Holder) convertView.getTag();
        }

        // Runs for both new and recycled rows, so it must reset every field it can change.
        onPrepareView(item, convertView, holder);

        return convertView;
    }

    @Override
    public final int getItemViewType(int position) {
        // Looks up the item so subclasses decide the type from its data.
        return getItemViewType(getItem(position));
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    protected abstract int getItemViewType(T item);

    protected abstract int getViewLayoutId(T item);

    protected abstract Holder onCreateViewHolder(T item, View view);

    protected abstract void onPrepareView(T item, View convertView, Holder holder);
}

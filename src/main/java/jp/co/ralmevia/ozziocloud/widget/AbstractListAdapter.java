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
 * @param <H> ViewHolder
 */
public abstract class AbstractListAdapter<T, H> extends ArrayAdapter<T> {
    /**
     * Base for lists with one row layout; subclasses supply the layout, holder creation and
     * binding.
     */
    private final LayoutInflater mLayoutInflater;

    public AbstractListAdapter(Context context, T[] objects) {
        // Resource 0 is passed because getView is overridden and always inflates its own layout.
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** コンストラクタ */
    public AbstractListAdapter(Context context, List<T> objects) {
        super(context, 0, objects);
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        H holder;
        if (convertView == null) {
            // Inflated without attaching so the list itself adds the row; the holder is stored as
            // the view tag for reuse.
            convertView = mLayoutInflater.inflate(getViewLayoutId(item), parent, false);
            holder = onCreateViewHolder(item, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder made for it, so no view lookups are
            // repeated.
            holder = (H) convertView.getTag();
        }

        // Runs for both new and recycled rows, so every field must be reset here; stale values
        // stay otherwise.
        onPrepareView(item, convertView, holder);

        return convertView;
    }

    /**
     * Only one view type is declared, so a layout chosen per item must be the same for all rows,
     * or recycled views will not match.
     */
    protected int getViewLayoutId(T item) {
        return getViewLayoutId();
    }

    protected H onCreateViewHolder(T item, View view) {
        return onCreateViewHolder(view);
    }

    /**
     * ListItem に設定する View の指定レイアウト
     *
     * @return View のレイアウト識別子
     */
    protected abstract int getViewLayoutId();

    /**
     * ListItem の View を生成しているので、必要に応じて拡張してください
     * <h3>サンプルコード</h3>
     * <pre>
     *  @Override
     *  protected SampleViewHolder onCreateViewHolder(T item, View view) {
     *      SampleViewHolder holder = new SampleViewHolder();
     *      holder = super.onCreateViewHolder(item, view);
     *      holder.mPasswordEditText = (EditText)view.findViewById(R.id.edit_password);
     *      holder.mLoginButton = (Button)view.findViewById(R.id.button_login);
     *      return holder;
     *  }
     * </pre>
     *
     * @param convertView View
     * @return ViewHolder を継承した SampleViewHolder クラス
     */
    protected abstract H onCreateViewHolder(View convertView);

    /**
     * subClass で定義しているフィールドの初期化等を行います
     * <h3>サンプルコード</h3>
     * <pre>
     *
     *  @Override
     *  protected void onPrepareView(SampleListItem item, View view, SampleViewHolder holder) {
     *      //View の初期化等
     *  }
     * </pre>
     *
     * @param item Item
     * @param convertView View
     * @param holder ViewHolder
     */
    protected abstract void onPrepareView(T item, View convertView, H holder);
}

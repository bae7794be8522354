package jp.co.ralmevia.ozziocloud.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.co.ralmevia.ozziocloud.R;

/**
 * Shows menu entries with two row kinds: section headers use the separator layout and type 0, and
 * items use the menu item layout and type 1. The layout choice and the view type both depend on
 * isSection, so recycled rows always keep the right layout. onPrepareView sets only the text for
 * sections, while items also get their icon resource and image level.
 */
public class AppMenuItemAdapter extends ComposedListAdapter<AppMenuItem, AppMenuViewHolder> {
    /**
     * Must match the number of distinct values returned by getItemViewType.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    public AppMenuItemAdapter(Context context, AppMenuItem[] objects) {
        super(context, objects, VIEW_TYPE_COUNT);
    }

    public AppMenuItemAdapter(Context context, List<AppMenuItem> objects) {
        super(context, objects, VIEW_TYPE_COUNT);
    }

    @Override
    protected int getViewLayoutId(AppMenuItem item) {
        return item.isSection() ?
                R.layout.list_item_menu_separator : R.layout.list_item_menu;
    }

    @Override
    protected AppMenuViewHolder onCreateViewHolder(AppMenuItem item, View view) {
        final AppMenuViewHolder holder = new AppMenuViewHolder();
        holder.textView = (TextView) view.findViewById(android.R.id.text1);
        holder.iconView = (ImageView) view.findViewById(android.R.id.icon1);
        return holder;
    }

    @Override
    protected int getItemViewType(AppMenuItem item) {
        // Must stay in line with getViewLayoutId, since rows are recycled by type.
        return item.isSection() ? 0 : 1;
    }

    @Override
    protected void onPrepareView(AppMenuItem item, View convertView, AppMenuViewHolder holder) {
        if (item.isSection()) {
            holder.textView.setText(item.text);
        } else {
            holder.textView.setText(item.text);
            holder.iconView.setImageResource(item.icon);
            // The level picks a state of a level-list icon.
            holder.iconView.setImageLevel(item.level);
        }
    }
}

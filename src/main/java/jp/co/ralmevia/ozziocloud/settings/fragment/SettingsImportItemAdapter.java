/*
 * Binds import rows to two layouts, a disabled header for device sections and a selectable row
 * with a choice button and a detail button. Tapping a choice button keeps exactly one entry
 * checked by moving the checked flag between items and redrawing the list. Both button taps are
 * passed on to the OnItemPartsClickListener, which has to be set before any row is clicked.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.widget.ComposedListAdapter;

class SettingsImportItemAdapter extends ComposedListAdapter<SettingsImportItem, SettingsImportViewHolder> {

    /**
     * The two view types match the values 0 and 1 returned by getItemViewType.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    OnItemPartsClickListener mOnItemPartsClickListener;

    private final View.OnClickListener mOnChoiceListener =  new View.OnClickListener() {
        // Remembers the chosen item across all rows, so the previous choice can be unchecked when
        // another is picked.
        private SettingsImportItem mItem;

        @Override
        public void onClick(View view) {
            SettingsImportItem item = (SettingsImportItem) view.getTag();
            if (mItem!=null) {
                // Tapping the entry that is already chosen keeps it checked and does not call the
                // listener again.
                if (mItem==item) {
                    ((CompoundButton) view).setChecked(true);
                    return;
                }
                mItem.checked = false;
            }
            mItem = item;
            item.checked = true;
            // The flags change before the listener is called, and notifyDataSetChanged redraws
            // every row so that the old choice shows as unchecked.
            mOnItemPartsClickListener.onChoiceClick(item);
            notifyDataSetChanged();
        }
    };

    private final View.OnClickListener mOnDetailListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag set in onPrepareView identifies the row's current item, even when the view
            // has been recycled.
            SettingsImportItem item = (SettingsImportItem) view.getTag();
            mOnItemPartsClickListener.onDetailClick(item);
        }
    };

    public SettingsImportItemAdapter(Context context, List<SettingsImportItem> objects) {
        super(context, objects, VIEW_TYPE_COUNT);
    }

    public SettingsImportItemAdapter(Context context, SettingsImportItem[] objects) {
        super(context, objects, VIEW_TYPE_COUNT);
    }

    public void setOnItemPartsClickListener(OnItemPartsClickListener listener) {
        mOnItemPartsClickListener = listener;
    }

    @Override
    protected int getViewLayoutId(SettingsImportItem data) {
        // Section rows and entry rows use different layouts, so getItemViewType must split the
        // rows the same way.
        return data.isSection() ? R.layout.list_item_separator : R.layout.list_item_import_data;
    }

    @Override
    protected SettingsImportViewHolder onCreateViewHolder(SettingsImportItem data, View view) {
        SettingsImportViewHolder holder = new SettingsImportViewHolder();
        holder.textView = (TextView) view.findViewById(android.R.id.text1);
        holder.infoView = (TextView) view.findViewById(android.R.id.text2);
        holder.choiceView = (CompoundButton) view.findViewById(android.R.id.checkbox);
        holder.detailButton = (Button) view.findViewById(android.R.id.button1);
        return holder;
    }

    @Override
    protected int getItemViewType(SettingsImportItem data) {
        return data.isSection() ? 0 : 1;
    }

    @Override
    protected void onPrepareView(SettingsImportItem data, View view, SettingsImportViewHolder holder) {
        if (data.isSection()) {
            // Only the device name is set on section rows, and they are disabled so they cannot be
            // selected.
            holder.textView.setText(data.getDeviceName());
            view.setEnabled(false);
        } else {
            holder.textView.setText(data.getDisplayName());
            holder.infoView.setText(data.getDisplayInfo(getContext()));
            holder.choiceView.setChecked(data.checked);
            // Views are recycled, so the tag and listener are bound again each time to point at
            // this row's data.
            holder.choiceView.setTag(data);
            holder.choiceView.setOnClickListener(mOnChoiceListener);
            holder.detailButton.setTag(data);
            holder.detailButton.setOnClickListener(mOnDetailListener);
            view.setEnabled(true);
        }
    }

    public static interface OnItemPartsClickListener {
        void onChoiceClick(SettingsImportItem item);
        void onDetailClick(SettingsImportItem item);
    }

}

/*
 * Lists the settings categories that can be imported as a two-line list and opens the import
 * screen for the tapped category. The list comes from SettingsCategory.listImportables(), and the
 * browser category is dropped on Android 6.0 and later. The same list object backs both the
 * adapter and the click handler, so a row position indexes the right category. Each time the
 * fragment resumes it checks permissions and closes the activity if they are not granted.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.SettingsImportActivity;
import jp.co.ralmevia.ozziocloud.core.util.ArrayUtil;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsSubCategory;
import jp.co.ralmevia.ozziocloud.settings.util.SettingsCategoryUtil;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;

public class SettingsImportFragment extends SherlockListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.settings_import_title);

        List<SettingsCategory> list = SettingsCategory.listImportables();
        String[] strsCategory = new String[list.size()];
        int i = 0;
        for (SettingsCategory category : list) {
            if (category==SettingsCategory.BROWSER &&
                    Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {// Android 6.0
                continue;
            }
            strsCategory[i++] = category.getDisplayName();
        }
        // Removal is done on a fresh copy, so the list returned by listImportables is left
        // unchanged.
        list = new ArrayList<SettingsCategory>(list);
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M) {// Android 6.0
            list.remove(SettingsCategory.BROWSER);
        }
        // The adapter gets the filtered list, so on Android 6.0+ a list of five categories
        // including BROWSER yields four rows.
        SettingsCategoryAdapter adapter = new SettingsCategoryAdapter(getActivity(), list);
        setListAdapter(adapter);

        // The click handler captures the same list the adapter shows, so a row position maps to
        // the same category.
        final List<SettingsCategory> data = list;
        getListView().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows whose category is not restorable are disabled in onPrepareView, and a tap
                // on one of them is ignored here.
                if (!view.isEnabled()) {
                    return;
                }
                SettingsCategory category = data.get(position);

                SettingsSubCategory[] array = category.getImportableSubCategories();
                // The import screen opens on the first importable subcategory, or with no
                // subcategory when the array has no entries.
                SettingsSubCategory subCategory = ArrayUtil.isEmpty(array) ? null : array[0];

                Intent intent = SettingsImportActivity.createIntent(getActivity(), category, subCategory);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, not only on first show, so the activity closes whenever the
        // check fails.
        if (!PermissionUtil.checkPermission(getActivity())) {
            getActivity().finish();
        }
    }

    /**
     * Each row puts the category name in the first line and its importable subcategory names in
     * the second.
     */
    private static class SettingsCategoryAdapter extends AbstractListAdapter<SettingsCategory, ViewHolder> {

        public SettingsCategoryAdapter(Context context, List<SettingsCategory> objects) {
            super(context, objects);
        }

        @Override
        protected int getViewLayoutId() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        protected ViewHolder onCreateViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.infoView = (TextView) convertView.findViewById(android.R.id.text2);
            return holder;
        }

        @Override
        protected void onPrepareView(SettingsCategory data, View view, ViewHolder holder) {
            holder.textView.setText(data.getDisplayName());
            SettingsSubCategory[] array = data.getImportableSubCategories();
            if (array != null) {
                // Subcategory names are joined with commas and no spaces, for example "A,B".
                holder.infoView.setText(TextUtils.join(",", SettingsCategoryUtil.collectDisplayNames(array)));
            }

            // A category that is not restorable gets a disabled row, and the item click handler
            // then skips it.
            boolean enabled = data.isRestorable();
            view.setEnabled(enabled);
            holder.textView.setEnabled(enabled);
        }
    }

    static class ViewHolder {
        public TextView textView;
        public TextView infoView;
    }

}

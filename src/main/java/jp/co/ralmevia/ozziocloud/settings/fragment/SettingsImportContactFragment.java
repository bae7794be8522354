/*
 * Lists the contacts in one exported address book backup and opens a detail screen for the contact
 * that is tapped. createArgs stores the export file path and the device info taken from an import
 * entry. After an online check, onCreateLoader turns them into a SettingsFolder for the address
 * book and starts SettingsImportContactLoader. If loading fails or finds no contacts, a toast is
 * shown and this fragment is popped off the back stack. Otherwise the contacts fill a two-line
 * list, where each row picks its label by falling back through name, kana, phones and emails.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.settings.Contact;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsDeviceInfo;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsRecordContactAddressbook;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.loader.SettingsImportContactLoader;
import jp.co.ralmevia.ozziocloud.settings.porting.SettingsContactPortable;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerListFragment;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;

public class SettingsImportContactFragment extends SheetOwnerListFragment
        implements LoaderManager.LoaderCallbacks<SettingsRecordContactAddressbook>
{
    private static final String ARG_EXPORT_FILE_PATH = "exportFilePath";
    private static final String ARG_DEVICE_INFO = "deviceInfo";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CloudOnlineVerifier cloudOnlineVerifier = new CloudOnlineVerifier(getActivity());
        // When the cloud cannot be reached, the host activity is closed and no loader is started.
        if(!cloudOnlineVerifier.verifyOnline()){
            getActivity().finish();
        }else{
            // Loader id 0 is the only loader here; the fragment arguments are passed through so
            // onCreateLoader can read the file path and the device info.
            getLoaderManager().initLoader(0, getArguments(), this);
        }
    }

    /**
     * Stores the file path as a string and the device info as a Serializable, the two values
     * onCreateLoader reads back.
     */
    public static Bundle createArgs(SettingsImportEntry entry) {
        return new BundleBuilder()
                .putString(ARG_EXPORT_FILE_PATH, entry.getExportFilePath())
                .putSerializable(ARG_DEVICE_INFO, entry.getDeviceInfo())
                .build();
    }

    @Override
    public Loader<SettingsRecordContactAddressbook> onCreateLoader(int id, Bundle args) {
        // The loader gets the directory that holds the export file, not the file itself; for a
        // path such as /backup/dev1/export.dat the folder is /backup/dev1.
        return new SettingsImportContactLoader(
                getActivity(),
                new SettingsFolder(
                        Contact.ADDRESSBOOK,
                        new File(args.getString(ARG_EXPORT_FILE_PATH)).getParent(),
                        (SettingsDeviceInfo) args.getSerializable(ARG_DEVICE_INFO)));
    }

    @Override
    public void onLoadFinished(Loader<SettingsRecordContactAddressbook> loader,
                               SettingsRecordContactAddressbook data) {
        // A null result means the load failed and an empty one means there are no contacts; both
        // end with a toast and leaving this screen.
        if (data == null || data.isEmpty()) {
            String message;
            if (data == null) {
                // Only in the failure case is the loader asked for its own error message.
                message = ((SettingsImportContactLoader) loader).getErrorMessage();
            } else {
                message = ErrorUtil.buildMessage(
                        getActivity(),
                        R.string.error_settings_action_no_data,
                        R.string.error_settings_action_no_data_code);
            }
            getSheetHelper().showToast(message, Toast.LENGTH_LONG);
            // The back stack pop is posted to this thread's message queue, so it runs after this
            // loader callback returns and not during it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getFragmentManager().popBackStack();
                }
            });
        } else {
            // data.addressbook holds the contacts in the order they are shown, so a clicked
            // position maps straight to getItem.
            ContactItemListAdapter adapter = new ContactItemListAdapter(getActivity(), data.addressbook);
            setListAdapter(adapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SettingsContactPortable item = (SettingsContactPortable)getListAdapter().getItem(position);
                    // The clicked contact becomes JSON arguments for the detail fragment, which
                    // replaces this fragment in the same container; adding to the back stack lets
                    // back return to this list.
                    getFragmentManager().beginTransaction()
                            .replace(getId(),
                                     Fragment.instantiate(getActivity(),
                                                          SettingsImportContactDetailFragment.class.getName(),
                                                          SettingsImportContactDetailFragment.createArgs(item)))
                            .addToBackStack(null)
                            .commit();
                }
            });
        }

    }

    @Override
    public void onLoaderReset(Loader<SettingsRecordContactAddressbook> loader) {

    }

    /**
     * Holds the two text views of a simple_list_item_2 row, so they are looked up once when the
     * row view is created.
     */
    static class ViewHolder {
        TextView textView;
        TextView infoView;
    }

    /**
     * Adapts the contacts to two-line rows; the three overrides supply the row layout, the holder
     * and the contents of each row.
     */
    private static class ContactItemListAdapter extends AbstractListAdapter<SettingsContactPortable, ViewHolder> {
        public ContactItemListAdapter(Context context, List<SettingsContactPortable> objects) {
            super(context, objects);
        }

        @Override
        protected int getViewLayoutId() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        protected ViewHolder onCreateViewHolder(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.textView = (TextView)convertView.findViewById(android.R.id.text1);
            holder.infoView = (TextView)convertView.findViewById(android.R.id.text2);
            return holder;
        }

        @Override
        protected void onPrepareView(SettingsContactPortable item, View convertView, ViewHolder holder) {
            CharSequence text;
            String info;

            text = SettingsContactPortable.getNameForHtml(item);
            // The second line defaults to the first email address, or stays empty when there is
            // none.
            if (item.emails == null || item.emails.isEmpty()) {
                info = null;
            } else {
                info = item.emails.get(0).address;
            }

            // An empty name falls back to kana, then to phones, then to emails; a contact known
            // only by email addresses shows them on the first line and nothing on the second, so
            // the address is not shown twice.
            if (TextUtils.isEmpty(text)) {
                text = SettingsContactPortable.getKanaForHtml(item);
                if (TextUtils.isEmpty(text)) {
                    text = SettingsContactPortable.getPhonesForHtml(item);
                    if (TextUtils.isEmpty(text)) {
                        text = SettingsContactPortable.getEmailsForHtml(item);
                        info = null;
                    }
                }
            }

            holder.textView.setText(text);
            holder.infoView.setText(info);
        }
    }
}

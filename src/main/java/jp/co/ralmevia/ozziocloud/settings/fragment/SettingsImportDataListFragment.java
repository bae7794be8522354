/*
 * Lets the user pick one backed-up settings entry of a single category and import it. The category
 * comes from the arguments. A loader fetches the entries, which are shown grouped under one header
 * per device. Tapping an entry's detail part opens that category's preview fragment, and choosing
 * an entry records it and enables the import button. Import asks for confirmation, then runs the
 * cloud backup handle's importSettings on an AsyncTask behind a progress sheet, and
 * SettingsActionResultHandler shows the result and finishes the activity when its sheet is
 * dismissed. If showing the result throws in onPostExecute, the result is kept and handled again
 * from the next onResume.
 */
package jp.co.ralmevia.ozziocloud.settings.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudOnlineVerifier;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategoryType;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntry;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsImportEntryCollection;
import jp.co.ralmevia.ozziocloud.settings.loader.SettingsImportEntryCollectionLoader;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerListFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class SettingsImportDataListFragment
        extends SheetOwnerListFragment
        implements LoaderManager.LoaderCallbacks<SettingsImportEntryCollection>
{
    private static final String ARG_SETTINGS_CATEGORY = "settingsCategory";
    private static final String ARG_CATEGORY_CLOUD_NAME = "subCategoryCloudName";
    /**
     * The entry chosen by onChoiceClick; startImportTask hands it to the task, and it stays null
     * until a choice is made.
     */
    SettingsImportItem mCurrentItem;
    /**
     * Kept so startImportTask can refuse to start a second import while one is running.
     */
    private ImportTask mImportTask;
    /**
     * The progress sheet shown during import; dismissProgress closes it and clears this field.
     */
    private SheetFragment mProgress;
    /**
     * Set when handling the import result threw in onPostExecute; onResume then handles
     * settingsActionResult again and clears the flag.
     */
    private boolean dismissFlag;

    /**
     * The last import result, written by onPostExecute and read by onResume when dismissFlag is
     * set.
     */
    public SettingsActionResult settingsActionResult;

    /**
     * Reads the category stored by createArgs; the loader and every category switch below depend
     * on it.
     */
    protected final SettingsCategory getSettingsCategory() {
        return (SettingsCategory)getArguments().getSerializable(ARG_SETTINGS_CATEGORY);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout supplies the list and the cancel and do_import buttons that are wired in
        // onActivityCreated.
        return inflater.inflate(R.layout.list_content_settings_import, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        CloudOnlineVerifier cloudOnlineVerifier = new CloudOnlineVerifier(getActivity());
        // Without a reachable cloud, the activity is closed before any button is wired or the
        // loader is started.
        if(!cloudOnlineVerifier.verifyOnline()){
            getActivity().finish();
        }else{
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only do_import starts the import; any other view using this listener, here
                    // the cancel button, closes the activity.
                    switch (v.getId()) {
                        case R.id.do_import:
                            onImport();
                            break;
                        default:
                            getActivity().finish();
                            break;
                    }
                }
            };

            getView().findViewById(R.id.cancel).setOnClickListener(onClickListener);
            getView().findViewById(R.id.do_import).setOnClickListener(onClickListener);

            // No loader arguments are needed because onCreateLoader reads the category from the
            // fragment arguments.
            getLoaderManager().initLoader(0, null, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redoes the result handling that threw in onPostExecute, now that the fragment is
        // resumed; as there, the activity finishes when the result sheet is dismissed.
        if(dismissFlag){
            dismissProgress();
            SheetHelper.OnDismissSheetListener onDismissSheetListener = new SheetHelper.OnDismissSheetListener() {
                @Override
                public void onDissmissSheet() {
                    getActivity().finish();
                }
            };

            final SettingsActionResultHandler handler = new SettingsActionResultHandler(
                    getActivity(),
                    R.string.settings_task_name_import,
                    getSheetHelper(),
                    onDismissSheetListener);

            handler.handleResult(settingsActionResult);

            dismissFlag = false;
        }
    }

    /**
     * Shows a confirmation sheet whose title includes the category's display name; the import
     * starts only from its callback.
     */
    final void onImport() {
        String title = getString(R.string.settings_import_confirmation_title, getSettingsCategory().getDisplayName());
        String message = getString(R.string.settings_import_confirmation_message);
        getSheetHelper().showConfirm(title, message, new OnSheetItemSelectListener()
        {
            @Override
            public void onSheetItemSelect(int resultCode, Bundle resultData) {
                // Only result code 0 from the confirmation sheet goes on; any other code does
                // nothing.
                if (resultCode == 0) {

                    final SettingsCategory category = getSettingsCategory();
                    // Contact, browser and network are the categories that start an import; any
                    // other is only logged.
                    switch (category) {
                        case CONTACT:
                        case BROWSER:
                        case NETWORK:
                            startImportTask();
                            break;

                        default:
                            Log.w(getClass(), "Unexpected Category" + category.name());
                            break;
                    }
                }
            }
        });
    }

    void startImportTask() {
        // A new task is made when there is none or the last one is not RUNNING, so a finished task
        // never blocks a new import, but a second tap during a run is ignored.
        if (mImportTask == null || mImportTask.getStatus() != AsyncTask.Status.RUNNING) {
            mProgress = getSheetHelper().showProgress("インポート処理中");
            mImportTask = new ImportTask();
            mImportTask.execute(mCurrentItem);
        }
    }

    /**
     * Runs onImportItem off the main thread and delivers its result back on the main thread in
     * onPostExecute.
     */
    private class ImportTask extends AsyncTask<SettingsImportItem, Void, SettingsActionResult> {

        @Override
        protected SettingsActionResult doInBackground(SettingsImportItem... params) {
            // execute is given exactly one item, mCurrentItem.
            final SettingsImportItem item = params[0];
            return onImportItem(item);
        }

        @Override
        protected void onPostExecute(final SettingsActionResult result) {

            // Stored before handling so onResume can reuse it if the handling below throws.
            settingsActionResult = result;

            try{

                dismissProgress();

                SheetHelper.OnDismissSheetListener onDismissSheetListener = new SheetHelper.OnDismissSheetListener() {
                    @Override
                    public void onDissmissSheet() {
                        getActivity().finish();
                    }
                };

                final SettingsActionResultHandler handler = new SettingsActionResultHandler(
                        getActivity(),
                        R.string.settings_task_name_import,
                        getSheetHelper(),
                        onDismissSheetListener);

                handler.handleResult(result);

            }catch(Exception e){
                // Any exception from dismissing the progress or showing the result is caught here;
                // the flag makes onResume repeat both steps.
                dismissFlag = true;
            }
        }

    }

    @Override
    public Loader<SettingsImportEntryCollection> onCreateLoader(int id, Bundle args) {
        // Loads the import entries for the category in the arguments; the id and args from
        // initLoader are not used.
        return new SettingsImportEntryCollectionLoader(getActivity(), getSettingsCategory());
    }

    @Override
    public void onLoadFinished(Loader<SettingsImportEntryCollection> loader,
                               SettingsImportEntryCollection data) {
        // null signals a load failure, whose message comes from the loader; an empty collection
        // gets a fixed no-target message with the no-data error code; either way a toast is shown
        // and the activity finishes.
        if (data == null || data.isEmpty()) {
            String message;
            if (data == null) {
                message = ((SettingsImportEntryCollectionLoader) loader).getErrorMessage();
            } else {
                message = ErrorUtil.buildMessage("インポートの対象がありません",
                        getString(R.string.error_settings_action_no_data_code));

            }
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            getActivity().finish();
        } else {
            // Walks the sorted entries and adds a section item whenever the device name changes;
            // entries from devices A, A, B give header A, A, A, header B, B, so grouping relies on
            // equal device names lying next to each other in the sorted list.
            List<SettingsImportEntry> list = data.getSortedList();
            List<SettingsImportItem> items = new ArrayList<SettingsImportItem>();
            String lastDeviceName = null;
            for (SettingsImportEntry entry : list) {
                // lastDeviceName starts null, so the first entry always gets a header.
                if (!entry.getDeviceName().equals(lastDeviceName)) {
                    lastDeviceName = entry.getDeviceName();
                    items.add(SettingsImportItem.createForSection(entry));
                }
                items.add(new SettingsImportItem(entry));
            }
            final SettingsImportItemAdapter adapter = new SettingsImportItemAdapter(getActivity(), items);
            setListAdapter(adapter);
            adapter.setOnItemPartsClickListener(new SettingsImportItemAdapter.OnItemPartsClickListener()
            {
                @Override
                public void onDetailClick(SettingsImportItem item) {
                    final SettingsCategory category = getSettingsCategory();
                    switch (category) {
                        case CONTACT:
                            pushDataFragment(SettingsImportContactFragment.class.getName(), SettingsImportContactFragment.createArgs(item));
                            break;
                        case BROWSER:
                            pushDataFragment(SettingsImportBrowserFavoriteFragment.class.getName(), SettingsImportBrowserFavoriteFragment.createArgs(item));
                            break;
                        case NETWORK:
                            pushDataFragment(SettingsImportNetworkFragment.class.getName(), SettingsImportNetworkFragment.createArgs(item));
                            break;
                        default:
                            Log.w(getClass(), "Unexpected Category" + category.name());
                            break;
                    }

                }

                @Override
                public void onChoiceClick(SettingsImportItem item) {
                    // Records the chosen entry and enables the import button, which passes it to
                    // the task through startImportTask.
                    mCurrentItem = item;
                    getView().findViewById(R.id.do_import).setEnabled(true);
                }
            });
        }
    }

    /**
     * Replaces this fragment's own container with the new fragment, tagged "data"; the back stack
     * entry lets back return to this list.
     */
    void pushDataFragment(String className, Bundle args) {
        getFragmentManager().beginTransaction()
                .replace(getId(),
                         Fragment.instantiate(getActivity(), className, args),
                         "data")
                .addToBackStack(null)
                .commit();

    }

    @Override
    public void onLoaderReset(Loader<SettingsImportEntryCollection> loader) {
        // Clears the list and disables import so that a reset loader leaves no old choice
        // importable; getView is checked because the view may already be gone.
        setListAdapter(null);

        final View view = getView();
        if (view != null) {
            view.findViewById(R.id.do_import).setEnabled(false);
        }
    }

    /**
     * A null subCategory is stored as an empty cloud name, not as null.
     */
    public static Bundle createArgs(SettingsCategory settingsCategory, SettingsCategoryType subCategory) {
        return new BundleBuilder()
                .putSerializable(ARG_SETTINGS_CATEGORY, settingsCategory)
                .putString(ARG_CATEGORY_CLOUD_NAME, subCategory != null ? subCategory.getCloudName() : "")
                .build();
    }

    /**
     * Runs on the background thread; any Throwable from importSettings is wrapped in a
     * SettingsActionResult, so the task hands back a result object instead of failing.
     */
    SettingsActionResult onImportItem(SettingsImportItem item) {
        final BackupSettingsHandle handle = Universe.getInstance().getCloudClient().getBackupSettingsHandle();
        SettingsActionResult result;
        try {
            result = handle.importSettings(item.getSettingsFolder());
        } catch (Throwable e) {
            result = new SettingsActionResult(e);
        }
        return result;
    }

    /**
     * A second call does nothing, because the reference is cleared after the sheet is dismissed.
     */
    void dismissProgress() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
    }
}

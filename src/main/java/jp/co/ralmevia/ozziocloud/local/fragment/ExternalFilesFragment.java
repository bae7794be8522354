/*
 * Lets the user browse a local directory and pick files to upload to a destination held in the
 * fragment arguments. onConstructList lists the directory without system files, sorts it, builds
 * one row per entry and a name-to-checked map with every entry unchecked. Checkbox changes update
 * that map and the footer's upload button. Tapping a folder row pushes a new instance of this
 * fragment for that folder, with the same destination. Upload validates the checked names, starts
 * the upload through CloudTaskHelper, and ends the activity with OK or CANCELED from the upload
 * callbacks. Cancel ends it with CANCELED.
 */
package jp.co.ralmevia.ozziocloud.local.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerListFragment;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.explorer.PathSegment;
import jp.co.ralmevia.ozziocloud.helper.AbstractArgumentsBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudTaskHelper;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;
import jp.co.ralmevia.storage.StorageClient;

public class ExternalFilesFragment extends ExplorerListFragment
        implements CloudTaskHelper.OnUploadStartListener {

    /**
     * Maps each listed file name to its checked state. It is rebuilt on every onConstructList. The
     * checkbox listener, the item-checked provider, onUpload and getCheckedCount all share it.
     * Names are unique within one directory, so one key per row.
     */
    HashMap<String, Boolean> mCheckedItemMap;
    private static final String ARG_PATH_SEGMENT = "pathSegment";
    private static final String ARG_UPLOAD_DESTINY = "uploadDestiny";
    private static final String ARG_DISPLAY_UPLOAD_DESTINY = "displayUploadDestiny";
    private View mFooterView;

    StorageClient mStorageClient;
    /**
     * Lets the adapter ask the fragment for an item's checked state whenever a row is bound.
     */
    protected interface ItemCheckedProvider {
        boolean isChecked(FileInfoItem item);
    }
    /**
     * Binds FileInfoItem rows to list_item_local_files. The layout has a name, an icon, an
     * optional info line and a checkbox.
     */
    protected static class LocalFileInfoAdapter extends AbstractListAdapter<FileInfoItem, LocalFileViewHolder> {

        private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
        private ItemCheckedProvider mItemCheckedProvider;
        public LocalFileInfoAdapter(Context context, FileInfoItem[] objects) {
            super(context, objects);
        }

        /**
         * Copies the list into an array and delegates to the array constructor.
         */
        public LocalFileInfoAdapter(Context context, List<FileInfoItem> objects) {
            this(context, objects.toArray(new FileInfoItem[objects.size()]));
        }

        /**
         * The listener is read only in onCreateViewHolder, so rows created before this call keep
         * no listener. The provider is consulted on every bind.
         */
        public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l, ItemCheckedProvider itemCheckedProvider) {
            mOnCheckedChangeListener = l;
            mItemCheckedProvider = itemCheckedProvider;
        }

        @Override
        protected int getViewLayoutId() {
            return R.layout.list_item_local_files;
        }

        @Override
        protected final LocalFileViewHolder onCreateViewHolder(final View convertView) {
            LocalFileViewHolder holder = new LocalFileViewHolder();
            holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.iconView = (ImageView) convertView.findViewById(android.R.id.icon1);
            holder.infoView = (TextView) convertView.findViewById(android.R.id.text2);
            holder.checkBox = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            // The listener is attached once per created view. The item reaches it only through the
            // checkbox tag set on each bind.
            holder.checkBox.setOnCheckedChangeListener(mOnCheckedChangeListener);
            return holder;
        }

        @Override
        protected final void onPrepareView(FileInfoItem item, final View convertView,
                LocalFileViewHolder holder) {
            holder.nameView.setText(item.name);
            // The default icon is set before any thumbnail load, so a recycled row never keeps the
            // previous item's image.
            item.setDefaultIcon(holder.iconView);
            if (item.type.hasThumbnail()) {
                item.loadIcon(holder.iconView);
            }
            // The info line collapses with GONE when the item has no info, so the row takes no
            // space for it.
            if (item.info != null) {
                holder.infoView.setText(item.info);
                holder.infoView.setVisibility(View.VISIBLE);
            } else {
                holder.infoView.setText(null);
                holder.infoView.setVisibility(View.GONE);
            }

            // Directories get no visible checkbox. Every row's checkbox is tagged with its own
            // item, so a recycled checkbox never holds an earlier file's tag.
            boolean visibleCheckBox = !item.type.isDir();
            holder.checkBox.setVisibility(visibleCheckBox ? View.VISIBLE : View.GONE);
            holder.checkBox.setTag(item);
            // Checked state is reapplied from the provider on every bind, because recycled rows
            // keep the previous item's check state. This runs after the tag is updated, and it
            // may fire the listener.
            if (mItemCheckedProvider != null) {
                holder.checkBox.setChecked(mItemCheckedProvider.isChecked(item));
            }

        }
    }

    @Override
    protected PathSegment getSegment() {
        // Reads the segment that ArgumentsBuilder.setPathSegment stored.
        return (PathSegment) getArguments().getParcelable(ARG_PATH_SEGMENT);
    }

    private File mCurrentDir;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the list_footer view that addFooterView looks up.
        return inflater.inflate(R.layout.list_content_upload, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is built here, after the view exists, because onConstructList needs getView and
        // getListView.
        onConstructList();
    }

    protected void addFooterView() {
        // Must run before setUploadButtonEnabled or the footer listeners, since both read
        // mFooterView.
        mFooterView = getView().findViewById(R.id.list_footer);
    }
    protected void onConstructList() {
        mCurrentDir = new File(getCurrentDirPath());
        // The filter drops names that FileInfo.isSystemFile flags, so they never get a row or a
        // map entry.
        File[] files = mCurrentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !FileInfo.isSystemFile(filename);
            }
        });
        // listFiles returns null when the path is not a readable directory. The method then stops
        // before creating an adapter, the map or the footer listeners.
        if (files == null) {
            return;
        }
        // Sorts by File's natural path order, which mixes folders and files in one name-ordered
        // sequence.
        Arrays.sort(files);
        mCheckedItemMap = new HashMap<String, Boolean>();
        final FileInfoItem[] items = new FileInfoItem[files.length];
        final IconProvider iconProvider = Universe.getInstance().getMediaClient()
                .getIconProvider(getCurrentDirPath());
        // A single builder is reused. Each file gets its date and size set just before getRaw.
        final FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_UNKNOWN, "");
        int counter = 0;
        for (File file : files) {
            String filename = file.getName();
            if (file.isDirectory()) {
                // Folders carry no date or size info.
                items[counter++] = FileInfoItem.createForFolder(FileInfo.Type.FOLDER_NORMAL, filename, null);
            } else {
                FileInfo info = builder.setDateTime(file.lastModified()).setSize(file.length()).getRaw();
                items[counter++] = FileInfoItem.createForFile(FileInfo.findTypeByExt(filename), filename, iconProvider, info);
            }
            // Every entry starts unchecked, folders included. Folders have a hidden checkbox, so
            // their entry stays false.
            mCheckedItemMap.put(filename, false);
        }

        addHeaderView();
        addFooterView();


        // Shows the empty text when nothing is left after filtering, for example a folder holding
        // only system files.
        if (files.length == 0) {
            setEmptyText(getString(R.string.nofile));
        }
        LocalFileInfoAdapter adapter = new LocalFileInfoAdapter(getActivity(), items);
        setListAdapter(adapter);
        // Kept so that click handling can map a list position back to its item.
        mCurrentAdapter = adapter;
        adapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                FileInfoItem item = (FileInfoItem) buttonView.getTag();

                // With two files checked, unchecking one leaves containsValue(true) true. The
                // button stays enabled and the footer count drops to 1.
                mCheckedItemMap.put(item.name, isChecked);
                if (isChecked) {
                    setUploadButtonEnabled(true);
                } else {
                    setUploadButtonEnabled(mCheckedItemMap.containsValue(true));
                }
            }
        }, new ItemCheckedProvider() {
            @Override
            public boolean isChecked(FileInfoItem item) {
                // Answers from the same map the listener writes, so a rebound row shows the state
                // the user last set.
                return mCheckedItemMap.get(item.name);
            }
        });

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows too. With one header, position 3 maps to adapter
                // item 2.
                FileInfoItem item = mCurrentAdapter.getItem(position - getListView().getHeaderViewsCount());
                if (!item.type.isDir()) {
                    return;
                }
                // Only directory rows are pushed as folders. The upload
                // destination and its display text are carried down to the child.
                pushFragment(ExternalFilesFragment.class,
                        new ArgumentsBuilder()
                                .setPathSegment(new PathSegment(item.name))
                                .setUploadDestiny(getUploadDestiny())
                                .setDisplayUploadDestiny(getDisplayUploadDestiny())
                                .getRaw(),
                        item.name);
            }

        });
        View.OnClickListener ol = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.upload:
                    onUpload();
                    break;
                case R.id.cancel:
                    // Cancel ends the hosting activity without starting an upload.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                    break;
                default:
                }
            }
        };
        // One handler serves both footer buttons and dispatches on view id.
        mFooterView.findViewById(R.id.upload).setOnClickListener(ol);
        mFooterView.findViewById(R.id.cancel).setOnClickListener(ol);
    }
    LocalFileInfoAdapter mCurrentAdapter;


    void onUpload() {
        String uploadDestiny = getUploadDestiny();

        String basePath = getCurrentDirPath();
        ArrayList<File> localFilesToUpload = new ArrayList<File>();
        // Builds one File per checked name under the current directory. HashMap iteration leaves
        // the upload order unspecified.
        for (Map.Entry<String, Boolean> item : mCheckedItemMap.entrySet()) {
            if (item.getValue()) {
                localFilesToUpload.add(new File(basePath, item.getKey()));
            }
        }
        // Does nothing if no file is checked.
        if (localFilesToUpload.isEmpty()) {
            return;
        }

        // validateCheck.
        if (localFilesToUpload.size() != 1) {
            for (File localFile : localFilesToUpload) {
                ValidateResult result = CloudTaskHelper.validateNewFileName(getCurrentDirPath(), localFile.getName());
                if (!result.isValid()) {
                    Toast.makeText(getActivity(),
                            getString(R.string.upload_contains_denied, localFile.getName()),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {
            // With a single file, the name is checked against the upload destination, and the
            // validator's first message is shown.
            ValidateResult result = CloudTaskHelper.validateNewFileName(uploadDestiny, localFilesToUpload.get(0).getName());
            if (!result.isValid()) {
                Toast.makeText(getActivity(), result.getFirstMessage(getActivity()), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Passes this fragment as the listener, so one of the two callbacks below finishes the
        // activity.
        getCloudTaskHelper().startUpload(uploadDestiny, this,
                localFilesToUpload.toArray(new File[localFilesToUpload.size()]));
    }

    @Override
    public void onUploadStarted() {
        // A started upload ends the activity with RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onUploadStartError() {
        // A failure to start ends the activity with RESULT_CANCELED.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    void setUploadButtonEnabled(boolean enabled) {
        View uploadView = mFooterView.findViewById(R.id.upload);
        TextView textView = (TextView) mFooterView.findViewById(android.R.id.text1);
        if (enabled) {
            // When enabled, the footer text is formatted with the destination and the current
            // checked count, so it is recomputed on every toggle.
            textView.setText(getString(R.string.upload_selected_files, getUploadDestiny(), getCheckedCount()));
        } else {
            textView.setText(R.string.upload_select_files_default);
        }
        uploadView.setEnabled(enabled);
    }

    String getUploadDestiny() {
        return getArguments().getString(ARG_UPLOAD_DESTINY);
    }


    String getDisplayUploadDestiny() {
        return getArguments().getString(ARG_DISPLAY_UPLOAD_DESTINY);
    }

    int getCheckedCount() {
        // Counts the map values equal to true.
        return Collections.frequency(mCheckedItemMap.values() , true);
    }
    /**
     * Fills the argument Bundle keys that getSegment, getUploadDestiny and getDisplayUploadDestiny
     * read back. Each setter returns the builder, so calls chain.
     */
    public static class ArgumentsBuilder extends AbstractArgumentsBuilder {
        public ArgumentsBuilder setPathSegment(PathSegment segment) {
            getArgs().putParcelable(ARG_PATH_SEGMENT, segment);
            return this;
        }
        public ArgumentsBuilder setUploadDestiny(String uploadDestiny) {
            getArgs().putString(ARG_UPLOAD_DESTINY, uploadDestiny);
            return this;
        }
        public ArgumentsBuilder setDisplayUploadDestiny(String displayUploadDestiny) {
            getArgs().putString(ARG_DISPLAY_UPLOAD_DESTINY, displayUploadDestiny);
            return this;
        }

    }

    @Override
    public void onPermitSuccess() {
        // Calls the inherited onRefresh once permission is granted.
        onRefresh();
    }
}

/*
 * Lists the directory named by the fragment's path-segment argument, hiding system files, so the
 * user can pick where the file paths passed in the arguments are downloaded. Tapping a folder
 * pushes another instance of this fragment for that folder, carrying the same download paths.
 * Files are shown disabled and masked. The footer's download button starts the download into the
 * directory being shown. Cancel, a failed download start or a started download each finish the
 * activity with a matching result.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerListFragment;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.explorer.PathSegment;
import jp.co.ralmevia.ozziocloud.helper.AbstractArgumentsBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudTaskHelper;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;

public class ExternalFilesForDownloadFragment extends ExplorerListFragment implements CloudTaskHelper.OnDownloadStartListener {
    /**
     * Kept so the item click listener can map list positions back to items.
     */
    LocalFileInfoAdapter mCurrentAdapter;
    private File mCurrentDir;

    @Override
    protected PathSegment getSegment() {
        return getArguments().getParcelable(ARG_PATH_SEGMENT);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_content_download, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because onConstructList needs getView() and
        // getListView().
        onConstructList();
    }

    private View mFooterView;

    protected void addFooterView() {
        // Only looked up here; onConstructList wires its buttons, so this must run before that.
        mFooterView = getView().findViewById(R.id.list_footer);
    }

    protected void onConstructList() {
        mCurrentDir = new File(getCurrentDirPath());
        // listFiles returns null when the path is not a readable directory; then no adapter is set
        // and the footer buttons get no listeners.
        File[] files = mCurrentDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return ! FileInfo.isSystemFile(filename);
            }
        });
        if (files != null) {
            // File ordering is by path name, so folders and files are mixed together by name
            // rather than grouped.
            Arrays.sort(files);
            FileInfoItem[] items = new FileInfoItem[files.length];
            IconProvider iconProvider = Universe.getInstance().getMediaClient().getIconProvider(getCurrentDirPath());
            // One builder is reused for every file; each item's type and name come from
            // findTypeByExt and the file name, not from the placeholder values given here.
            FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_UNKNOWN, "");
            int index = 0;
            for (File file : files) {
                String name = file.getName();
                if (file.isDirectory()) {
                    items[index++] = FileInfoItem.createForFolder(FileInfo.Type.FOLDER_NORMAL, name, null);
                } else {
                    FileInfo forInfo = builder.setDateTime(file.lastModified()).setSize(file.length()).getRaw();
                    items[index++] = FileInfoItem.createForFile(FileInfo.findTypeByExt(name), name, iconProvider, forInfo);
                }
            }
            addHeaderView();
            addFooterView();
            // An empty but readable directory still gets an adapter and working buttons, plus the
            // "no file" text.
            if (files.length == 0) {
                setEmptyText(getString(R.string.nofile));
            }

            LocalFileInfoAdapter adapter = new LocalFileInfoAdapter(getActivity(), items);
            setListAdapter(adapter);
            mCurrentAdapter = adapter;

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions count header views, so with one header a tap on position 3
                    // maps to item index 2.
                    FileInfoItem item = mCurrentAdapter.getItem(position - getListView().getHeaderViewsCount());
                    if (item.type.isDir()) {
                        // Only folders react, and the download paths are passed along so the
                        // deeper fragment can start the same download.
                        pushFragment(
                                ExternalFilesForDownloadFragment.class,
                                new ArgumentsBuilder()
                                        .setPathSegment(new PathSegment(item.name))
                                        .setDownloadFilePath(getDownloadFilePaths())
                                .getRaw(),
                                item.name);
                    }
                }
            });

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                    case R.id.donwload:
                        onDownload();
                        break;
                        
                    case R.id.cancel:
                        // Cancel finishes without starting anything.
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                        break;
                    default:
                        
                    }
                }
            };
            
            mFooterView.findViewById(R.id.donwload).setOnClickListener(onClickListener);
            mFooterView.findViewById(R.id.cancel).setOnClickListener(onClickListener);
            
        }
    }

    void onDownload() {
        String[] downloadFilePaths = getDownloadFilePaths();
        // The destination is always the directory currently shown.
        String downloadDestiny = getCurrentDirPath();
        CloudTaskHelper cloudTaskHelper = getCloudTaskHelper();
        // This fragment is the listener, so the outcome arrives via onDownloadStarted or
        // onDownloadStartError.
        cloudTaskHelper.startDownload(new File(downloadDestiny), this, downloadFilePaths);
    }

    @Override
    public void onDownloadStarted() {
        // The activity finishes once the download has started, not when it completes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onDownloadStartError() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    String[] getDownloadFilePaths() {
        // Returns null if the arguments were built without setDownloadFilePath.
        return getArguments().getStringArray(ARG_DOWNLOAD_FILE_PATHS);
    }

    protected static class LocalFileInfoAdapter extends AbstractListAdapter<FileInfoItem, LocalFileViewHolder> {
        public LocalFileInfoAdapter(Context context, FileInfoItem[] objects) {
            super(context, objects);
        }
        public LocalFileInfoAdapter(Context context, List<FileInfoItem> objects) {
            this(context, objects.toArray(new FileInfoItem[objects.size()]));
        }

        @Override
        protected int getViewLayoutId() {
            return R.layout.list_item_local_files;
        }

        @Override
        protected final LocalFileViewHolder onCreateViewHolder(View convertView) {
            LocalFileViewHolder holder  = new LocalFileViewHolder();
            holder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
            holder.iconView = (ImageView) convertView.findViewById(android.R.id.icon1);
            holder.infoView = (TextView) convertView.findViewById(android.R.id.text2);
            holder.checkBox = (CheckBox) convertView.findViewById(android.R.id.checkbox);
            return holder;
        }

        @Override
        protected final void onPrepareView(FileInfoItem item, View convertView, LocalFileViewHolder holder) {
            holder.nameView.setText(item.name);
            // The default icon is set first so a recycled row never keeps the previous item's icon
            // while a thumbnail loads.
            item.setDefaultIcon(holder.iconView);
            if (item.type.hasThumbnail()) {
                item.loadIcon(holder.iconView);
            }
            // With no info the row drops the second text line entirely.
            if (item.info != null) {
                holder.infoView.setText(item.info);
                holder.infoView.setVisibility(View.VISIBLE);
            } else {
                holder.infoView.setText(null);
                holder.infoView.setVisibility(View.GONE);
            }
            // Only folders are enabled; files get the mask overlay because they can only be
            // browsed, not picked.
            boolean enabled = item.type.isDir();
            convertView.setEnabled(enabled);
            convertView.findViewById(R.id.mask).setVisibility(enabled ? View.GONE : View.VISIBLE);
        }
    }

    private static final String ARG_PATH_SEGMENT = "pathSegment";

    private static final String ARG_DOWNLOAD_FILE_PATHS = "downloadFilePaths";

    public static class ArgumentsBuilder extends AbstractArgumentsBuilder {
        public ArgumentsBuilder setPathSegment(PathSegment pathSegment) {
            getArgs().putParcelable(ARG_PATH_SEGMENT, pathSegment);
            return this;
        }

        /**
         * Takes varargs, so one path or an existing array can be passed.
         */
        public ArgumentsBuilder setDownloadFilePath(String... filePaths) {
            getArgs().putStringArray(ARG_DOWNLOAD_FILE_PATHS, filePaths);
            return this;
        }
    }

    @Override
    public void onPermitSuccess() {
        // Reloads the listing once the permission request succeeds.
        onRefresh();
    }
}

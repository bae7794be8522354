/*
 * Shows the files queued, running or finished for cloud actions in one directory as a sectioned
 * list, with a popup that offers to cancel a file. A loader supplies a collection grouped by
 * action, and each finished load rebuilds the adapter as one header per action followed by that
 * action's files, registering the fragment as each file's update listener. File updates are posted
 * to the UI thread, where the list is redrawn and the open popup is re-anchored or closed.
 * Repository register and unregister events restart the loader, and each reload looks again for
 * the file the popup was opened for.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFileCollection;
import jp.co.ralmevia.ozziocloud.cloudfiles.loader.ProgressiveFileLoader;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.fragment.CustomBaseListFragment;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.widget.ComposedListAdapter;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class ProgressiveFilesFragment extends CustomBaseListFragment
        implements LoaderManager.LoaderCallbacks<ProgressiveFileCollection>, ProgressiveFile.OnUpdateListener,
        ProgressiveFilesRepository.OnRepositoryChangedListener {

    /**
     * Key for the directory path in the arguments bundle; getCurrentDirPath and onCreateLoader
     * both read it, so the listener key and the loader use the same path.
     */
    private static final String ARG_CURRENT_DIR = "currentDir";

    /**
     * A row is either a section header (mSection set, file null) or a file row (file set, mSection
     * null), and isSection tells them apart by mSection alone.
     */
    static class ProgressiveFileItem {
        private final ProgressiveFile mProgressiveFile;
        private final String mSection;

        public ProgressiveFileItem(ProgressiveFile progressiveFile) {
            this(progressiveFile, null);
        }

        public CharSequence getCancelMessage(Context context) {
            return context.getString(R.string.toast_cloudtask_cancel_text,
                    mProgressiveFile.getAction().getTitle(context), mProgressiveFile.getCloudPath());
        }

        /**
         * createForSection passes a null file, so a header item must never reach getText,
         * getCancelMessage, updateView, cancel or equalsFile.
         */
        private ProgressiveFileItem(ProgressiveFile progressiveFile, String keyString) {
            mProgressiveFile = progressiveFile;
            mSection = keyString;
        }

        public static ProgressiveFileItem createForSection(String section) {
            return new ProgressiveFileItem(null, section);
        }

        public boolean isSection() {
            return mSection != null;
        }

        public String getSection() {
            return mSection;
        }

        public String getText() {
            return mProgressiveFile.getFileName();
        }

        /**
         * Cancellation stops the file through the cloud client, drops the task registered under
         * its cloud path, and then removes the file from the repository.
         */
        public void cancel(Application app) {
            mProgressiveFile.cancel(Universe.getInstance().getCloudClient());
            OzzioCloudApplication.removeTask(app, mProgressiveFile.getCloudPath());
            OzzioCloudApplication.getProgressiveFilesRepository(app).remove(mProgressiveFile);
        }

        /**
         * A file that has not started shows a pending label, a started and completed one shows a
         * completion label, and anything else shows the bar scaled to getMax. INVISIBLE keeps the
         * hidden view's layout space, so the row height stays the same in every state.
         */
        public void updateView(TextView stateView, SeekBar progressView) {
            if (!mProgressiveFile.isStarted()) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("実行待ち");
                progressView.setVisibility(View.INVISIBLE);
            }
            else if (mProgressiveFile.isCompleted()) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("完了");
                progressView.setVisibility(View.INVISIBLE);
            }
            else {
                stateView.setVisibility(View.INVISIBLE);
                progressView.setMax(mProgressiveFile.getMax());
                progressView.setProgress(mProgressiveFile.getProgress());
                progressView.setVisibility(View.VISIBLE);
            }
        }
        /**
         * Matches a file from a fresh load against the item from the previous load; it is used to
         * find the popup's target again.
         */
        public boolean equalsFile(ProgressiveFile otherProgressiveFile) {
            return mProgressiveFile.equals(otherProgressiveFile);
        }
    }

    static class ViewHolder {
        public TextView textView;
        public TextView stateView;
        public SeekBar progressView;
    }

    private static class ProgressiveFileAdapter extends ComposedListAdapter<ProgressiveFileItem, ViewHolder> {

        /**
         * Consumes every touch, so the SeekBar only displays progress and cannot be dragged.
         */
        private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        public ProgressiveFileAdapter(Context context, List<ProgressiveFileItem> objects) {
            // The two view types declared here must match the values 0 and 1 returned by
            // getItemViewType.
            super(context, objects, 2);
        }

        @Override
        protected int getViewLayoutId(ProgressiveFileItem item) {
            return item.isSection() ?
                    R.layout.list_item_menu_separator :
                    R.layout.list_item_progressive
                    ;
        }

        @Override
        protected ViewHolder onCreateViewHolder(ProgressiveFileItem item, View view) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) view.findViewById(android.R.id.text1);
            viewHolder.stateView = (TextView) view.findViewById(android.R.id.text2);
            viewHolder.progressView = (SeekBar) view.findViewById(android.R.id.progress);
            // findViewById returns null when the inflated layout lacks the id, so the listener is
            // attached only when a progress view exists.
            if (viewHolder.progressView != null) {
                viewHolder.progressView.setOnTouchListener(mOnTouchListener);
            }
            return viewHolder;
        }

        @Override
        protected void onPrepareView(ProgressiveFileItem item, View view, ViewHolder viewHolder) {
            if (item.isSection()) {
                viewHolder.textView.setText(item.getSection());
            }
            else {
                viewHolder.textView.setText(item.getText());
                item.updateView(viewHolder.stateView, viewHolder.progressView);
            }
        }

        @Override
        protected int getItemViewType(ProgressiveFileItem item) {
            // Header rows are type 0 and file rows type 1; both must stay below the count of 2
            // passed to the superclass.
            return item.isSection() ? 0 : 1;
        }

    }

    private ProgressiveFileAdapter mProgressiveFileAdapter;

    /**
     * The row the popup is open for. It is replaced by the matching item on each reload and
     * cleared on dismiss or cancel.
     */
    private ProgressiveFileItem mItemToQuickAction;
    /**
     * Re-anchoring position waiting to be applied: null means none, -1 means the target vanished
     * from the last load and the popup must close, and 0 or more is the adapter position to show
     * it at.
     */
    private Integer mQuickActionPosition;
    private QuickAction mQuickAction;
    /**
     * Held in a field so onAdjustQuickAction can detach it around an internal dismiss and attach
     * it again.
     */
    private final QuickAction.OnDismissListener mQuickActionDismissListener = new QuickAction.OnDismissListener() {
        @Override
        public void onDismiss() {
            onItemQuickActionDismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The popup is built once for each fragment instance and has a single cancel action.
        mQuickAction = new QuickAction(getActivity());
        mQuickAction.addActionItem(new ActionItem(R.id.menu_cancel, "キャンセル", getResources().getDrawable(R.drawable.ic_menu_cancel)));
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                switch (actionId) {
                case R.id.menu_cancel:
                    onItemCancel();
                    break;
                default:
                    Log.w(getClass(), "Unknown action ID:" + actionId);
                    break;
                }
            }
        });
        mQuickAction.setOnDismissListener(mQuickActionDismissListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered under the directory path for as long as the view exists; onDestroyView
        // removes it with the same key.
        getProgressiveFilesRepository().putListener(getCurrentDirPath(), this);
        return inflater.inflate(R.layout.list_content_progressive_files, container, false);
    }

    @Override
    public void onDestroyView() {
        getProgressiveFilesRepository().removeListener(getCurrentDirPath());
        super.onDestroyView();
    }

    private String getCurrentDirPath() {
        return getArguments().getString(ARG_CURRENT_DIR);
    }

    private ProgressiveFilesRepository getProgressiveFilesRepository() {
        return OzzioCloudApplication.getProgressiveFilesRepository(getActivity().getApplication());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is reused by onRestartLoader, so a restart replaces this loader instead of
        // adding another.
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    @Override
    public Loader<ProgressiveFileCollection> onCreateLoader(int id, Bundle args) {
        return new ProgressiveFileLoader(getActivity(), args.getString(ARG_CURRENT_DIR));
    }

    @Override
    public void onLoadFinished(Loader<ProgressiveFileCollection> loader, ProgressiveFileCollection data) {
        // The old adapter is dropped before rebuilding, so an empty result leaves no adapter set.
        setListAdapter(null);
        mProgressiveFileAdapter = null;
        if (data != null && !data.isEmpty()) {
            if (mItemToQuickAction != null) {
                // Assumes the popup's target is gone; the loop below overwrites this only if the
                // file is still present.
                mQuickActionPosition = -1;
            }

            List<ProgressiveFileItem> itemList = new ArrayList<>();
            // Every action gets a header even when it has no files. With two actions, the first
            // holding two files and the second none, the rows are header 0, file 1, file 2, header
            // 3.
            for (ProgressiveAction action : ProgressiveAction.values()) {
                itemList.add(ProgressiveFileItem.createForSection(action.getTitle(getActivity())));
                List<ProgressiveFile> fileList = data.getList(action);
                for (ProgressiveFile file : fileList) {
                    file.setOnUpdateListener(this);
                    ProgressiveFileItem item = new ProgressiveFileItem(file);
                    if (mItemToQuickAction != null && mItemToQuickAction.equalsFile(file)) {
                        // The list size before the add is the new row's adapter position; the
                        // first file after the first header gets 1. The fresh item also replaces
                        // the old one, so a later cancel acts on the reloaded file.
                        mQuickActionPosition = itemList.size();
                        mItemToQuickAction = item;
                    }
                    itemList.add(item);
                }
            }

            ProgressiveFileAdapter adapter = new ProgressiveFileAdapter(getActivity(), itemList);
            setListAdapter(adapter);
            mProgressiveFileAdapter = adapter;

            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onItemQuickAction(view, position);
                }
            });
        }
        else {
            // No adapter is set on this branch, so the list is shown directly with the empty text,
            // and the popup is closed because no row is left to anchor it.
            setListShownNoAnimation(true);
            setEmptyText("処理中のファイルはありません");
            mQuickAction.dismiss();
        }
    }

    /**
     * Applies the position left by onLoadFinished. It is called only from onDateSetChanged, so
     * re-anchoring waits for the next file update, and the position is consumed once even if no
     * anchor view is found.
     */
    private void onAdjustQuickAction() {
        if (mQuickActionPosition != null) {
            Integer quickActionPosition = mQuickActionPosition;
            mQuickActionPosition = null;
            if (quickActionPosition < 0) {
                mQuickAction.dismiss();
            }
            else {
                ListView listView = getListView();
                if (listView != null) {
                    // getChildAt counts visible children only, so the adapter position is offset
                    // by the first visible position; a row scrolled out of view has no child and
                    // the popup stays put.
                    View anchor = listView.getChildAt(quickActionPosition - listView.getFirstVisiblePosition());
                    if (anchor != null) {
                        // The listener is detached around this dismiss so onItemQuickActionDismiss
                        // cannot clear the target and the position before the popup is shown
                        // again.
                        mQuickAction.setOnDismissListener(null);
                        mQuickAction.dismiss();
                        mQuickAction.setOnDismissListener(mQuickActionDismissListener);
                        mQuickAction.show(anchor);
                    }
                }
            }
        }
    }

    /**
     * The position is an adapter position; header rows are ignored, and the target is recorded
     * before the popup opens so that a cancel knows which file to act on.
     */
    void onItemQuickAction(View view, int position) {
        if (mProgressiveFileAdapter != null) {
            ProgressiveFileItem item = mProgressiveFileAdapter.getItem(position);
            if (!item.isSection()) {
                mItemToQuickAction = item;
                mQuickAction.show(view);
            }
        }
    }

    void onItemQuickActionDismiss() {
        mItemToQuickAction = null;
        mQuickActionPosition = null;
    }

    /**
     * The target is taken and cleared first, so a second cancel click does nothing; the toast text
     * is read from the item before it is cancelled.
     */
    void onItemCancel() {
        if (mItemToQuickAction != null) {
            ProgressiveFileItem item = mItemToQuickAction;
            mItemToQuickAction = null;

            FragmentActivity activity = getActivity();
            Toast.makeText(activity, item.getCancelMessage(activity), Toast.LENGTH_LONG).show();
            item.cancel(activity.getApplication());
        }
    }

    @Override
    public void onLoaderReset(Loader<ProgressiveFileCollection> loader) {
        // Skipped while the activity finishes or the fragment is detached. The progress indicator
        // is shown only while the fragment is still added and not being removed.
        if (!getActivity().isFinishing() && !isDetached()) {

            setListAdapter(null);
            mProgressiveFileAdapter = null;

            if (!isRemoving() && isAdded())
                setListShown(false);
        }
    }

    public static Bundle createArgs(String currentDirPath) {
        return new BundleBuilder().putString(ARG_CURRENT_DIR, currentDirPath).build();
    }

    @Override
    public void onUpdate(final ProgressiveFile progressiveFile) {
        // Updates are dropped while the fragment is not attached to a live activity; the rest of
        // the work runs on the UI thread.
        if (isUnavailableToUpdate()) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onDateSetChanged(progressiveFile);
                }
            });
        }
    }

    private boolean isUnavailableToUpdate() {
        return !isAdded() || isRemoving() || isDetached();
    }

    /**
     * A completed file that is the popup's target closes the popup; any other update applies a
     * pending re-anchor. The popup is handled before the availability check, and the redraw after
     * it refreshes every visible row.
     */
    void onDateSetChanged(ProgressiveFile progressiveFile) {
        if (mItemToQuickAction != null) {
            if (progressiveFile.isCompleted() && mItemToQuickAction.equalsFile(progressiveFile)) {
                mQuickAction.dismiss();
                mItemToQuickAction = null;
            }
            else {
                onAdjustQuickAction();
            }
        }
        if (isUnavailableToUpdate()) {
            return;
        }
        if (mProgressiveFileAdapter != null) {
            mProgressiveFileAdapter.notifyDataSetChanged();
        }
    }

    public static ProgressiveFilesFragment newInstance(String currentDirPath) {
        ProgressiveFilesFragment result = new ProgressiveFilesFragment();
        result.setArguments(createArgs(currentDirPath));
        return result;
    }

    /**
     * Restarting under the same id 0 discards the current data and reloads, and onLoadFinished
     * then rebuilds the list.
     */
    private void onRestartLoader() {
        getLoaderManager().restartLoader(0, getArguments(), this);
    }

    /**
     * Register and unregister both just reload the whole list from the loader.
     */
    @Override
    public void onProgressiveFileRegister() {
        onRestartLoader();
    }

    @Override
    public void onProgressiveFileUnregister() {
        onRestartLoader();
    }
}

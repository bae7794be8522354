/*
 * Binds FileInfoItem rows into list item views for the list adapter. It builds two QuickAction
 * popups from the CloudFileAction lists, one for file types and one for folder types. When the
 * user taps a row's action button, the adapter stores that item as the anchor and shows the
 * matching popup. The action the user picks then goes to the OnItemActionListener together with
 * the anchor item. Filter bits and an optional path regex decide which rows are enabled, and
 * collect mode shows checkboxes that write into each item's checked field.
 */
package jp.co.ralmevia.ozziocloud.explorer;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Pattern;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFileAction;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.widget.AbstractListAdapter;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

public class FileInfoAdapter extends AbstractListAdapter<FileInfoItem, FileInfoViewHolder> {
	/**
	 * Bits that can be combined: 0x11 enables only folders and hides the action buttons, since
	 * 0x11 & 0x01 is 0x01 and 0x11 & 0x10 is 0x10. If both the folder-only and file-only bits are
	 * set, folder-only wins because it is tested first.
	 */
	public static final int FILTER_ENABLE_FOLDER_ONLY = 0x01;
	public static final int FILTER_ENABLE_FILE_ONLY = 0x02;
	public static final int FILTER_ENABLE_NON_GARBAGE_ONLY = 0x04;
	public static final int FILTER_NO_QUICKACTION = 0x10;
	private final QuickAction mQuickActionForFile;
	private final QuickAction mQuickActionForDir;
	private FileInfoItem mCurrentAnchorItem;
	private boolean mCollectModeEnabled;
	private int mFilter;
	private ExplorerListFragment.OnItemActionListener mOnItemActionListener;
	private Pattern mPathPatternToDisable;
	
	public FileInfoAdapter(Context context, FileInfoItem[] objects) {
		super(context, objects);
		mQuickActionForFile = new QuickAction(context);
		mQuickActionForDir = new QuickAction(context);
		onPrepareQuickAction(context, mQuickActionForFile, mQuickActionForDir);
	}

	protected void onPrepareQuickAction(Context context, QuickAction quickActionForFile, QuickAction quickActionForDir) {
		Resources res = context.getResources();
		for (CloudFileAction action : CloudFileAction.getActionsFor(FileInfo.Type.FILE_UNKNOWN)) {
			quickActionForFile.addActionItem(new ActionItem(action.getId(), context.getString(action.getLabel()), res.getDrawable(action.getDrawable())));
		}
		for (CloudFileAction action : CloudFileAction.getActionsFor(FileInfo.Type.FOLDER_NORMAL)) {
			quickActionForDir.addActionItem(new ActionItem(action.getId(), context.getString(action.getLabel()), res.getDrawable(action.getDrawable())));
		}		
	}

	public FileInfoAdapter(Context context, List<FileInfoItem> objects) {
		this(context, objects.toArray(new FileInfoItem[objects.size()]));
	}

	public void setFilter(int filter) {
		mFilter = filter;
	}
	
	/**
	 * The pattern is compiled now, so invalid syntax throws here rather than while rows are bound;
	 * null removes the pattern.
	 */
	public void setPathPatternToDisable(String readablePathPatternToDisable) {
		if (readablePathPatternToDisable != null) {
			mPathPatternToDisable = Pattern.compile(readablePathPatternToDisable);
		} else {
			mPathPatternToDisable = null;
		}
	}
	
	public final void setOnItemActionListener(ExplorerListFragment.OnItemActionListener onItemActionListener) {
		this.mOnItemActionListener = onItemActionListener;
		QuickAction.OnActionItemClickListener listener = new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				notifyItemAction(actionId);
			}
		};
		mQuickActionForFile.setOnActionItemClickListener(listener);
		mQuickActionForDir.setOnActionItemClickListener(listener);
	}
	
	/**
	 * Relies on setOnItemActionListener having been called and on showQuickAction having set the
	 * anchor item.
	 */
	void notifyItemAction(int actionId) {
		mOnItemActionListener.onItemAction(mCurrentAnchorItem, actionId);
	}	

	@Override
	protected int getViewLayoutId() {
		return R.layout.list_item_explorer;
	}

	@Override
	protected final FileInfoViewHolder onCreateViewHolder(View convertView) {
		FileInfoViewHolder viewHolder = new FileInfoViewHolder();
		viewHolder.nameView = (TextView) convertView.findViewById(android.R.id.text1);
		viewHolder.iconView = (ImageView) convertView.findViewById(android.R.id.icon1);
		viewHolder.infoView = (TextView) convertView.findViewById(android.R.id.text2);
		viewHolder.actionView = convertView.findViewById(android.R.id.button1);
		viewHolder.checkView = (CheckBox) convertView.findViewById(android.R.id.checkbox);
		// The tag identifies the bound item, so the checked state goes to whichever item the
		// recycled row is currently showing.
		viewHolder.checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				FileInfoItem item = (FileInfoItem) buttonView.getTag();
				if (item != null) {
					item.checked = isChecked;
				}
			}
		});
		return viewHolder;
	}

	@Override
	protected final void onPrepareView(final FileInfoItem item, View convertView, FileInfoViewHolder viewHolder) {
		viewHolder.nameView.setText(item.name);
		// The default icon is set first, so a recycled row does not keep the previous item's
		// thumbnail while the new one loads.
		item.setDefaultIcon(viewHolder.iconView);
		if (item.type.hasThumbnail()) {
			onLoadIcon(item, viewHolder.iconView);
		}
		if (item.info != null) {
			viewHolder.infoView.setText(item.info);
			viewHolder.infoView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.infoView.setText(null);
			viewHolder.infoView.setVisibility(View.GONE);
		}
		// Action buttons are hidden in collect mode, when FILTER_NO_QUICKACTION is set, and for
		// category folders.
		final boolean visibleActionView = !mCollectModeEnabled && shouldShowQuickAction() && !item.type.isCategoryDir();
		viewHolder.actionView.setVisibility(visibleActionView ? View.VISIBLE : View.GONE);
		if (visibleActionView) {
			viewHolder.actionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuickAction(v, item);
				}
			});
			viewHolder.actionView.setFocusable(false);			
		}
		if (viewHolder.checkView != null) {
			viewHolder.checkView.setVisibility(mCollectModeEnabled ? View.VISIBLE : View.GONE);
			if (mCollectModeEnabled) {
				// The tag is set before setChecked, because setChecked fires the listener, which
				// writes into the tagged item; with a null tag outside collect mode the listener
				// does nothing.
				viewHolder.checkView.setTag(item);
				viewHolder.checkView.setChecked(item.checked);
			} else {
				viewHolder.checkView.setTag(null);
			}
		}
		boolean enableItem = isItemEnabled(item);
		convertView.setEnabled(enableItem);
		convertView.findViewById(R.id.mask).setVisibility(enableItem ? View.GONE : View.VISIBLE);
	}
	
	protected void onLoadIcon(FileInfoItem item, ImageView targetView) {
		item.loadIcon(targetView);
	}
	
	/**
	 * The regex must match the whole path, so "/a/.*" disables "/a/b" but not "/x/a/b". The rules
	 * are checked in order: the path pattern, then the garbage filter, then folder-only, then
	 * file-only.
	 */
	private boolean isItemEnabled(FileInfoItem item) {
		if (mPathPatternToDisable != null && item.path != null) {
			if (mPathPatternToDisable.matcher(item.path).matches()) {
				return false;
			}
		}
		if (shouldEnableNonGarbageOnly() && item.type == FileInfo.Type.TRASHCAN) {
			return false;
		}
		if (shouldEnableFolderOnly()) {
			return item.type.isDir();
		}
		if (shouldEnableFileOnly()) {
			return !item.type.isDir();
		}
		return true;
	}

	void showQuickAction(View v, final FileInfoItem item) {
		// The anchor item is stored here because the popup callback gives only an action id.
		this.mCurrentAnchorItem = item;
		if (item.type.isDir()) {
			mQuickActionForDir.show(v);
		} else {
			mQuickActionForFile.show(v);
		}
	}
	
	private boolean shouldEnableNonGarbageOnly() {
		return (mFilter & FILTER_ENABLE_NON_GARBAGE_ONLY) == FILTER_ENABLE_NON_GARBAGE_ONLY;
	}

	private boolean shouldEnableFolderOnly() {
		return (mFilter & FILTER_ENABLE_FOLDER_ONLY) == FILTER_ENABLE_FOLDER_ONLY;
	}	
	
	private boolean shouldEnableFileOnly() {
		return (mFilter & FILTER_ENABLE_FILE_ONLY) == FILTER_ENABLE_FILE_ONLY;
	}
	
	private boolean shouldShowQuickAction() {
		return (mFilter & FILTER_NO_QUICKACTION) != FILTER_NO_QUICKACTION;
	}
	
	public void setCollectMode(boolean collectModeEnabled) {
	  this.mCollectModeEnabled = collectModeEnabled;
	}
}

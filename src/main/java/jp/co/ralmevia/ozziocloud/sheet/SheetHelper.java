/*
 * Shows the app's bottom sheets and toasts, and turns each sheet's integer result code into calls
 * on typed callbacks. Every sheet goes through SheetOwner.showSheet with a fragment class, an
 * argument Bundle, a tag and an anonymous OnSheetItemSelectListener built here. Callbacks passed
 * in a call are captured by those listeners. File-list results go to the single
 * OnSheetResultListener field instead, and when that field is null, delete, file-action and sort
 * results only raise a short toast.
 */
package jp.co.ralmevia.ozziocloud.sheet;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.math.BigInteger;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.result.SettingsActionResult;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ConfirmationSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.FileActionSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.FilePropertySheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.OkSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ProgressSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SettingsResultSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.ShareSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwner;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SortSheetFragment;

public class SheetHelper {

	public static interface OnOverwriteListener<D> {
		void onOverwriteOk(D data);
		void onOverwriteCancel(D data);
	}

	/**
	 * Each method receives the same FileInfo that opened the share sheet.
	 */
	public static interface OnShareResultListener<D> {
		void onShareLink(D data);
		void onSharePutIntoGallery(D data);
		void onShareOpenAnother(D data);
	}

	public static interface OnProgressCancelListener {
		void onProgressCancel();
	}


	/**
	 * The listeners below read mListener when a sheet reports, not when it is shown, so a listener
	 * set later still receives results from sheets that are already open.
	 */
	public static interface OnSheetResultListener {
		void onFileAction(FileInfoItem file, int actionId);
		void onDeleteOk(String path, BigInteger file_no);
		void onDeleteCollectionOk(String[] paths, BigInteger[] file_nos);
		void onSortChanged();
	}
	
	public static interface OnDismissSheetListener {
		void onDissmissSheet();
	}

	final Context mContext;
	private final SheetOwner mSheetOwner;

	/**
	 * Null until setOnSheetResultListener is called; setting it back to null brings the toast
	 * fallback back.
	 */
	OnSheetResultListener mListener;

	public SheetHelper(Context context, SheetOwner owner) {
		mContext = context;
		mSheetOwner = owner;
	}

	/**
	 * Result code 0 calls onOverwriteOk, and every other code calls onOverwriteCancel, so the
	 * caller always hears one of the two. A null listener turns every result into a no-op.
	 */
	public <D> void showConfirmOverwrite(final OnOverwriteListener<D> onOverwriteListener, final D data) {
		String title = mContext.getString(R.string.cloudtask_overwrite_confirmation_title);
		String message = mContext.getString(R.string.cloudtask_overwrite_confirmation_message);

		OnSheetItemSelectListener onSelectListener = new OnSheetItemSelectListener() {
			@Override
			public void onSheetItemSelect(int resultCode, Bundle bundle) {
				switch(resultCode){
				case 0:
					if (onOverwriteListener != null) {
						onOverwriteListener.onOverwriteOk(data);
					}
					break;
				default:
					if (onOverwriteListener!= null) {
						onOverwriteListener.onOverwriteCancel(data);
					}
					break;
				}
			}
		};
		showConfirm(title, message, onSelectListener);
	}

	/**
	 * Same as the three-argument form with completely false, which selects the normal message
	 * rather than the complete-deletion one.
	 */
	public void showConfirmDelete(String fullPath, BigInteger file_no) {
		showConfirmDelete(fullPath, false, file_no);
	}
	public void showConfirmDelete(String fullPath, boolean completely, BigInteger file_no) {
		final String path = fullPath;
		final BigInteger fileno = file_no;

		// Only the last path component goes into the message; for example, "/docs/a.txt" gives
		// "a.txt".
		File file = new File(fullPath);
		String title = mContext.getString(R.string.delete_confirmation_title);
		String message = null;
		if(completely){
			message = mContext.getString(R.string.delete_completely_confirmation_message, file.getName());
		}else{
			message = mContext.getString(R.string.delete_confirmation_message, file.getName());
		}

		// Only result code 0 acts; any other code closes the sheet without a callback.
		OnSheetItemSelectListener onSelectListener = new OnSheetItemSelectListener() {
			@Override
			public void onSheetItemSelect(int resultCode, Bundle bundle) {
				switch(resultCode){
				case 0:
					if (mListener == null) {
						Toast.makeText(mContext, "削除処理", Toast.LENGTH_SHORT).show();
					} else {
						mListener.onDeleteOk(path, fileno);
					}
					break;
				}
			}
		};
		showConfirm(title, message, onSelectListener);
	}

	public void showConfirmDeleteCollection(String[] fullPaths, BigInteger[] file_nos) {
		showConfirmDeleteCollection(fullPaths, false, file_nos);
	}
	public void showConfirmDeleteCollection(String[] fullPaths, boolean completely, BigInteger[] file_nos) {
		final String[] path = fullPaths;
		final BigInteger[] fileno = file_nos;
		String title = mContext.getString(R.string.delete_confirmation_title);
		String message = null;
		if(completely){
			// The message gets fullPaths.length as its argument, so three paths give a count of 3;
			// the arrays themselves are passed unchanged to onDeleteCollectionOk.
			message = mContext.getString(R.string.delete_collection_completely_confirmation_message, fullPaths.length);
		}else{
			message = mContext.getString(R.string.delete_collection_confirmation_message, fullPaths.length);
		}

		OnSheetItemSelectListener onSelectListener = new OnSheetItemSelectListener() {
			@Override
			public void onSheetItemSelect(int resultCode, Bundle bundle) {
				switch(resultCode){
				case 0:
					if (mListener == null) {
						Toast.makeText(mContext, "削除処理", Toast.LENGTH_SHORT).show();
					} else {
						mListener.onDeleteCollectionOk(path, fileno);
					}
					break;
				}
			}
		};
		showConfirm(title, message, onSelectListener);
	}

	/**
	 * Only formats the cancel title and message from actionName and the file name; the caller's
	 * listener handles the result codes itself.
	 */
	public void showConfirmCloudTaskCancel(String fullPath, String actionName, OnSheetItemSelectListener onSheetItemSelectListener) {

		File file = new File(fullPath);
		String title = mContext.getString(R.string.cloudtask_cancel_confirmation_title, actionName);
		String message = mContext.getString(R.string.cloudtask_cancel_confirmation_message, actionName, file.getName());

		showConfirm(title, message, onSheetItemSelectListener);
	}

	public void showConfirmRetry(String actionName, OnSheetItemSelectListener onSheetItemSelectListener) {

		String title = mContext.getString(R.string.cloudtask_retry_confirmation_title, actionName);
		String message = mContext.getString(R.string.cloudtask_retry_confirmation_message, actionName);

		showConfirm(title, message, onSheetItemSelectListener);
	}

	/**
	 * Shared by all confirmation helpers; every confirmation uses the tag "confirm".
	 */
	public void showConfirm(String title, String message, OnSheetItemSelectListener onSelectListener) {
		mSheetOwner.showSheet(
				ConfirmationSheetFragment.class,
				ConfirmationSheetFragment.createArgs(title, message),
				"confirm",
				onSelectListener
				);
	}

	/**
	 * The int overloads resolve a string resource first. All the overloads end in the
	 * four-argument form, with a null cancel listener when none is given.
	 */
	public SheetFragment showProgress(int messageId) {
		return showProgress(mContext.getString(messageId));
	}

	public SheetFragment showProgress(int messageId, OnProgressCancelListener onProgressCancelListener) {
		return showProgress(mContext.getString(messageId), onProgressCancelListener);
	}

	public SheetFragment showProgress(String message) {
		return showProgress(message, null);
	}

	/**
	 * Returns the fragment from showSheet so the caller can keep it. Only result code -1 reaches
	 * onProgressCancel, and only when a cancel listener was given.
	 */
	public SheetFragment showProgress(String message, OnProgressCancelListener onProgressCancelListener) {
		return mSheetOwner.showSheet(
				ProgressSheetFragment.class,
				ProgressSheetFragment.createArgs(message),
				"progress",
				new OnSheetItemSelectListener() {

					@Override
					public void onSheetItemSelect(int resultCode, Bundle bundle) {
						switch(resultCode){
						case -1:
							if(onProgressCancelListener != null){
								onProgressCancelListener.onProgressCancel();
							}
							break;
						}
					}
				}
				);
	}

    /**
     * The caller builds the Bundle for FileActionSheetFragment. Code -1 is ignored. Code 0 reads
     * the int stored under "actionId" in the result Bundle and passes it along with the item. Any
     * other code is logged as a warning.
     */
    public void showFileAction(final FileInfoItem item, Bundle bundle) {
        mSheetOwner.showSheet(
        							FileActionSheetFragment.class,
        		                    bundle,
        		                    "fileAction",
        						new OnSheetItemSelectListener() {
        		                    public void onSheetItemSelect(int result, Bundle data) {
        		                        if (result == -1) {
        		                        } else if (result == 0) {
        		                            if (mListener == null) {
        		                                Toast.makeText(mContext, "ファイルアクション", Toast.LENGTH_SHORT).show();
        		                            } else {
        		                                mListener.onFileAction(item, data.getInt("actionId"));
        		                            }
        		                        } else {
        		                            Log.w(SheetHelper.class, "Unknown resultCode:" + result);
        		                        }
        		                    }
        		                });
    }

    public <D extends FileInfo> void showShareSheet(final OnShareResultListener<D> onShareResultListener, final D data) {
		// A directory always gets enableOpenApp false, while gallery storage depends only on
		// canStoreIntoGallery for the file's type.
		final boolean enableGallery = data.type.canStoreIntoGallery();
		final boolean enableOpenApp = !data.type.isDir();

		mSheetOwner.showSheet(ShareSheetFragment.class,
                ShareSheetFragment.createArgs(enableGallery, enableOpenApp),
                "share",
                new OnSheetItemSelectListener() {

                    // The parameter is named data2 so that data inside this listener still means
                    // the captured FileInfo. onShareResultListener must be non-null for any result
                    // other than cancel.
                    public void onSheetItemSelect(int result, Bundle data2) {
                        switch (result) {
                            case SheetFragment.RESULT_CANCEL:
                                break;
                            case ShareSheetFragment.RESULT_SHARE_LINK:
                            	onShareResultListener.onShareLink(data);
                            	break;
                            case ShareSheetFragment.RESULT_PUTINTO_GALLERY:
                            	onShareResultListener.onSharePutIntoGallery(data);
                                break;
                            case ShareSheetFragment.RESULT_OPEN_ANOTHER:
                            	onShareResultListener.onShareOpenAnother(data);
                            	break;
                            default:
                            	Log.w(SheetHelper.class, "Unknown resultCode:" + result);
                        }
                    }
                });
	}

	public void setOnSheetResultListener(OnSheetResultListener listener) {
		mListener = listener;
	}

    /**
     * The result listener is empty, so closing the property sheet triggers nothing.
     */
    public void showProperty(final FileInfoItem item) {

		mSheetOwner.showSheet(
				FilePropertySheetFragment.class,
				FilePropertySheetFragment.createArgs(mContext, item),
				"property",
                new OnSheetItemSelectListener() {
                    public void onSheetItemSelect(int result, Bundle data) {
                    }
                });
	}

	/**
	 * Passes no arguments Bundle; only result code 0 leads to onSortChanged.
	 */
	public void showSort() {
        mSheetOwner.showSheet(
        							SortSheetFragment.class,
        							null,
        		                    "sort",
        		                    new OnSheetItemSelectListener() {
        		                        public void onSheetItemSelect(int result, Bundle data) {
        		                            switch (result) {
        		                                case 0:
        		                                    if (mListener == null) {
        		                                        Toast.makeText(mContext, "並べ替え", Toast.LENGTH_SHORT).show();
        		                                    } else {
        		                                        mListener.onSortChanged();
        		                                    }
        		                                    break;
        		                                default:
        		                                    break;
        		                            }
        		                        }
        		                    });
	}

    public void showToast(String message, int duration) {
        showToast(message, null, duration);
    }

    /**
     * Both ids are string resources; the error code is looked up as text, not shown as a number.
     */
    public void showToast(int messageId, int errorCodeId, int duration) {
        String message = mContext.getString(messageId);
        String errorCode = mContext.getString(errorCodeId);
        showToast(message, errorCode, duration);
    }

    public void showToast(String message, String errorCode, int duration) {
        Toast.makeText(mContext, createMessage(message, errorCode), duration).show();
    }

	public void showError(String title, String message, OnDismissSheetListener onDismissErrorListener) {
		showError(title, message, null, onDismissErrorListener);
	}

    /**
     * Logs the message and code at debug level, then shows an OK sheet tagged "error". Any result
     * code, not only OK, calls onDissmissSheet when a listener is given.
     */
    public void showError(String title, String message, String errorCode, final OnDismissSheetListener onDismissErrorListener) {

        Log.d(getClass(), message, errorCode);

		mSheetOwner.showSheet(
				OkSheetFragment.class,
				OkSheetFragment.createArgs(title, createMessage(message, errorCode)),
				"error",
				new OnSheetItemSelectListener() {
					@Override
					public void onSheetItemSelect(int resultCode, Bundle resultData) {
						if(onDismissErrorListener != null){
							onDismissErrorListener.onDissmissSheet();
						}
					}
				});
	}

	public void showSettingsResult(String title, SettingsActionResult result, OnDismissSheetListener onDismissSheetListener) {

		// getItems returns a flat row-major array. numOfRows uses integer division, so 7 items in
		// 3 columns give 2 rows and the seventh item is not shown.
		String[] items = result.getItems(mContext);
		final int numOfColumns = result.getColumnCount();

		final int numOfRows = items.length / numOfColumns;
		final SettingsResultSheetFragment.DisplayItem[] displayItems = new SettingsResultSheetFragment.DisplayItem[numOfRows];

		// Each row takes three consecutive cells starting at i * numOfColumns, so the column count
		// must be at least 3. With 4 columns, row 1 reads items 4, 5 and 6 and skips item 7.
		for (int i=0 ; i<numOfRows ; i++) {
			displayItems[i] = new SettingsResultSheetFragment.DisplayItem(
					items[i * numOfColumns + 0],
					items[i * numOfColumns + 1],
					items[i * numOfColumns + 2]
				);
		}

		mSheetOwner.showSheet(
				SettingsResultSheetFragment.class,
				SettingsResultSheetFragment.createArgs(title, displayItems),
				"result",
				new OnSheetItemSelectListener() {

					@Override
					public void onSheetItemSelect(int resultCode, Bundle resultData) {
						// Any result code ends the sheet with onDissmissSheet.
						if(onDismissSheetListener != null)
							onDismissSheetListener.onDissmissSheet();
					}
				});
	}

    /**
     * Single point where message and error code are combined, used by both toasts and error
     * sheets.
     */
    private static String createMessage(String message, String errorCode) {
        return ErrorUtil.buildMessage(message, errorCode);
    }
}

/*
 * Shows the contents of one cloud folder and lets the user act on them. A CloudFilesLoader fetches
 * the listing, and onLoadFinished wraps it in a FileInfoAdapter. The ExplorerModeHandler picked in
 * onCreate then adapts that adapter: browse mode leaves it as is, while move mode disables the
 * items being moved. Taps open media, sub-folders or other apps; long taps and sheets lead to
 * share, delete, rename, move, download and property actions. Uploads from camera, gallery,
 * provider or storage, and folder creation, go through CloudTaskHelper or CloudTaskIntent
 * services. TaskStateReceiver reloads the list when a finished task touched the shown folder.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import jp.co.ralmevia.ozziocloud.ActionDispatchActivity;
import jp.co.ralmevia.ozziocloud.CloudSelectDestinyActivity;
import jp.co.ralmevia.ozziocloud.LocalFilesActivity;
import jp.co.ralmevia.ozziocloud.MediaActivity;
import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.repository.CloudFilesDataRepository;
import jp.co.ralmevia.ozziocloud.cloudfiles.loader.CloudFilesLoader;
import jp.co.ralmevia.ozziocloud.cloudfiles.loader.TrashcanLoader;
import jp.co.ralmevia.ozziocloud.core.util.ErrorUtil;
import jp.co.ralmevia.ozziocloud.core.util.FileUtil;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerActivity;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerListFragment;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerMode;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoAdapter;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItemDetector;
import jp.co.ralmevia.ozziocloud.explorer.PathSegment;
import jp.co.ralmevia.ozziocloud.explorer.SecondaryMenuEventListener;
import jp.co.ralmevia.ozziocloud.helper.AbstractArgumentsBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudTaskHelper;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;
import jp.co.ralmevia.ozziocloud.local.fragment.ExternalFilesForDownloadFragment;
import jp.co.ralmevia.ozziocloud.local.fragment.ExternalFilesFragment;
import jp.co.ralmevia.ozziocloud.local.fragment.ProviderFilesFragment;
import jp.co.ralmevia.ozziocloud.media.MediaClient;
import jp.co.ralmevia.ozziocloud.media.MediaViewerContext;
import jp.co.ralmevia.ozziocloud.media.fragment.AudioFragment;
import jp.co.ralmevia.ozziocloud.media.fragment.DocumentFragment;
import jp.co.ralmevia.ozziocloud.media.fragment.MediaFragment;
import jp.co.ralmevia.ozziocloud.media.fragment.PictureFragment;
import jp.co.ralmevia.ozziocloud.media.fragment.VideoFragment;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.FileActionSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.InputSheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.UploadSheetFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.PermissionErrorDialog;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

public class CloudCategoryFragment extends CollectFilesListFragment implements LoaderManager.LoaderCallbacks<List<FileInfo>>,
		SheetHelper.OnSheetResultListener, SheetHelper.OnShareResultListener<FileInfoItem>,
		CloudTaskHelper.OnUploadStartListener, CloudTaskHelper.OnDownloadStartListener,
		CloudLoadCaretaker.OnRestartLoaderListener, SecondaryMenuEventListener {

	/**
	 * Builds the arguments Bundle for this fragment; the path segment stored under
	 * ARG_PATH_SEGMENT is what getSegment reads back to know which folder to list.
	 */
	public static class ArgumentsBuilder extends AbstractArgumentsBuilder {

		public ArgumentsBuilder setPathSegment(PathSegment pathSegment) {
			getArgs().putParcelable(ARG_PATH_SEGMENT, pathSegment);
			return this;
		}
	}

	private static final String ARG_PATH_SEGMENT = "pathSegment";

	/**
	 * The four request codes must stay distinct because onActivityResult switches on them.
	 * REQUEST_DOWNLOAD_FILE_TO is also used when launching MediaActivity, so an OK result from the
	 * media viewer is routed to onDownloadStarted too.
	 */
	private static final int REQUEST_PICTURE_FROM_GALLERY = 0;
	private static final int REQUEST_PICTURE_FROM_CAMERA = 1;
	private static final int REQUEST_UPLOAD_FILE_FROM = 2;
	private static final int REQUEST_DOWNLOAD_FILE_TO = 3;

	/**
	 * Lets the explorer mode adjust each freshly built adapter before it is attached, and decides
	 * whether the options menu is turned on once a load succeeds.
	 */
	interface ExplorerModeHandler {
		void onAdapterCreated(FileInfoAdapter adapter);

		boolean hasOptionsMenu();
	}

	/**
	 * Browse mode keeps every item usable and allows the options menu.
	 */
	private class BrowseModeHandler implements ExplorerModeHandler {
		@Override
		public void onAdapterCreated(FileInfoAdapter adapter) {
			// NOP
		}

		@Override
		public boolean hasOptionsMenu() {
			return true;
		}
	}

	/**
	 * Move mode reads the source paths once at construction, so the explorer context's move
	 * control must already hold them when onCreate runs.
	 */
	private class MoveModeHandler implements ExplorerModeHandler {
		private final String[] mSrcPaths;

		public MoveModeHandler() {
			this.mSrcPaths = getExplorerContext().getMoveControl().getSrcPaths();
		}

		@Override
		public void onAdapterCreated(FileInfoAdapter adapter) {
			getExplorerContext().getMoveControl().setMovable(true);
			adapter.setFilter(17);
			// Each quoted source path is prefixed with "|", and substring(1) drops the first bar.
			// For paths "/a" and "/b" this gives "\Q/a\E|\Q/b\E", so the adapter disables exactly
			// those items even if a path holds regex characters.
			StringBuilder pathPatternBuilder = new StringBuilder();
			for (String srcPath : mSrcPaths) {
				pathPatternBuilder.append("|");
				pathPatternBuilder.append(Pattern.quote(srcPath));
			}
			adapter.setPathPatternToDisable(pathPatternBuilder.substring(1));
		}

		@Override
		public boolean hasOptionsMenu() {
			return false;
		}
	}

	/**
	 * Set once in onCreate from the explorer mode; onLoadFinished uses it on every load.
	 */
	private ExplorerModeHandler mModeHandler;
	/**
	 * Target file handed to the camera; it is kept across the activity round trip so
	 * onResultPictureFromCamera can find and upload it.
	 */
	private File mUploadeeFromCamera;
	/**
	 * Items from the latest successful load. They are read by onPrepareOptionsMenu, getNewDirName
	 * and the media viewer, and stay null until the first load.
	 */
	private FileInfoItem[] mFileInfoItems;
	/**
	 * Non-null while a progress sheet is shown; startShareTask and startViewMedia use it as a
	 * guard so only one background task runs at a time.
	 */
	private SheetFragment mProgress;
	private MediaViewTask mMediaViewTask;
	private MediaShareTask mMediaShareTask;

	private TaskStateReceiver mTaskStateReceiver;
	private IntentFilter mIntentFilter;

	private CloudLoadCaretaker mCloudLoadCaretaker;


	@Override
	protected PathSegment getSegment() {
		// Reads back the parcelable stored by ArgumentsBuilder.setPathSegment; a fragment created
		// without those arguments has no segment.
		return getArguments().getParcelable(ARG_PATH_SEGMENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {


		// Move mode hides the secondary menu and installs no listener for it; every other mode
		// shows it and listens through this fragment.
		switch (getExplorerContext().getExplorerMode()) {
		case MOVE:
			mModeHandler = new MoveModeHandler();
			setHasSecondaryMenu(false);
			break;
		default:
			mModeHandler = new BrowseModeHandler();
			setHasSecondaryMenu(true);
			setSecondaryMenuEventListener(this);
			break;
		}

		// The options menu stays off until onLoadFinished succeeds and asks the mode handler.
		setHasOptionsMenu(false);


		// The receiver and its filter are created once here, but they are registered per view in
		// onCreateView and unregistered in onDestroyView.
		mTaskStateReceiver = new TaskStateReceiver();
		mIntentFilter = new IntentFilter(CloudTaskIntent.ACTION_TASK_STATE_CHANGED);

		getSheetHelper().setOnSheetResultListener(this);


		// The caretaker gets this fragment as its restart listener, so its timeout and error
		// handling can call back into onRestartLoader.
		mCloudLoadCaretaker = new CloudLoadCaretaker(this, R.string.cloudtask_name_listfiles);
		} catch (Exception e) {
			PermissionErrorDialog.showErrorDialog = true;
		}
	}

	@Override
	public void onDestroy() {
		// cancel(false) on an AsyncTask means onPostExecute will not run. The progress sheet
		// therefore has to be dismissed here rather than by the tasks.
		if (mMediaViewTask != null) {
			mMediaViewTask.notifyCancel();
			mMediaViewTask = null;
		}
		if (mMediaShareTask != null) {
			mMediaShareTask.notifyCancel();
			mMediaShareTask = null;
		}
		dismissProgress();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Only broadcasters holding CloudTaskIntent.PERMISSION reach the receiver. The
			// registration is tied to the view's lifetime and undone in onDestroyView.
			getActivity().registerReceiver(
					mTaskStateReceiver,
					mIntentFilter,
					CloudTaskIntent.PERMISSION,
					null);
		} catch (Exception e) {
			PermissionErrorDialog.showErrorDialog = true;
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		try {
			getActivity().unregisterReceiver(mTaskStateReceiver);

			// Pending icon loads are dropped when the view goes away, so no loads run for a list
			// that no longer exists.
			Universe.getInstance()
					.getCloudClient()
					.getIconProvider()
					.cancelLoadingAll();
		} catch (Exception e) {
			PermissionErrorDialog.showErrorDialog = true;
		}

		super.onDestroyView();
	}

	@Override
	public Fragment onSecondaryMenuCreate() {
		// The secondary menu is a progress list scoped to the folder currently shown.
		return ProgressiveFilesFragment.newInstance(getCurrentDirPath());
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Multi-select and sort are enabled only when the last load returned at least one item;
		// before the first load, or after an empty one, both are disabled.
		boolean hasItems = (mFileInfoItems != null && mFileInfoItems.length > 0);
		menu.findItem(R.id.menu_select_multiple).setEnabled(hasItems);
		menu.findItem(R.id.menu_sort).setEnabled(hasItems);

		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;

		// When verifyOnline rejects the item, the selection is still reported as handled (true),
		// so no other handler acts on it.
		if (verifyOnline(item)) {
			switch (item.getItemId()) {
			case R.id.menu_new_folder:
				result = onFolderActionNewFolder();
				break;
			case R.id.menu_upload:
				result = onFolderActionUploadToHere();
				break;
			case R.id.menu_sort:
				result = onFolderActionSort();
				break;
			default:
				result = super.onOptionsItemSelected(item);
			}
		} else {
			result = true;
		}
		return result;
	}

	private boolean onFolderActionSort() {

		getSheetHelper().showSort();

		return true;
	}

	/**
	 * Offers four upload sources. The provider source opens LocalFilesActivity on
	 * ProviderFilesFragment at root "/", and its result arrives as REQUEST_UPLOAD_FILE_FROM.
	 */
	private boolean onFolderActionUploadToHere() {
		showSheet(UploadSheetFragment.class, null, "upload", new OnSheetItemSelectListener() {

			@Override
			public void onSheetItemSelect(int resultCode, Bundle resultData) {
				switch (resultCode) {
				case UploadSheetFragment.RESULT_UPLOAD_FROM_EXTERNALSTORAGE:
					onFolderActionUploadFromStorage();
					break;
				case UploadSheetFragment.RESULT_UPLOAD_FROM_PROVIDER:
					startActivityForResult(LocalFilesActivity.createIntent(
							getActivity(),
							ProviderFilesFragment.class,
							new ExternalFilesFragment.ArgumentsBuilder()
									.setPathSegment(new PathSegment("/", "ローカルメディア"))
									.build(),
							null,
							null),
							REQUEST_UPLOAD_FILE_FROM);
					break;
				case UploadSheetFragment.RESULT_UPLOAD_FROM_CAMERA:
					onFolderActionUploadFromCamera();
					break;
				case UploadSheetFragment.RESULT_UPLOAD_FROM_GALLERY:
					onFolderActionUploadFromGallery();
					break;
				}
			}

		});

		return true;
	}

	/**
	 * Shows an input sheet prefilled and fully selected with a free default name; result code 0
	 * carries the entered name under "text".
	 */
	private boolean onFolderActionNewFolder() {
		String dirName = getNewDirName();
		showSheet(
				InputSheetFragment.class,
				InputSheetFragment.createArgs(getString(R.string.mkdir_title), dirName, dirName),
				"input",
				new OnSheetItemSelectListener() {

					@Override
					public void onSheetItemSelect(int resultCode, Bundle resultData) {
						switch (resultCode) {
						case 0:
							onFolderActionMkdir(resultData.getString("text"));
							break;
						}
					}
				});

		return true;
	}

	/**
	 * Picks a folder name not yet used in the loaded items. If the plain default is taken, it
	 * tries the numbered pattern with 2, 3, and so on, and returns the first free one. For
	 * example, if the default and the name numbered 2 both exist, the name numbered 3 is returned.
	 * When nothing has loaded yet the plain default is returned unchecked.
	 */
	private String getNewDirName() {
		String defaultName = getString(R.string.mkdir_default_name);
		if (mFileInfoItems != null) {
			FileInfoItemDetector detctor = FileInfoItemDetector.createForName(mFileInfoItems);
			FileInfoItem sameName = detctor.detect(defaultName);
			if (sameName != null) {
				for (int no = 2; no < Integer.MAX_VALUE; ++no) {
					defaultName = getString(R.string.mkdir_default_name_pattern, no);
					sameName = detctor.detect(defaultName);
					if (sameName == null) {
						// 同名のアイテムなし
						return defaultName;
					}
				}
				// Reached only if every number up to Integer.MAX_VALUE - 1 was taken; the last
				// number is then used without a further check.
				defaultName = getString(R.string.mkdir_default_name_pattern, Integer.MAX_VALUE);
			}
		}
		return defaultName;
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
		// Results other than RESULT_OK are ignored for the four own request codes; any other code
		// is passed to the superclass.
		switch (requestCode) {
		case REQUEST_PICTURE_FROM_GALLERY:
			if (resultCode == Activity.RESULT_OK) {
				onResultPictureFromGallery(data);
			}
			break;
		case REQUEST_PICTURE_FROM_CAMERA:
			if (resultCode == Activity.RESULT_OK) {
				onResultPictureFromCamera(data);
			}
			break;
		case REQUEST_UPLOAD_FILE_FROM:
			if (resultCode == Activity.RESULT_OK) {
				onUploadStarted();
			}
			break;
		case REQUEST_DOWNLOAD_FILE_TO:
			if (resultCode == Activity.RESULT_OK) {
				onDownloadStarted();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Camera capture needs writable external storage, since the photo is written to a local file
	 * before it is uploaded.
	 */
	void onFolderActionUploadFromCamera() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ErrorUtil.showToast(
					getActivity(),
					R.string.error_external_storage,
					R.string.error_external_storage_unmounted_code);
			return;
		}

		// The stem is "IMG_" plus the current time to the second in the default locale, so two
		// captures within the same second share a name.
		String stemName =
				"IMG_"
						+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
		File file = getMediaClient().getFileToUpload(
				MediaClient.DIRNAME_FOR_CAMERA,
				stemName + ".jpg");
		if (file == null) {
			ErrorUtil.showToast(
					getActivity(),
					R.string.error_prepare_upload_failed,
					R.string.error_external_storage_unmodifiable_code);
			return;
		}
		// The target is registered in MediaStore first. The returned URI is passed as EXTRA_OUTPUT
		// so the camera writes to that file rather than returning a thumbnail.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, stemName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

		try {
			Uri imageUri = getActivity()
					.getContentResolver()
					.insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			// Stored before the camera starts so the result handler knows which file to check.
			mUploadeeFromCamera = file;
			startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							.addCategory(Intent.CATEGORY_DEFAULT)
							.putExtra(MediaStore.EXTRA_OUTPUT, imageUri),
					REQUEST_PICTURE_FROM_CAMERA);
		} catch (IllegalArgumentException e) {
			// カメラ起動失敗
			Log.w(getClass(), "", e);
			Toast
					.makeText(getActivity(), "カメラを起動できません", Toast.LENGTH_LONG)
					.show();
		} catch (ActivityNotFoundException e) {
			// ACTION_IMAGE_CAPTURE なアクティビティなし
			Log.w(getClass(), "", e);
			Toast
					.makeText(
							getActivity(),
							"撮影可能なアプリがありません",
							Toast.LENGTH_LONG)
					.show();
		}
	}

	private static MediaClient getMediaClient() {
		return Universe.getInstance().getMediaClient();
	}

	/**
	 * The Intent is not read; the file is checked instead. A missing or zero-length file means
	 * nothing was captured and is only logged. Otherwise the name is validated for the current
	 * folder before the upload starts.
	 */
	private void onResultPictureFromCamera(Intent data) {
		if (mUploadeeFromCamera == null
				|| !mUploadeeFromCamera.exists()
				|| mUploadeeFromCamera.length() == 0) {
			Log.w(getClass(), "Unknown Event from Camera");
		} else if (canRegisterNewFile(mUploadeeFromCamera.getName())) {
			getCloudTaskHelper().startUpload(getCurrentDirPath(), this, mUploadeeFromCamera);
		}
	}

	/**
	 * Gallery picking needs mounted external storage because the picked image is copied locally
	 * before upload.
	 */
	void onFolderActionUploadFromGallery() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			ErrorUtil.showToast(
					getActivity(),
					R.string.error_external_storage,
					R.string.error_external_storage_unmounted_code);
			return;
		}
		try {
			startActivityForResult(
					new Intent(Intent.ACTION_PICK)
							.setType("image/*"),
					REQUEST_PICTURE_FROM_GALLERY);
		} catch (ActivityNotFoundException e) {
			// ACTION_PICK

			Log.w(getClass(), "", e);
			Toast
					.makeText(getActivity(), "取り込み可能なアプリがありません", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Resolves a display name for the picked URI and validates it against the current folder. It
	 * then copies the content into a local gallery file and uploads that copy. IOExceptions are
	 * only logged, and the input stream is closed in every case.
	 */
	private void onResultPictureFromGallery(Intent data) {
		InputStream is = null;
		try {
			Uri uri = data.getData();
			ContentResolver resolver = getActivity().getContentResolver();
			String fileName = getContentFileName(resolver, uri);
			if (!canRegisterNewFile(fileName)) {
				return;
			}
			File file = getMediaClient().getFileToUpload(MediaClient.DIRNAME_FOR_GALLERY, fileName);
			if (file == null) {
				ErrorUtil.showToast(
						getActivity(),
						R.string.error_prepare_upload_failed,
						R.string.error_external_storage_unmodifiable_code);
				return;
			}
			is = resolver.openInputStream(uri);
			FileUtil.duplicate(is, file);
			getCloudTaskHelper().startUpload(getCurrentDirPath(), this, file);
		} catch (IOException e) {
			Log.e(getClass(), "", e);
		} finally {
			StreamUtil.closeNoThrow(is);
		}
	}

	private boolean canRegisterNewFile(String fileName) {
		ValidateResult result = CloudTaskHelper.validateNewFileName(getCurrentDirPath(), fileName);
		if (!result.isValid()) {
			Toast.makeText(getActivity(), result.getFirstMessage(getActivity()), Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * For content URIs, the name is taken from the file path in the DATA column. If the query
	 * returns no cursor, no row or throws, it falls back to the URI's last path segment, which is
	 * also used for every other scheme. For example, a file URI ending in "/DCIM/a.jpg" yields
	 * "a.jpg".
	 */
	private static String getContentFileName(ContentResolver resolver, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			Cursor cursor =
					resolver.query(
							uri,
							new String[] { MediaStore.Images.Media.DATA },
							null,
							null,
							null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						String path =
								cursor.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						return new File(path).getName();
					}
				} catch (Exception e) {
					Log.w(CloudCategoryFragment.class, "", e);
				} finally {
					cursor.close();
				}
			}
		}
		List<String> pathSegments = uri.getPathSegments();
		return pathSegments.get(pathSegments.size() - 1);
	}

	void onFolderActionUploadFromStorage() {
		// Read-only mounts are accepted here, unlike camera and gallery, because uploading from
		// storage only reads files.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
			ErrorUtil.showToast(
					getActivity(),
					R.string.error_external_storage,
					R.string.error_external_storage_unmounted_code);
			return;
		}
		// The picker opens in UPLOAD mode at the external storage root and carries the current
		// cloud folder, as path and display path, as the destination.
		String initialPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		startActivityForResult(LocalFilesActivity.createIntent(
				getActivity(),
				ExternalFilesFragment.class,
				new ExternalFilesFragment.ArgumentsBuilder()
						.setPathSegment(
								new PathSegment(initialPath, getString(R.string.source_local_storage)))
						.setUploadDestiny(getCurrentDirPath())
						.setDisplayUploadDestiny(getExplorerContext().getDisplayFullPath())
						.build(),
				initialPath,
				ExplorerMode.UPLOAD),
				REQUEST_UPLOAD_FILE_FROM);
	}

	/**
	 * An empty name or one that fails validation is dropped silently. An existing item with the
	 * same name, ignoring case, blocks creation with a toast. Otherwise a mkdir service task
	 * starts, and its completion broadcast triggers the reload.
	 */
	void onFolderActionMkdir(String dirName) {
		if (TextUtils.isEmpty(dirName) || !canRegisterNewFile(dirName)) {
			return;
		}
		String currentDirPath = getCurrentDirPath();
		String cloudPathToDir = new File(currentDirPath, dirName).getPath();
		// This reads the listing synchronously on the calling thread; see findCloudItemByName.
		FileInfo conflict = findCloudItemByName(currentDirPath, dirName, true);
		if (conflict != null) {
			String title = getString(R.string.error_mkdir_conflict_title);
			String message = getString(R.string.error_mkdir_conflict_message, conflict.name);
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			return;
		}
		startService(CloudTaskIntent
				.createIntentToMkdir(getActivity(), cloudPathToDir));
	}

	@Override
	public void onSortChanged() {
		onRestartLoader();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader id 0 is the only loader here; onRestartLoader restarts the same id.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	protected void onRefresh() {
		// The cached listing for this folder is removed first, so the restarted loader fetches
		// fresh data instead of returning the cached entries.
		CloudFilesDataRepository dr = OzzioCloudApplication.getCloudFilesDataRepository(getActivity().getApplication());
		dr.removeCache(CloudFilesDataRepository.forKeyToRemove(
				getCurrentDirPath(), FileInfo.Type.FOLDER_NORMAL));
		onRestartLoader();
	}

	@Override
	public Loader<List<FileInfo>> onCreateLoader(int id, Bundle args) {
		// The list loader passes false as its flag; findCloudItemByName builds the same loader
		// with true.
		return new CloudFilesLoader(getActivity(), getCurrentDirPath(), false);
	}

	@Override
	public void onLoadFinished(Loader<List<FileInfo>> loader, List<FileInfo> items) {
		try {
			onRefreshComplete();
			// A null list means the load failed. A timeout, as judged by TrashcanLoader.isTimeout,
			// is handled through the sheet helper; any other failure goes to the caretaker's error
			// handling. The adapter and menu are then left unchanged.
			if (items == null) {
				if (TrashcanLoader.isTimeout(loader)) {
					mCloudLoadCaretaker.handleLoadTimeout(getSheetHelper());
				} else {
					mCloudLoadCaretaker.handleLoadError();
				}
				return;
			}
			// The header is added before the adapter is set, so list positions are offset by the
			// header count in the click handlers below.
			addHeaderView();

			if (items.isEmpty()) {
				setEmptyText(getString(R.string.nofile));
			}

			FileInfoItem[] fileInfoItems = new FileInfoItem[items.size()];
			final IconProvider iconProvider = Universe.getInstance().getCloudClient().getIconProvider();
			int pos = 0;
			for (FileInfo item : items) {
				fileInfoItems[pos++] = FileInfoItem.createFromInfo(item, iconProvider);
			}
			final FileInfoAdapter adapter = new FileInfoAdapter(getActivity(), fileInfoItems);
			// The mode handler adjusts the adapter before it is attached, so in move mode the
			// source items are already disabled when the list first draws.
			mModeHandler.onAdapterCreated(adapter);
			setListAdapter(adapter);
			mFileInfoItems = fileInfoItems;

			adapter.setOnItemActionListener(new ExplorerListFragment.OnItemActionListener() {
				@Override
				public void onItemAction(FileInfoItem item, int action) {
					dispatchItemAction(item, action);
				}
			});
			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Disabled rows, such as move sources, ignore taps. The header offset is
					// subtracted to reach the adapter index: with one header, list position 3 is
					// adapter item 2.
					if (!view.isEnabled()) {
						return;
					}
					if (!verifyOnline()) {
						return;
					}
					FileInfoItem item = (FileInfoItem) adapter.getItem(position
							- getListView().getHeaderViewsCount());
					// The four media types open the in-app viewer and a trashcan entry throws. Any
					// other directory type pushes a child listing, and every other file opens in
					// another app.
					switch (item.type) {
					case FILE_PICTURE:
					case FILE_MOVIE:
					case FILE_MUSIC:
					case FILE_DOCUMENT:
						startViewMedia(item);
						break;
					case TRASHCAN:
						throw new IllegalArgumentException();
					default:
						if (item.type.isDir()) {
							startViewFolder(item);
							break;
						}
						startOpenInAnother(item);
						break;
					}
				}
			});
			// Returning true consumes the long press, so the normal click does not also fire.
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					FileInfoItem item = (FileInfoItem) adapter.getItem(position
							- getListView().getHeaderViewsCount());
					getSheetHelper().showFileAction(item, FileActionSheetFragment.createArgs(item));
					return true;
				}
			});

			// The options menu appears only after a successful load, and only if the mode handler
			// allows it.
			setHasOptionsMenu(mModeHandler.hasOptionsMenu());
		} catch (Exception e) {
			PermissionErrorDialog.showErrorDialog = true;
		}
	}

	@Override
	public void onLoaderReset(Loader<List<FileInfo>> loader) {
		// With the loader reset, the adapter and menu are cleared so no stale items stay
		// actionable.
		setHasOptionsMenu(false);
		setListAdapter(null);
	}

	@Override
	public void onFileAction(FileInfoItem item, int action) {
		dispatchItemAction(item, action);
	}

	/**
	 * Shared by the adapter's item actions and the file-action sheet. Each action id is checked by
	 * verifyOnline first, and unknown ids are only logged.
	 */
	void dispatchItemAction(FileInfoItem item, int action) {
		if (!verifyOnline(action)) {
			return;
		}
		switch (action) {
		case R.id.menu_share:
			onItemActionShare(item);
			break;
		case R.id.menu_delete:
			onItemActionDelete(item);
			break;
		case R.id.menu_rename:
			onItemActionRename(item);
			break;
		case R.id.menu_move:
			onItemActionMove(item);
			break;
		case R.id.menu_download:
			onItemActionDownload(item);
			break;
		case R.id.menu_property:
			onItemActionProperty(item);
			break;
		default:
			Log.w(getClass(), "Unknown Action ID:" + action);
		}
	}

	private void onItemActionShare(FileInfoItem item) {
		getSheetHelper().showShareSheet(this, item);
	}

	@Override
	public void onShareLink(FileInfoItem item) {
		startActivity(ActionDispatchActivity.createIntentForShareLink(getActivity(), item));
	}

	@Override
	public void onShareOpenAnother(FileInfoItem item) {
		startShareTask(item, MediaSharePurpose.OPEN_IN_ANOTHER_SEND);
	}

	@Override
	public void onSharePutIntoGallery(FileInfoItem item) {
		startShareTask(item, MediaSharePurpose.ADD_TO_GALLERY);
	}

	/**
	 * Selects the progress and cancel messages for a share task; ADD_TO_GALLERY uses the generic
	 * share strings through the default branches.
	 */
	enum MediaSharePurpose {
		OPEN_IN_ANOTHER_SEND,
		OPEN_IN_ANOTHER_VIEW,
		ADD_TO_GALLERY;

		public int getProgressMessage() {
			switch (this) {
			case OPEN_IN_ANOTHER_SEND:
				return R.string.open_in_another_send_progress_message;
			case OPEN_IN_ANOTHER_VIEW:
				return R.string.open_in_another_view_progress_message;
			default:
				return R.string.share_progress_message;
			}
		}

		public int getCanceledMessage() {
			switch (this) {
			case OPEN_IN_ANOTHER_SEND:
				return R.string.open_in_another_send_canceled_message;
			case OPEN_IN_ANOTHER_VIEW:
				return R.string.open_in_another_view_canceled_message;
			default:
				return R.string.share_canceled_message;
			}
		}
	}

	/**
	 * Ignored while another progress sheet is showing. Cancelling the sheet routes to
	 * onShareTaskCancel.
	 */
	private void startShareTask(FileInfoItem item, MediaSharePurpose purpose) {
		if (mProgress == null) {
			int messageId = purpose.getProgressMessage();
			mProgress = getSheetHelper().showProgress(messageId, new SheetHelper.OnProgressCancelListener() {

				@Override
				public void onProgressCancel() {
					onShareTaskCancel();
				}
			});
			mProgress.setCancelable(true);
			mMediaShareTask = new MediaShareTask(purpose);
			mMediaShareTask.execute(item);
		}
	}

	/**
	 * Fetches a cloud file, from the cache or by download, then copies it into a share area.
	 * onPostExecute hands the copy to another app or the gallery according to the purpose.
	 */
	private class MediaShareTask extends AsyncTask<FileInfoItem, Void, File> {

		/**
		 * Holds the cloud path only while a download is running. notifyCancel, called on the UI
		 * thread, reads it to abort the download from another thread, hence the AtomicReference.
		 */
		private final AtomicReference<String> mPathToDownload;
		private final MediaSharePurpose mPurpose;

		public MediaShareTask(MediaSharePurpose purpose) {
			mPathToDownload = new AtomicReference<String>();
			mPurpose = purpose;
		}

		public MediaSharePurpose getPurpose() {
			return mPurpose;
		}

		/**
		 * getAndSet(null) makes the cancelDownload call happen at most once per download.
		 * cancel(false) does not interrupt the thread, so the background code polls isCancelled
		 * between steps.
		 */
		public void notifyCancel() {
			cancel(false);
			String path = mPathToDownload.getAndSet(null);
			if (path != null) {
				Universe.getInstance().getCloudClient().getCloudFilesHandle().cancelDownload(path);
			}
		}

		@Override
		protected File doInBackground(FileInfoItem... params) {
			FileInfoItem item = params[0];
			MediaClient mediaClient = getMediaClient();
			File download;
			// In media debugging mode the local media path is used directly and nothing is
			// downloaded.
			if (getMediaClient().isDebuggingViewMedia()) {
				download = new File(mediaClient.getMediaFilePath(item));
			} else {
				mPathToDownload.set(item.path);
				download = downloadMediaFile(item);
				mPathToDownload.set(null);
				if (download == null) {
					return null;
				}
			}
			File copy = getMediaClient().copyMediaToShare(download);
			File result;
			// A cancel arriving during the copy discards the result. For ADD_TO_GALLERY the copy
			// is moved into the gallery share folder, and a null target there gives a null result.
			if (isCancelled()) {
				result = null;
			} else {
				switch (mPurpose) {
				case ADD_TO_GALLERY:
					File file = mediaClient.getFileToShare(MediaClient.DIRNAME_FOR_GALLERY, copy.getName());
					if (file != null) {
						copy.renameTo(file);
						result = file;
					} else {
						result = null;
					}
					break;
				default:
					result = copy;
				}
			}
			return result;
		}

		/**
		 * A cache hit skips the download. Otherwise the file is downloaded into the repository's
		 * temp dir and registered in the cache as dstDir/name. Cancellation is checked before and
		 * after the download and after caching. The returned file is the cached content path.
		 */
		private File downloadMediaFile(FileInfoItem item) {
			CloudFilesDataRepository dr = getCloudFilesDataRepository();
			File dstDir = dr.getTempDir();
			CloudFilesHandle cloudFilesHandle =
					Universe.getInstance()
							.getCloudClient()
							.getCloudFilesHandle();
			CloudFilesDataRepository.Key key = CloudFilesDataRepository.forKey(item);

			if (!dr.hasCache(key)) {
				if (isCancelled()) {
					return null;
				}
				cloudFilesHandle.download(item.path, dstDir, null);
				if (isCancelled()) {
					return null;
				}
				boolean result = dr.addCache(key, new File(dstDir, item.name));
				if (!result || isCancelled()) {
					return null;
				}
			}
			String contentPath = dr.getContentPath(key);
			return new File(contentPath);
		}

		@Override
		protected void onPostExecute(File file) {
			// A null or missing file shows the same error toast whatever the purpose.
			dismissProgress();
			if (file == null || !file.exists()) {
				getSheetHelper().showToast(getString(R.string.error_put_into_gallery), getString(R.string.error_storage_failed_code), Toast.LENGTH_LONG);
				return;
			}
			switch (mPurpose) {
			case OPEN_IN_ANOTHER_SEND:
				getMediaClient().openInAnotherApp(file, Intent.ACTION_SEND);
				break;
			case OPEN_IN_ANOTHER_VIEW:
				getMediaClient().openInAnotherApp(file, Intent.ACTION_VIEW);
				break;
			case ADD_TO_GALLERY:
				getMediaClient().addToGallery(file);
				getSheetHelper().showToast(getString(R.string.media_put_into_gallery), Toast.LENGTH_LONG);
				break;
			default:
				throw new UnsupportedOperationException(mPurpose.name());
			}
		}

	}

	/**
	 * Only a running task is cancelled and announced; the purpose is read before the reference is
	 * dropped. mProgress is cleared in every case because the sheet is closing itself.
	 */
	void onShareTaskCancel() {
		if (mMediaShareTask != null
				&& mMediaShareTask.getStatus() == AsyncTask.Status.RUNNING) {
			mMediaShareTask.notifyCancel();
			MediaSharePurpose purpose = mMediaShareTask.getPurpose();
			mMediaShareTask = null;
			Toast.makeText(getActivity(), purpose.getCanceledMessage(), Toast.LENGTH_LONG).show();
		}
		mProgress = null;
	}


	/**
	 * Opens a delete confirmation; on confirmation the sheet helper calls onDeleteOk with the same
	 * path and file number.
	 */
	private void onItemActionDelete(FileInfoItem item) {
		getSheetHelper().showConfirmDelete(item.path, item.file_no);
	}

	@Override
	public void onDeleteOk(String fullPath, BigInteger file_no) {
		startService(CloudTaskIntent
				.createIntentToDispose(getActivity(), fullPath, file_no));
	}

	/**
	 * The whole name is prefilled, but only the part before the last dot is selected. "photo.jpg"
	 * selects "photo", "a.tar.gz" selects "a.tar", and a name without a dot is selected whole.
	 * Result -1 is a cancel and 0 carries the new name.
	 */
	private void onItemActionRename(final FileInfoItem item) {
		final String defaultText = item.name;
		final String selectText = (defaultText.contains(".")) ?
				defaultText.substring(0, defaultText.lastIndexOf('.')) : defaultText;
		showSheet(
				InputSheetFragment.class,
				InputSheetFragment.createArgs("ファイル名の変更", defaultText, selectText),
				"rename",
				new OnSheetItemSelectListener() {

					@Override
					public void onSheetItemSelect(int resultCode, Bundle resultData) {
						switch (resultCode) {
						case -1:
							break;
						case 0:
							onRenameOk(item, resultData.getString("text"));
							break;
						default:
							Log.w(getClass(), "Unknown ResultCode:" + resultCode);
						}
					}
				});
	}

	/**
	 * The parent path is the item path up to its last separator, so "/a/b/c.txt" gives "/a/b". A
	 * case-insensitive match on the item itself does not count as a conflict, so a change of
	 * letter case alone goes ahead.
	 */
	void onRenameOk(FileInfoItem item, String cloudNameNew) {
		if (!canRegisterNewFile(cloudNameNew)) {
			return;
		}
		String cloudPathParent = item.path.substring(0, item.path.lastIndexOf(File.separatorChar));
		Log.d(CloudCategoryFragment.class, "parentPath=\"" + cloudPathParent + "\"");
		FileInfo conflict = findCloudItemByName(cloudPathParent, cloudNameNew, true);
		if (conflict != null
				&& !conflict.path.equals(item.path)) {
			// A conflicting file with up_ok_flag 0 is removed by a dispose-and-burn task, started
			// before the rename task. A conflict with any other item only shows a toast and
			// cancels the rename.
			if (conflict.up_ok_flag == 0 && !conflict.type.isDir()) {
				startService(CloudTaskIntent
						.createIntentToDisposeAndBurn(getActivity(), conflict.path, conflict.file_no));
				startService(CloudTaskIntent
						.createIntentToRename(getActivity(), item.path, cloudNameNew));
				return;
			}
			String title = getString(R.string.error_rename_conflict_title);
			String message = getString(R.string.error_rename_conflict_message, conflict.name);
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
			return;
		}
		startService(CloudTaskIntent
				.createIntentToRename(getActivity(), item.path, cloudNameNew));
	}

	private void onItemActionMove(FileInfoItem item) {
		startActivity(
				CloudSelectDestinyActivity.createIntent(
						getActivity(),
						item.path));
	}

	/**
	 * Opens a local folder picker in DOWNLOAD mode at the external storage root; an OK result
	 * reaches onDownloadStarted.
	 */
	private void onItemActionDownload(FileInfoItem item) {
		String initialPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		startActivityForResult(LocalFilesActivity.createIntent(
				getActivity(),
				ExternalFilesForDownloadFragment.class,
				new ExternalFilesForDownloadFragment.ArgumentsBuilder()
						.setPathSegment(
								new PathSegment(initialPath, getString(R.string.source_local_storage)))
						.setDownloadFilePath(item.path)
						.build(),
				initialPath,
				ExplorerMode.DOWNLOAD),
				REQUEST_DOWNLOAD_FILE_TO);
	}

	@Override
	public void onDownloadStarted() {
		// The progress menu can be shown only when hosted by ExplorerActivity; other hosts get no
		// feedback.
		if (getActivity() instanceof ExplorerActivity) {
			((ExplorerActivity) getActivity()).showSecondaryMenu();
		}
	}

	@Override
	public void onDownloadStartError() {
		// NOP
	}

	private void onItemActionProperty(FileInfoItem item) {
		getSheetHelper().showProperty(item);
	}

	void startViewFolder(FileInfoItem item) {
		// The child segment carries only the folder name and no label; the pushed instance lists
		// that folder.
		pushFragment(
				CloudCategoryFragment.class,
				new ArgumentsBuilder()
						.setPathSegment(new PathSegment(item.name, null))
						.getRaw(),
				"folder");
	}

	void startOpenInAnother(FileInfoItem item) {
		startShareTask(item, MediaSharePurpose.OPEN_IN_ANOTHER_VIEW);
	}

	/**
	 * Directories return at once and unknown file types show a toast. Debug mode opens local files
	 * without progress. Otherwise a temp dir is required, and the task starts only if no progress
	 * sheet is showing, over all loaded items.
	 */
	void startViewMedia(FileInfoItem item) {
		if (item.type.isDir()) {
			return;
		}
		if (item.type == FileInfo.Type.FILE_UNKNOWN) {
			// Precondition failed
			Toast.makeText(getActivity(), R.string.error_media_unknown, Toast.LENGTH_LONG).show();
			return;
		}
		if (getMediaClient().isDebuggingViewMedia()) {
			MediaViewerContext mvc = createMediaViewerContextForDebug(item);
			if (mvc != null) {
				startActivityForResult(MediaActivity.createIntent(getActivity(), mvc), REQUEST_DOWNLOAD_FILE_TO);
			}
			return;
		}

		if (mProgress == null) {
			CloudFilesDataRepository dr = getCloudFilesDataRepository();
			File tempDir = dr.getTempDir();
			if (tempDir == null) {
				// external storage unmodifiable
				ErrorUtil.showToast(
						getActivity(),
						R.string.error_media_view_failed,
						R.string.error_external_storage_unmodifiable_code);
				return;
			}

			mProgress =
					getSheetHelper()
							.showProgress(
									R.string.media_view_progress_message,
									new SheetHelper.OnProgressCancelListener() {

										@Override
										public void onProgressCancel() {
											onViewTaskCanceled();
										}
									});
			mProgress.setCancelable(true);
			mMediaViewTask = new MediaViewTask(item, tempDir);
			mMediaViewTask.execute(mFileInfoItems);
		}
	}

	/**
	 * Mirrors onShareTaskCancel: cancels and announces only a running task, and always clears
	 * mProgress.
	 */
	void onViewTaskCanceled() {
		if (mMediaViewTask != null
				&& mMediaViewTask.getStatus() == AsyncTask.Status.RUNNING) {
			mMediaViewTask.notifyCancel();
			mMediaViewTask = null;
			Toast.makeText(getActivity(), R.string.media_view_canceled_message, Toast.LENGTH_LONG).show();
		}
		mProgress = null;
	}

	/**
	 * Filters the loaded items to the initial item's type and locates the initial item. It then
	 * prefetches uncached files around it, and stores the list and position for onPostExecute,
	 * which runs on the UI thread after this method returns.
	 */
	private class MediaViewTask extends AsyncTask<FileInfoItem, Void, Throwable> {

		private final FileInfoItem mInitialItem;
		private final File mDownloadDir;

		private final AtomicReference<String> mPathToDownload;
		private FileInfoItem[] mMediaFiles;
		private int mInitialPosition;

		public MediaViewTask(FileInfoItem initialItem, File downloadDir) {
			this.mPathToDownload = new AtomicReference<String>();
			this.mInitialItem = initialItem;
			this.mDownloadDir = downloadDir;
		}

		public void notifyCancel() {
			cancel(false);
			String path = mPathToDownload.getAndSet(null);
			if (path != null) {
				Universe.getInstance().getCloudClient().getCloudFilesHandle().cancelDownload(path);
			}
		}

		@Override
		protected Throwable doInBackground(FileInfoItem... params) {
			CloudFilesDataRepository dr = getCloudFilesDataRepository();
			List<FileInfoItem> collected = FileInfoItem.collectFiles(params, mInitialItem.type);
			FileInfoItem[] mediaFiles = collected.toArray(new FileInfoItem[collected.size()]);
			int initialPosition = FileInfoItem.findByPath(mediaFiles, mInitialItem);
			// If the initial item is not among the collected files, an error is returned and the
			// viewer is not opened.
			if (initialPosition < 0) {
				return new IllegalArgumentException("Invalid Params");
			}
			try {
				CloudFilesHandle cloudFilesHandle =
						Universe.getInstance()
								.getCloudClient()
								.getCloudFilesHandle();

				// Initial, Prev, Next の順でファイル取得を試みる。
				// 合計 1MB までキャッシュに無いファイルを取得する
				List<Integer> positionList = new ArrayList<Integer>();
				positionList.add(initialPosition);
				if (initialPosition > 0) {
					positionList.add(initialPosition - 1);
				}
				if (initialPosition < mediaFiles.length - 1) {
					positionList.add(initialPosition + 1);
				}
				// Only newly downloaded bytes count, and the limit is checked after each file, so
				// the initial file is always fetched and the file that crosses the limit still
				// completes. With the initial item at index 3 of 5, the order is 3, 2, 4; if file
				// 3 alone is 2 MB, 2 and 4 are skipped.
				long total = 0;
				for (int position : positionList) {
					if (isCancelled()) {
						return null;
					}
					FileInfoItem item = mediaFiles[position];
					CloudFilesDataRepository.Key key = CloudFilesDataRepository.forKey(item);
					if (!dr.hasCache(key)) {
						mPathToDownload.set(item.path);
						cloudFilesHandle.download(item.path, mDownloadDir, null);
						mPathToDownload.set(null);
						boolean result = dr.addCache(key, new File(mDownloadDir, item.name));
						if (!result) {
							return new RuntimeException("Caching Failed!");
						}
						total += item.size;
					}
					if (total >= 1048576L) {
						break;
					}
				}
			} catch (Throwable e) {
				// Failures are returned instead of thrown, so onPostExecute can show a toast.
				return e;
			}
			mInitialPosition = initialPosition;
			mMediaFiles = mediaFiles;
			return null;
		}

		@Override
		protected void onPostExecute(Throwable result) {
			// The progress sheet is closed first. An error is logged and toasted; otherwise the
			// viewer opens at the computed position.
			dismissProgress();
			if (result != null) {
				Log.e(getClass(), "", result);
				ErrorUtil.showToast(getActivity(), R.string.error_media_view_failed, R.string.error_other_code);
			} else {
				MediaViewerContext mvc = createMediaViewerContext(mInitialPosition, mMediaFiles);
				if (mvc != null) {
					startActivityForResult(MediaActivity.createIntent(getActivity(), mvc), REQUEST_DOWNLOAD_FILE_TO);
				}
			}
		}
	}

	/**
	 * Safe to call repeatedly; it acts only while a sheet is showing.
	 */
	void dismissProgress() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	CloudFilesDataRepository getCloudFilesDataRepository() {
		return OzzioCloudApplication.getCloudFilesDataRepository(getActivity().getApplication());
	}

	/**
	 * The viewer fragment class comes from the initial item's type. Each item gets one argument
	 * Bundle, in list order, holding its name and local media path, and the file infos are
	 * attached as well.
	 */
	MediaViewerContext createMediaViewerContext(int initialPosition, FileInfoItem... items) {
		Class<? extends MediaFragment> fragmentClass = getFragmentByType(items[initialPosition].type);
		Bundle[] argses = new Bundle[items.length];
		MediaClient mediaClient = getMediaClient();
		int pos = 0;
		for (FileInfoItem item : items) {
			Bundle args =
					MediaFragment.createArgs(
							item.name,
							mediaClient.getMediaFilePath(item));
			argses[pos++] = args;
		}
		MediaViewerContext mvc =
				new MediaViewerContext.Builder(fragmentClass)
						.addArguments(argses)
						.setDirPath(getCurrentDirPath())
						.setInitialPosition(initialPosition)
						.addFileInfo(items)
						.build();
		return mvc;
	}

	/**
	 * Maps each of the four media types to its viewer fragment; any other type throws
	 * IllegalArgumentException.
	 */
	private Class<? extends MediaFragment> getFragmentByType(FileInfo.Type type) {
		Class<? extends MediaFragment> fragmentClass = null;
		switch (type) {
		case FILE_DOCUMENT:
			fragmentClass = DocumentFragment.class;
			break;
		case FILE_MOVIE:
			fragmentClass = VideoFragment.class;
			break;
		case FILE_MUSIC:
			fragmentClass = AudioFragment.class;
			break;
		case FILE_PICTURE:
			fragmentClass = PictureFragment.class;
			break;
		default:
			throw new IllegalArgumentException();
		}
		return fragmentClass;
	}

	/**
	 * Debug variant built from mFileInfoItems, using createArgsForDebug, and with no file infos
	 * attached. The initial position is found by path among the collected files.
	 */
	private MediaViewerContext createMediaViewerContextForDebug(FileInfoItem initialItem) {
		Class<? extends MediaFragment> fragmentClass = getFragmentByType(initialItem.type);

		List<FileInfoItem> files = FileInfoItem.collectFiles(mFileInfoItems, initialItem.type);

		Bundle[] argses = new Bundle[files.size()];
		MediaClient mediaClient = getMediaClient();
		int pos = 0;
		for (FileInfoItem item : files) {
			Bundle args =
					MediaFragment.createArgsForDebug(
							item.name,
							mediaClient.getMediaFilePath(item));
			argses[pos++] = args;
		}
		MediaViewerContext mvc =
				new MediaViewerContext.Builder(fragmentClass)
						.addArguments(argses)
						.setDirPath(getCurrentDirPath())
						.setInitialPosition(
								FileInfoItem.findByPath(
										files.toArray(new FileInfoItem[files.size()]),
										initialItem))
						.build();
		return mvc;
	}


	@Override
	public void onRestartLoader() {
		// The menu is disabled until the reload succeeds, and an active multi-select is ended with
		// a toast because the list it refers to is about to change.
		setHasOptionsMenu(false);
		if (finishCollectMode()) {
			Toast.makeText(getActivity(), "更新が通知されたので複数選択を終了します", Toast.LENGTH_SHORT).show();
		}
		Log.d(getClass(), "Restart");
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onUploadStarted() {
		if (getActivity() instanceof ExplorerActivity) {
			((ExplorerActivity) getActivity()).showSecondaryMenu();
		}
	}

	@Override
	public void onUploadStartError() {
		// NOP
	}

	/**
	 * Reloads only when a finished task changed the folder on screen. Upload compares its target
	 * folder directly; mkdir, dispose, rename and dispose-and-burn compare the parent of their
	 * path; move checks both the source's parent and the destination. For example, mkdir of
	 * "/a/New" while "/a" is shown gives parent "/a", so the list reloads.
	 */
	private class TaskStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CloudTaskIntent.ACTION_TASK_STATE_CHANGED.equals(action)) {
				String taskAction = intent.getStringExtra(CloudTaskIntent.EXTRA_TASK_ACTION);
				String cloudPathToDir;
				String shownDir;
				if (CloudTaskIntent.ACTION_UPLOAD.equals(taskAction)) {
					cloudPathToDir = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_DIR);
					shownDir = getCurrentDirPath();
					if (cloudPathToDir.equals(shownDir)) {
						onRestartLoader();
					}
				} else if (CloudTaskIntent.ACTION_MKDIR.equals(taskAction)) {
					cloudPathToDir = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_DIR);
					shownDir = getCurrentDirPath();
					String parentDir = new File(cloudPathToDir).getParent();
					if (parentDir.equals(shownDir)) {
						onRestartLoader();
					}
				} else if (CloudTaskIntent.ACTION_DISPOSE.equals(taskAction)) {
					String dirPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
					shownDir = getCurrentDirPath();
					String parentDir = new File(dirPath).getParent();
					if (parentDir.equals(shownDir)) {
						onRestartLoader();
					}
				} else if (CloudTaskIntent.ACTION_MOVE.equals(taskAction)) {
					String dirPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
					String dstPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH_TO_DIR);
					shownDir = getCurrentDirPath();
					String parentDir = new File(dirPath).getParent();
					if (parentDir.equals(shownDir) || dstPath.equals(shownDir)) {
						onRestartLoader();
					}
				} else if (CloudTaskIntent.ACTION_RENAME.equals(taskAction)) {
					String dirPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
					shownDir = getCurrentDirPath();
					String parentDir = new File(dirPath).getParent();
					if (parentDir.equals(shownDir)) {
						onRestartLoader();
					}
				} else if (CloudTaskIntent.ACTION_DISPOSEANDBURN.equals(taskAction)) {
					String dirPath = intent.getStringExtra(CloudTaskIntent.EXTRA_CLOUD_PATH);
					shownDir = getCurrentDirPath();
					String parentDir = new File(dirPath).getParent();
					if (parentDir.equals(shownDir)) {
						onRestartLoader();
					}
				}
				if (getAbortBroadcast()) {
					abortBroadcast();
				}
			}
		}
	}

	@Override
	protected void onCreateCollectModeMenu(MenuInflater inflater, Menu menu) {
		// Inflates the menu shown while items are being multi-selected.
		inflater.inflate(R.menu.fragment_cloudcategory_collect, menu);
	}

	@Override
	protected boolean onCollectModeMenuItemSelected(MenuItem menuItem) {
		// Unknown ids return false so the superclass behaviour is kept; each action returns false
		// when it refuses to run.
		boolean result;
		switch (menuItem.getItemId()) {
		case R.id.menu_delete:
			result = onCollectionActionDelete(getCheckedItems());
			break;
		case R.id.menu_move:
			result = onCollectionActionMove(getCheckedItems());
			break;
		case R.id.menu_download:
			result = onCollectionActionDownload(getCheckedItems());
			break;
		default:
			result = false;
		}
		return result;
	}

	/**
	 * An empty selection is refused with a toast; otherwise a confirmation sheet gets parallel
	 * arrays of paths and file numbers.
	 */
	private boolean onCollectionActionDelete(List<FileInfoItem> checkedItems) {
		if (checkedItems.isEmpty()) {
			Toast.makeText(getActivity(), R.string.collection_no_checked, Toast.LENGTH_LONG).show();
			return false;
		}
		getSheetHelper().showConfirmDeleteCollection(itemsToPaths(checkedItems), itemsToFileNos(checkedItems));
		return true;
	}

	/**
	 * Moves all checked paths at once through the destination picker; an empty selection is
	 * refused.
	 */
	private boolean onCollectionActionMove(List<FileInfoItem> checkedItems) {
		if (checkedItems.isEmpty()) {
			Toast.makeText(getActivity(), R.string.collection_no_checked, Toast.LENGTH_LONG).show();
			return false;
		}
		startActivity(
				CloudSelectDestinyActivity.createIntentForMultple(
						getActivity(),
						itemsToPaths(checkedItems)));
		return true;
	}

	/**
	 * An empty selection is refused, and so is any selection holding a directory, since only files
	 * are downloaded. The rest go to the local picker in DOWNLOAD mode.
	 */
	private boolean onCollectionActionDownload(List<FileInfoItem> checkedItems) {
		if (checkedItems.isEmpty()) {
			Toast.makeText(getActivity(), R.string.collection_no_checked, Toast.LENGTH_LONG).show();
			return false;
		}
		for (FileInfoItem item : checkedItems) {
			if (item.type.isDir()) {
				Toast.makeText(getActivity(),
						getString(R.string.collection_contains_dir,
								getString(R.string.cloudtask_name_download)),
						Toast.LENGTH_LONG).show();
				return false;
			}
		}
		String[] downloadePathes = itemsToPaths(checkedItems);
		String initialPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		startActivityForResult(LocalFilesActivity.createIntent(
				getActivity(),
				ExternalFilesForDownloadFragment.class,
				new ExternalFilesForDownloadFragment.ArgumentsBuilder()
						.setPathSegment(
								new PathSegment(initialPath, getString(R.string.source_local_storage)))
						.setDownloadFilePath(downloadePathes)
						.build(),
				initialPath,
				ExplorerMode.DOWNLOAD),
				REQUEST_DOWNLOAD_FILE_TO);
		return true;
	}

	/**
	 * Starts one dispose task per path, pairing fullPaths and file_nos by index, so both arrays
	 * must have the same length.
	 */
	@Override
	public void onDeleteCollectionOk(String[] fullPaths, BigInteger[] file_nos) {
		int pos = 0;
		for (String path : fullPaths) {
			startService(CloudTaskIntent.createIntentToDispose(getActivity(), path, file_nos[pos++]));
		}
	}

	/**
	 * Loads the folder listing synchronously on the calling thread through the loader's
	 * loadInBackground. It returns the first entry whose name matches, ignoring case when asked,
	 * or null when none matches.
	 */
	private FileInfo findCloudItemByName(String dirPath, String nameToFind, boolean ignoreCase) {
		Log.d(CloudCategoryFragment.class, "findCloudItemByName() dirPath=\"" + dirPath
				+ "\", nameToFind=\"" + nameToFind
				+ "\", ignoreCase=" + ignoreCase);
		List<FileInfo> files = new CloudFilesLoader(getActivity(), dirPath, true).loadInBackground();
		if (ignoreCase) {
			for (FileInfo file : files) {
				if (file.name.compareToIgnoreCase(nameToFind) == 0) {
					Log.d(CloudCategoryFragment.class, "findCloudItemByName() return file_no=" + file.file_no);
					return file;
				}
			}
		} else {
			for (FileInfo file : files) {
				if (file.name.compareTo(nameToFind) == 0) {
					Log.d(CloudCategoryFragment.class, "findCloudItemByName() return file_no=" + file.file_no);
					return file;
				}
			}
		}
		Log.d(CloudCategoryFragment.class, "findCloudItemByName() return null");
		return null;
	}

	/**
	 * After permission is granted, the cached listing is dropped and reloaded through onRefresh.
	 */
	@Override
	public void onPermitSuccess() {
		onRefresh();
	}
}

/*
 * Asks the user to confirm cancelling one cloud download or upload, reading the action and path
 * from the arguments built by createArgs. Choice 0 cancels the transfer through the cloud files
 * handle. Every choice then finishes the hosting activity. An action other than download or upload
 * makes getTaskName throw an IllegalArgumentException before the sheet is shown.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.os.Bundle;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;

public class CloudTaskCancelFragment extends SheetOwnerFragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);

		// These keys must match the ones written by createArgs.
		String task = getArguments().getString("task.action");
		String path = getArguments().getString("cloudPathToFile");
		final CloudTaskCanceler cloudTaskCanceler = new CloudTaskCanceler(task, path);
		String taskName = cloudTaskCanceler.getTaskName();
		getSheetHelper().showConfirmCloudTaskCancel(path, taskName, new OnSheetItemSelectListener() {
			@Override
			public void onSheetItemSelect(int resultCode, Bundle resultData) {
				switch (resultCode) {
				case 0:
					cloudTaskCanceler.cancel();
					break;

				default:
					break;
				}
				// The activity closes after any choice, whether or not the cancel ran.
				getActivity().finish();
			}
		});
	}

	private class CloudTaskCanceler {
		private final String mCloudTaskAction;
		private final String mCloudPathToFile;

		public CloudTaskCanceler(String task, String path) {
			mCloudTaskAction = task;
			mCloudPathToFile = path;
		}

		public String getTaskName() {
			// Only the download and upload actions have a label; any other action throws, so the
			// sheet is never shown for it.
			if (CloudTaskIntent.ACTION_DOWNLOAD.equals(mCloudTaskAction)) {
				return getString(R.string.cloudtask_name_download);
			} else if (CloudTaskIntent.ACTION_UPLOAD.equals(mCloudTaskAction)) {
				return getString(R.string.cloudtask_name_upload);
			} else {
				throw new IllegalArgumentException(mCloudTaskAction);
			}
		}

		public void cancel() {
			// This uses the same action dispatch as getTaskName, so an action that gets a label
			// here also gets a cancel call.
			if (CloudTaskIntent.ACTION_DOWNLOAD.equals(mCloudTaskAction)) {
				Universe.getInstance().getCloudClient().getCloudFilesHandle()
					.cancelDownload(mCloudPathToFile);
			} else if (CloudTaskIntent.ACTION_UPLOAD.equals(mCloudTaskAction)) {
				Universe.getInstance().getCloudClient().getCloudFilesHandle()
					.cancelUpload(mCloudPathToFile);
			} else {
				throw new IllegalArgumentException(mCloudTaskAction);
			}
		}
	}

	public static Bundle createArgs(String task, String path) {
		return new BundleBuilder()
			.putString("task.action", task)
			.putString("cloudPathToFile", path)
			.build();
	}
}

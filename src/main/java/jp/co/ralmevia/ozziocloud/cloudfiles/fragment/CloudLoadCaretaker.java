/*
 * Handles load timeouts and load errors for a fragment, which the constructor requires to
 * implement OnRestartLoaderListener. A timeout posts a retry sheet named with the load; choice 0
 * restarts the loader, and any other choice opens the home screen. An error shows a long toast,
 * then posts a pop of the fragment back stack.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import jp.co.ralmevia.ozziocloud.HomeActivity;
import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;

class CloudLoadCaretaker {
	public static interface OnRestartLoaderListener {
		void onRestartLoader();
	}

	final Fragment mFragment;
	final String mName;

	public CloudLoadCaretaker(Fragment fragment, int nameId) {
		// This check means the cast in onLoadTimeout cannot fail later.
		if (!(fragment instanceof OnRestartLoaderListener)) {
			throw new IllegalArgumentException();
		}

		mFragment = fragment;
		// The name is resolved once here and reused in both the retry sheet and the error toast.
		mName = fragment.getString(nameId);
	}

	public void handleLoadTimeout(final SheetHelper sheetHelper) {
		// Posting moves the sheet to a later message on the current thread's looper instead of
		// showing it during the caller's work.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				onLoadTimeout(sheetHelper);
			}
		});
	}

	void onLoadTimeout(SheetHelper sheetHelper) {
		sheetHelper.showConfirmRetry(mName, new OnSheetItemSelectListener() {
			@Override
			public void onSheetItemSelect(int which, Bundle args) {
				switch (which) {
				case 0:
					OnRestartLoaderListener l = (OnRestartLoaderListener) mFragment;
					l.onRestartLoader();
					break;

				default:
					mFragment.startActivity(HomeActivity.createIntentForBackToHome(mFragment.getActivity()));
					break;
				}
			}
		});
	}

	public void handleLoadError() {
		Toast.makeText(mFragment.getActivity(), mFragment.getString(R.string.error_cloudtask_load, mName), Toast.LENGTH_LONG).show();

		// post to pop back stack after finish fragment transaction
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mFragment.getFragmentManager().popBackStack();
			}
		});
	}
}

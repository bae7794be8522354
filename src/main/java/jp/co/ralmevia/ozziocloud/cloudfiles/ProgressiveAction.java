/*
 * Names the two kinds of transfer a tracked file can be in, and getTitle turns each into its
 * localized title from string resources.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.R;

public enum ProgressiveAction {

	UPLOAD, DOWNLOAD;

	public String getTitle(Context context) {
		String title;
		switch (this) {
		case UPLOAD:
			title = context.getString(R.string.cloudtask_name_upload);
			break;
		case DOWNLOAD:
			title = context.getString(R.string.cloudtask_name_download);
			break;
		default:
			throw new UnsupportedOperationException();
		}
		return title;
	}
}

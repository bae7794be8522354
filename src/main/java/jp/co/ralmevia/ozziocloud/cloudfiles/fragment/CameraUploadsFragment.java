/*
 * Each time the fragment resumes, it builds a camera-upload intent and starts that service, on top
 * of the category listing it inherits.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.fragment;

import android.content.Intent;

import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;

/**
 * カメラからのアップロードファイル表示
 *
 */
public class CameraUploadsFragment extends CloudCategoryFragment {
    @Override
    public void onResume() {
        super.onResume();

    	Intent startedIntent = MediaTaskIntent.createIntentForCameraUpload(getActivity());
    	startService(startedIntent);
    }
}

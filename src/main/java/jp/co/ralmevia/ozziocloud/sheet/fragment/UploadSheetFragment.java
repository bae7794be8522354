/*
 * A bottom sheet offering upload sources: gallery, camera and external storage. One shared
 * listener maps the tapped view to a RESULT_UPLOAD_FROM_* code, passes it to notifyResult and then
 * dismisses the sheet. The camera option is hidden when the device reports no camera, so the
 * camera code is only sent on devices that have one.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.hardware.CameraEquipment;

public class UploadSheetFragment extends SheetFragment {
    /**
     * These values are passed to notifyResult as the result code, and the caller tells the chosen
     * source by them.
     */
    public static final int RESULT_UPLOAD_FROM_EXTERNALSTORAGE = 0;
    public static final int RESULT_UPLOAD_FROM_PROVIDER = 1;
    public static final int RESULT_UPLOAD_FROM_CAMERA = 2;
    public static final int RESULT_UPLOAD_FROM_GALLERY = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_upload_sheet, container, false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resultCode;

                switch (v.getId()) {
                case R.id.upload_sheet_from_gallery:
                    resultCode = RESULT_UPLOAD_FROM_GALLERY;
                    break;

                case R.id.upload_sheet_from_camera:
                    resultCode = RESULT_UPLOAD_FROM_CAMERA;
                    break;

                case R.id.upload_sheet_from_externalstorage:
                    resultCode = RESULT_UPLOAD_FROM_EXTERNALSTORAGE;
                    break;

                default:
                    // Only the three views given this listener reach the switch, so this branch
                    // runs only if some other view is wired to it.
                    throw new RuntimeException("Unknown View ID");
                }

                notifyResult(resultCode, null);
                dismiss();
            }
        };

        // With GONE, the hidden camera row takes no layout space and never receives the listener.
        if (new CameraEquipment(getActivity()).hasCamera()) {
            v.findViewById(R.id.upload_sheet_from_camera).setOnClickListener(listener);

        } else {
            v.findViewById(R.id.upload_sheet_from_camera).setVisibility(View.GONE);
        }

        v.findViewById(R.id.upload_sheet_from_gallery).setOnClickListener(listener);
        v.findViewById(R.id.upload_sheet_from_externalstorage).setOnClickListener(listener);

        return v;
    }
}

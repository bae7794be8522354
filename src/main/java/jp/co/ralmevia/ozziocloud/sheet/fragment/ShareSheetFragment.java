/*
 * Presents up to three share actions and reports the tapped one as a result code before closing.
 * The share link is shown according to a contract permission check, and the gallery and
 * open-another actions according to the createArgs flags.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.ContractPermissionHelper;

public class ShareSheetFragment extends SheetFragment {

	public static final int RESULT_SHARE_LINK = 0;
	public static final int RESULT_PUTINTO_GALLERY = 1;
	public static final int RESULT_OPEN_ANOTHER = 2;
	private static final String ARG_ENABLE_GALLERY = "enableGallery";
	private static final String ARG_ENABLE_OPEN_ANOTHER = "enableOpenAnother";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_share_sheet, container, false);

		// Maps the tapped view's ID to a result code, and an unlisted ID throws. Because the
		// result is notified before dismiss, the notified flag is already set and the base class
		// sends no cancel afterwards.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resultCode;
				switch(v.getId()) {
				case R.id.share_sheet_share_link:
					resultCode = RESULT_SHARE_LINK;
					break;
				case R.id.share_sheet_putinto_gallery:
					resultCode = RESULT_PUTINTO_GALLERY;
					break;
				case R.id.share_sheet_open_another:
					resultCode = RESULT_OPEN_ANOTHER;
					break;
				default:
					throw new RuntimeException("Unknown View ID");
				}
				notifyResult(resultCode, null);
				dismiss();
			}
		};

		Bundle args = getArguments();

		// The share-link action gets its listener only when the contract allows it; otherwise it
		// is hidden.
		if(!ContractPermissionHelper.newInstance().isEnabledShareLink()){
			rootView.findViewById(R.id.share_sheet_share_link).setVisibility(View.GONE);
		}else{
			View shareLink = rootView.findViewById(R.id.share_sheet_share_link);
			shareLink.setOnClickListener(onClickListener);
		}

		View openAnother = rootView.findViewById(R.id.share_sheet_open_another);
		openAnother.setOnClickListener(onClickListener);
		// A missing flag reads as false, so the action stays hidden unless createArgs set it.
		openAnother.setVisibility(args.getBoolean(ARG_ENABLE_OPEN_ANOTHER)
				? View.VISIBLE
				: View.GONE);

		View putinGallery = rootView.findViewById(R.id.share_sheet_putinto_gallery);
		putinGallery.setOnClickListener(onClickListener);
		putinGallery.setVisibility(args.getBoolean(ARG_ENABLE_GALLERY)
				? View.VISIBLE
				: View.GONE);

		return rootView;
	}


	public static Bundle createArgs(boolean isEnableGallery, boolean isEnableOpenAnother) {
		return new BundleBuilder()
							.putBoolean(ARG_ENABLE_GALLERY, isEnableGallery)
							.putBoolean(ARG_ENABLE_OPEN_ANOTHER, isEnableOpenAnother)
						.build();
	}


}

/*
 * Shows a single-choice dialog of restore entries passed in the fragment arguments and reports the
 * entry the user settles on. Callers build the arguments with a createArgs overload and may add a
 * preselected position with withDefaultIndex. The result, RESULT_OK with KEY_SELECTED_INDEX, goes
 * out through the SheetFragment result path.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.settings.data.SettingsRestoreEntry;

public class RestorationSelectSheetFragment extends SheetFragment implements
		DialogInterface.OnClickListener {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_CANDIDATES = "candidates";
	private static final String ARG_DEFAULT_INDEX = "index";

	public static final String KEY_SELECTED_INDEX = "selectedIndex";

	public static final int RESULT_OK = 0;

	/**
	 * Position of the currently chosen entry. It is seeded from the arguments and overwritten by
	 * each item tap until OK is pressed.
	 */
	private int mCandidateIndex;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Bundle args = getArguments();

		String title = args.getString(ARG_TITLE);
		SettingsRestoreEntry[] candidates = (SettingsRestoreEntry[])args.getParcelableArray(ARG_CANDIDATES);

		ArrayAdapter<SettingsRestoreEntry> adapter = new ArrayAdapter<SettingsRestoreEntry>(getActivity(),
				android.R.layout.simple_list_item_single_choice, candidates);

		// Bundle.getInt yields 0 when withDefaultIndex was never applied, so the first entry
		// starts selected.
		mCandidateIndex = args.getInt(ARG_DEFAULT_INDEX);

		return new AlertDialog.Builder(getActivity()).setTitle(title)
				.setSingleChoiceItems(adapter, mCandidateIndex, this)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Item taps arrive with which as the list position (0 and up), while the button constants
		// are negative, so item taps land in default. Tapping the third entry and then OK reports
		// selectedIndex 2.
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			// No break: after notifying, control falls into the negative case, so both buttons
			// dismiss.
			notifyResult(RESULT_OK, new BundleBuilder().putInt(KEY_SELECTED_INDEX, mCandidateIndex).build());
		case DialogInterface.BUTTON_NEGATIVE:
			dismiss();
			break;

		default:
			mCandidateIndex = which;
			break;
		}
	}

	public static Bundle createArgs(String title, String message,
			List<SettingsRestoreEntry> entryList) {
		return new BundleBuilder()
				.putString(ARG_TITLE, title)
				.putString(ARG_MESSAGE, message)
				.putParcelableArray(ARG_CANDIDATES,
						entryList.toArray(new SettingsRestoreEntry[entryList.size()]))
				.build();
	}

	public static Bundle createArgs(Context context, int title, int message,
			List<SettingsRestoreEntry> entryList) {
		return new BundleBuilder()
				.putString(ARG_TITLE, context.getString(title))
				.putString(ARG_MESSAGE, context.getString(message))
				.putParcelableArray(ARG_CANDIDATES,
						entryList.toArray(new SettingsRestoreEntry[entryList.size()]))
				.build();
	}

	/**
	 * Writes into the given Bundle and returns it, so it can wrap a createArgs call directly.
	 */
	public static Bundle withDefaultIndex(Bundle args, int index) {
		args.putInt(ARG_DEFAULT_INDEX, index);
		return args;
	}

}

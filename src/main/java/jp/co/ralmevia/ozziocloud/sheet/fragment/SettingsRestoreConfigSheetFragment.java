/*
 * Lets the user choose which settings categories to restore from the folders found in a backup,
 * with every category checked at first. createArgs stores each folder's category ordinal, and
 * onCreateDialog maps those ordinals back to display names. OK returns the checked flags under
 * DATA_SELECTED_ITEMS, in the same order as the folders.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import jp.co.ralmevia.ozziocloud.core.util.EnumUtil;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.settings.SettingsCategory;
import jp.co.ralmevia.ozziocloud.settings.cloud.SettingsFolder;

public class SettingsRestoreConfigSheetFragment extends SheetFragment
		implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {

	private static final String ARG_CATEGORIES = "categories";

	public static final int RESULT_OK = 0;
	public static final String DATA_SELECTED_ITEMS = "selectedItems";

	/**
	 * One flag per listed category. The same array is handed to the dialog as its initial state
	 * and is updated on each check change.
	 */
	private boolean[] mCheckedItems;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int[] categoryOrdinals = getArguments().getIntArray(ARG_CATEGORIES);
		CharSequence[] items = new CharSequence[categoryOrdinals.length];

		SettingsCategory[] categoryValues = SettingsCategory.values();
		int index = 0;
		for(int ordinal : categoryOrdinals) {
			items[index++] = EnumUtil.getEnumValueByOrdinal(categoryValues, ordinal, null).getDisplayName();
		}
		mCheckedItems = new boolean[items.length];
		Arrays.fill(mCheckedItems, true);
		return new AlertDialog.Builder(getActivity())
				.setTitle("リストア対象の選択")
				.setMultiChoiceItems(items, mCheckedItems, this)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this)
				.create();
	}

	public static Bundle createArgs(List<SettingsFolder> folders) {
		int[] categories = new int[folders.size()];
		int index = 0;
		for(SettingsFolder folder : folders) {
			categories[index++] = folder.getSubCategory().getSettingsCategory().ordinal();
		}

		return new BundleBuilder()
					.putIntArray(ARG_CATEGORIES, categories)
				.build();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			boolean selectedOneMore;
			// With nothing checked, the toast is shown and the break skips both the result and the
			// explicit dismiss.
			if(!(selectedOneMore = isSelectedOneOrMore())) {
				Toast.makeText(getActivity(), "機能を一つ以上選択してください", Toast.LENGTH_LONG).show();
				break;
			}
			notifyResult(RESULT_OK, new BundleBuilder()
											.putBooleanArray(DATA_SELECTED_ITEMS, mCheckedItems)
										.build());
		// The positive case falls through to here after notifying, so both cancel and a successful
		// OK dismiss.
		default:
			dismiss();
			break;
		}
	}

	private boolean isSelectedOneOrMore() {
		boolean selectedOneMore = false;
		for(boolean checkedItem : mCheckedItems) {
			if(checkedItem) {
				selectedOneMore = true;
				break;
			}
		}
		return selectedOneMore;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		mCheckedItems[which] = isChecked;
		// button1 is the dialog's positive button. It stays disabled while no item is checked, for
		// example after all three of three categories are unchecked.
		getDialog().findViewById(android.R.id.button1).setEnabled(isSelectedOneOrMore());
	}

}

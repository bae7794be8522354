/*
 * A bottom sheet that lets the user pick one of six file sort orders: name, date or extension,
 * each ascending or descending. When the view is created, it reads the stored sort preferences,
 * turns them into the id of one option view, and attaches a single click listener to all six
 * options. A click turns the view id back into a SortBy and Direction pair, saves it to the
 * preferences, reports RESULT_SORT_CHANGED through notifyResult, and then dismisses the sheet.
 * Tapping the option already in effect saves and reports nothing, but the sheet still closes.
 */
package jp.co.ralmevia.ozziocloud.sheet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper.Direction;
import jp.co.ralmevia.ozziocloud.helper.SortFileHelper.SortBy;
import jp.co.ralmevia.ozziocloud.helper.UserPreferenceHelper;
import jp.co.ralmevia.ozziocloud.util.FormUtil;

public class SortSheetFragment extends SheetFragment {
    /**
     * This is the only result code the sheet sends, and only when a click stores a sort different
     * from the one read at creation.
     */
    public static final int RESULT_SORT_CHANGED = 0;

    /**
     * Created in onCreateView; getCurrentSort reads through it and onSortClick writes through it,
     * so neither may run before the view is created.
     */
    private UserPreferenceHelper.SortFilePrefs mSortFilePrefs;
    /**
     * Id of the option matching the preferences when the view was created. It is not updated after
     * a save, because every click also dismisses the sheet.
     */
    private int mCurrentSort;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSortFilePrefs = new UserPreferenceHelper(getActivity()).forSortFile();

        View v = inflater.inflate(R.layout.fragment_sort_sheet, container, false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();
                onSortClick(viewId);
                // Runs after onSortClick on every click, including unchanged or unknown choices,
                // so tapping any listed option closes the sheet.
                dismiss();
            }
        };

        // The same six ids also appear in getCurrentSort and onSortClick, so adding an option
        // means changing all three places.
        for (int id : new int[] {
            R.id.sort_sheet_name_ascending,
            R.id.sort_sheet_name_descending,
            R.id.sort_sheet_date_ascending,
            R.id.sort_sheet_date_descending,
            R.id.sort_sheet_ext_ascending,
            R.id.sort_sheet_ext_descending,
            }) {
            v.findViewById(id).setOnClickListener(listener);
        }

        mCurrentSort = getCurrentSort();

        FormUtil.setChecked(v, mCurrentSort, true);

        return v;
    }

    private int getCurrentSort() {
        // Fallback for a SortBy that none of the cases handle, so the sheet still marks the
        // name-ascending option.
        int sortViewId = R.id.sort_sheet_name_ascending;

        final SortBy sortBy = mSortFilePrefs.getSortBy();
        final Direction dir = mSortFilePrefs.getDirection();

        switch (sortBy) {
        case NAME:
            // Any direction other than ASCENDANT picks the descending option; the DATE and EXT
            // branches below follow the same rule.
            sortViewId = (dir == Direction.ASCENDANT)
                    ? R.id.sort_sheet_name_ascending
                    : R.id.sort_sheet_name_descending;
            break;

        case DATE:
            sortViewId = (dir == Direction.ASCENDANT)
                    ? R.id.sort_sheet_date_ascending
                    : R.id.sort_sheet_date_descending;
            break;

        case EXT:
            sortViewId = (dir == Direction.ASCENDANT)
                    ? R.id.sort_sheet_ext_ascending
                    : R.id.sort_sheet_ext_descending;
            break;

        default:
            Log.w(getClass(), "Unexpected SortBy:" + sortBy.name());
            break;
        }

        return sortViewId;
    }

    void onSortClick(int viewId) {
        // If the stored sort is DATE descending and that option is tapped again, this returns
        // early and the preferences are not rewritten.
        if (viewId == mCurrentSort) {
            return;
        }

        int result = RESULT_SORT_CHANGED;

        switch (viewId) {
        case R.id.sort_sheet_name_ascending:
            mSortFilePrefs.setSortConfiguration(SortBy.NAME, Direction.ASCENDANT);
            break;

        case R.id.sort_sheet_name_descending:
            mSortFilePrefs.setSortConfiguration(SortBy.NAME, Direction.DESCENDANT);
            break;

        case R.id.sort_sheet_date_ascending:
            mSortFilePrefs.setSortConfiguration(SortBy.DATE, Direction.ASCENDANT);
            break;

        case R.id.sort_sheet_date_descending:
            mSortFilePrefs.setSortConfiguration(SortBy.DATE, Direction.DESCENDANT);
            break;

        case R.id.sort_sheet_ext_ascending:
            mSortFilePrefs.setSortConfiguration(SortBy.EXT, Direction.ASCENDANT);
            break;

        case R.id.sort_sheet_ext_descending:
            mSortFilePrefs.setSortConfiguration(SortBy.EXT, Direction.DESCENDANT);
            break;

        // An id outside the six returns before notifyResult, so the caller receives no result.
        default:
            Log.w(getClass(), "Unknown View ID:" + viewId);
            return;
        }

        notifyResult(result, null);
    }

}

/*
 * Sets screen titles and builds simple list adapters for an ActionBarSherlock activity. setTitles
 * writes into the activity's own title views when its layout has them, and into the action bar
 * otherwise. createSimpleAdapter turns column arrays of strings into the row maps that
 * SimpleAdapter needs.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.R;

/**
 * {@link SherlockFragmentActivity}に対する、ヘルパークラス。
 */
public class SherlockFragmentHelper {

    private final SherlockFragmentActivity mActivity;

    public SherlockFragmentHelper(final SherlockFragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * タイトルを設定する。<br>
     * 共通レイアウトのため対応。
     * 
     * @param title タイトル。
     * @param subTitle サブタイトル。
     */
    public final void setTitles(final String title, final String subTitle) {
        final TextView actionBarTitleView = (TextView) mActivity.findViewById(R.id.title);
        final ActionBar actionBar = mActivity.getSupportActionBar();
        // Without a custom R.id.title view, the action bar shows the title itself. With one, the
        // bar's title is hidden so the text does not appear twice.
        if (actionBarTitleView == null) {
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setTitle(title);

            actionBar.setSubtitle(subTitle);
        } else {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBarTitleView.setText(title);
            final TextView actionBarSubtileView = (TextView) mActivity.findViewById(R.id.subtitle);
            if (actionBarSubtileView != null) {
                actionBarSubtileView.setText(subTitle);
                // A null subtitle hides the subtitle view, so that an empty line takes no space.
                actionBarSubtileView.setVisibility((subTitle == null) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * {@link SimpleAdapter}を生成する。
     * 
     * @param layoutResourceId インフレート対象リソースのID。
     * @param to 表示先ビューのID。
     * @param valueList 表示文字列データ。
     * @return リストアダプタ。
     */
    public final SimpleAdapter createSimpleAdapter(final int layoutResourceId, final int[] to,
            final String[]... valueList) {
        // valueList holds one array per target view, indexed by column and then row, and the row
        // count is taken from valueList[0]. For example, with to of length 2 and valueList
        // {{"a","b"},{"1","2"}}, the rows are {from0=a, from1=1} and {from0=b, from1=2}. valueList
        // needs at least to.length arrays, each at least as long as the first, or an
        // ArrayIndexOutOfBoundsException is thrown.
        final List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // 列ごとのキー名を番号から生成する。
        final String[] from = new String[to.length];
        for (int i = 0; i < to.length; ++i) {
            from[i] = "from" + i;
        }
        final int listNum = valueList[0].length;
        for (int i = 0; i < listNum; i++) {
            final Map<String, String> map = new HashMap<String, String>(to.length);
            for (int j = 0; j < to.length; ++j) {
                map.put(from[j], valueList[j][i]);
            }
            data.add(map);
        }
        final SimpleAdapter adapter = new SimpleAdapter(mActivity, data, layoutResourceId, from, to);
        return adapter;
    }

}

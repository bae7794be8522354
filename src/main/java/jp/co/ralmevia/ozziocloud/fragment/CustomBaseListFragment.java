package jp.co.ralmevia.ozziocloud.fragment;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.TextView;

import jp.co.ralmevia.ozziocloud.R;

/**
 * 独自レイアウト（@android:id/list, @android:id/empty, 任意で R.id.progressContainer）を使う ListFragment。
 * 独自レイアウトでは使えない ListFragment の表示切り替えをレイアウトのビューで行う。
 */
public class CustomBaseListFragment extends ListFragment {

    @Override
    public void setEmptyText(CharSequence text) {
        View empty = getView().findViewById(android.R.id.empty);
        if (empty instanceof TextView) {
            ((TextView) empty).setText(text);
            getListView().setEmptyView(empty);
        }
    }

    @Override
    public void setListShown(boolean shown) {
        showList(shown);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        showList(shown);
    }

    private void showList(boolean shown) {
        View progress = getView().findViewById(R.id.progressContainer);
        if (progress != null) {
            progress.setVisibility(shown ? View.GONE : View.VISIBLE);
        }
        getListView().setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) {
            View empty = getView().findViewById(android.R.id.empty);
            if (empty != null) {
                empty.setVisibility(View.GONE);
            }
        }
    }
}

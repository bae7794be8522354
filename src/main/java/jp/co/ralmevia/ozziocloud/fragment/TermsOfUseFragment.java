/*
 * Shows terms-of-use text, fetched from the cloud client through a loader, with agree and disagree
 * buttons. Agree sets RESULT_OK; both buttons finish the activity. With no network the loader
 * never starts and an error sheet is shown; an empty loaded text also shows an error sheet. The
 * fragment is the dismiss listener for both error sheets, so dismissing either one finishes the
 * activity.
 */
package jp.co.ralmevia.ozziocloud.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.hardware.NetworkStatus;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwnerFragment;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.util.FormUtil;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;

/**
 * 利用規約表示用Fragment
 *
 */
public class TermsOfUseFragment extends SheetOwnerFragment
        implements LoaderManager.LoaderCallbacks<String>, SheetHelper.OnDismissSheetListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is the literal app name joined to the localized menu label, with no separator.
        getActivity().setTitle("ozzio cloud" + getString(R.string.menu_terms_of_use));
        final View rootView = inflater.inflate(R.layout.fragment_terms_of_use, container, false);
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FragmentActivity activity = getActivity();
                // Disagree leaves the activity result at the platform default of RESULT_CANCELED,
                // so the caller can tell the two buttons apart.
                switch(view.getId()) {
                    case R.id.terms_of_use_agree: // Agreeなら同意済み
                        activity.setResult(Activity.RESULT_OK);
                        break;
                    case R.id.terms_of_use_disagree: // Disagreeなら何もせずそのまま終わる
                        break;
                }
                activity.finish();
            }
        };
        rootView.findViewById(R.id.terms_of_use_agree).setOnClickListener(onClickListener);
        rootView.findViewById(R.id.terms_of_use_disagree).setOnClickListener(onClickListener);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Activityに戻ってきた際に権限保持確認をして、権限剥奪されていたら画面を閉じる
        final Activity activity = getActivity();
        if (!PermissionUtil.checkPermission(activity)) {
            activity.finish();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader ID 0 is the only loader; initLoader reuses an existing one on re-creation rather
        // than fetching again.
        if (NetworkStatus.getCurrentStatus(getActivity()).isNetworkAvailable()) {
            getLoaderManager().initLoader(0, null, this);
        } else {
            // ネットワークが無効ならエラーダイアログを表示
            getSheetHelper().showError(getString(R.string.error_title),
                    getString(R.string.error_terms_of_use_failed),
                    getString(R.string.error_network_unavailable_code),
                    this);
        }
    }

    @Override
    public Loader<String> onCreateLoader(int i, Bundle bundle) {
        // The ID and arguments are ignored; every request yields a TextLoader.
        return new TextLoader(getActivity());
    }

    /**
     * 取得した利用規約のテキストを表示します。
     */
    @Override
    public void onLoadFinished(Loader<String> loader, String text) {
        // Both null and "" count as failure.
        if (TextUtils.isEmpty(text)) {
            // テキストが空ならエラーダイアログを表示（Handlerで後から表示する）
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getSheetHelper().showError(getString(R.string.error_title),
                            getString(R.string.error_terms_of_use_failed),
                            getString(R.string.error_terms_of_use_failed_code),
                            TermsOfUseFragment.this);
                }
            });
        }
        // Runs for empty text too, so the text view is cleared while the error sheet is pending.
        FormUtil.setText(getView(), R.id.terms_of_use_text, text);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
        // do-nothing
    }

    /**
     * エラーダイアログを閉じたらアクティビティを閉じる
     */
    @Override
    public void onDissmissSheet() {
        // Shared by both error paths: no network, and empty text.
        getActivity().finish();
    }


    /**
     * Declared static, so it holds no reference to the fragment and uses only the context passed
     * in.
     */
    private static class TextLoader extends BaseLoader<String> {
        public TextLoader(Context context) {
            super(context);
        }

        @Override
        public String loadInBackground() {
            // Runs on the loader's background thread, so the network read stays off the main
            // thread.
            return Universe.getInstance().getCloudClient().readTermsOfUseText();
        }
    }
}

/*
 * Opens the user site in a WebView by POSTing form data built from the UserSiteRequestParams that
 * createArgs stores in the arguments. JavaScript is enabled and console messages go to the debug
 * log. HTTP auth challenges are answered with fixed credentials. When navigation reaches a page
 * whose last path segment is login.xhtml, the session is treated as ended and the activity closes.
 */
package jp.co.ralmevia.ozziocloud.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Map;

import jp.co.ralmevia.ozziocloud.core.util.Log;
import jp.co.ralmevia.ozziocloud.data.UserSiteRequestParams;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.util.PermissionUtil;
import jp.co.ralmevia.ozziocloud.webkit.WebViewFragment;

/**
 * ユーザサイト画面
 *
 */
public class UserSiteFragment extends WebViewFragment {
    /**
     * The key shared between createArgs and onViewCreated.
     */
    private static final String ARG_USER_SITE_REQUEST_PARAMS= "userSiteRequestParams";

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment must be created with arguments from createArgs; otherwise this cast or a
        // later field access fails.
        final UserSiteRequestParams loader = (UserSiteRequestParams) getArguments().getSerializable(
                ARG_USER_SITE_REQUEST_PARAMS);

        final WebView webView = getWebView();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(getClass(), consoleMessage.lineNumber() + ":" + consoleMessage.message());
                // Returning true marks the message as handled after it is logged with its line
                // number.
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host, String realm) {
                handler.proceed("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Example: for a path ending /site/login.xhtml?next=a, the last segment is
                // "login.xhtml", since the query is not part of the path, so the screen closes.
                boolean compare = TextUtils.equals(Uri.parse(url).getLastPathSegment(), "login.xhtml");
                if(compare) {
                    // ログイン画面へ遷移した場合はログイン状態が解除されたとして画面を閉じる
                    if (PermissionUtil.checkPermission(getActivity())) {
                        Toast.makeText(getActivity(), "ログイン状態が解除されました。", Toast.LENGTH_SHORT).show();
                    }
                    getActivity().finish();
                }

                // Returning false lets the WebView load every URL itself, including the login page
                // just before the activity finishes.
                return false;
            }
        });

        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        Log.d(getClass(), loader.url);

        // Example: headers {a=1, b=2} build "&a=1&b=2", and substring(1) drops the leading "&" to
        // give "a=1&b=2". Order follows the map's iteration, and keys and values are appended as
        // they are. At least one entry is needed for substring(1).
        final StringBuilder postData = new StringBuilder();
        for(Map.Entry<String, String> entry : loader.headers.entrySet()) {
            postData.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        // getBytes uses the platform default charset.
        webView.postUrl(loader.url, postData.substring(1).getBytes());
    }

    /**
     * 画面表示用の引数を生成します。
     *
     * @param userSiteLoader ロード時に必要なパラメータ
     * @return 引数
     */
    public static Bundle createArgs(UserSiteRequestParams userSiteLoader) {
        // The parameters are stored with putSerializable, so they must be Serializable;
        // onViewCreated reads them back with the same key.
        return new BundleBuilder().putSerializable(ARG_USER_SITE_REQUEST_PARAMS, userSiteLoader).build();
    }

}

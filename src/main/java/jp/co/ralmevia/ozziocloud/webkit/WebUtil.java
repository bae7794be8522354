package jp.co.ralmevia.ozziocloud.webkit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import jp.co.ralmevia.ozziocloud.core.util.Log;

public class WebUtil {

    private WebUtil() {
    }

    /** 外部ブラウザで開く。開けるアプリが無ければ何もしない */
    public static void startBrowser(Context context, Uri uri) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(WebUtil.class, uri.toString(), e);
        }
    }
}

/*
 * Hands the update-check address from string resources to an AsyncHttpRequest and executes it.
 */
package jp.co.ralmevia.ozziocloud.helper;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.R;

public class UpdateCheckHttp {

    private Context mContext;

    public UpdateCheckHttp(Context context) {
        mContext = context;
    }

    /**
     * Each call creates and executes a new AsyncHttpRequest, with the context also set on its
     * context field.
     */
    public void CheckUpdateApp() {
        final String VERSION_URL = mContext.getString(R.string.update_check_url);
        AsyncHttpRequest mAsyncHttpRequest = new AsyncHttpRequest(mContext);
        mAsyncHttpRequest.context = mContext;
        mAsyncHttpRequest.execute(VERSION_URL);
    }

}

package jp.co.ralmevia.ozziocloud.helper;

import android.content.Context;

public class UpdateCheckHttp {

    private Context mContext;

    public UpdateCheckHttp(Context context) {
        mContext = context;
    }

    /**
     * Runs the version-file fetch in the background through AsyncHttpRequest; the result is
     * handled there, not here.
     */
    public void CheckUpdateApp() {
        final String VERSION_URL = "https://updates.example/app/download/android/version.txt";
        AsyncHttpRequest mAsyncHttpRequest = new AsyncHttpRequest(mContext);
        mAsyncHttpRequest.context = mContext;
        mAsyncHttpRequest.execute(VERSION_URL);
    }

}

package jp.co.ralmevia.ozziocloud.helper;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 結果を保持する AsyncTaskLoader。initLoader だけで読み込みが始まり、
 * 再接続時は保持している結果（null も含む）を読み直さずに返す。
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

    private D mResult;
    private boolean mHasResult;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            return;
        }
        mResult = data;
        mHasResult = true;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mHasResult) {
            deliverResult(mResult);
        }
        if (takeContentChanged() || !mHasResult) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mResult = null;
        mHasResult = false;
    }
}

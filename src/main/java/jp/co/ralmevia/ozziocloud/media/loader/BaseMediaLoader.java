/*
 * Adds a last-error slot to BaseLoader, so a caller that receives null can tell a failed load from
 * an empty one.
 */
package jp.co.ralmevia.ozziocloud.media.loader;

import android.content.Context;

import jp.co.ralmevia.ozziocloud.helper.BaseLoader;

abstract class BaseMediaLoader<D> extends BaseLoader<D> {

	public BaseMediaLoader(Context context) {
		super(context);
	}

	public final Throwable getLastError() {
		return mLastError;
	}

	protected final void setLastError(Throwable lastError) {
		this.mLastError = lastError;
	}

	private Throwable mLastError;

}

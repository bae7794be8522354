/*
 * Process-wide holder of what every universe needs from Android: the application context, a
 * main-thread Handler, and two values persisted in the private "universe" preferences, the
 * first-run time and a random UUID, each written on the first construction and read back later. It
 * also decodes JSON configuration from assets with JSONIC and shows toasts by posting them to the
 * main thread, cancelling the one before.
 */
package jp.co.ralmevia.ozziocloud.universe;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.UUID;

import jp.co.ralmevia.ozziocloud.core.util.StreamUtil;

import net.arnx.jsonic.JSON;

class UniversalContext {
	/**
	 * Shared preference key
	 */
	private static final String KEY_INSTALLATION_AT = "installationAt";
	/**
	 * Shared preference key
	 */
	private static final String KEY_UUID = "uuid";
	/**
	 * Application
	 */
	private final WeakReference<Application> mApplication;
	/**
	 * Application context
	 */
	private final Context mContext;
	/**
	 * UI thread handler
	 */
	private final Handler mHandler;
	/**
	 * First installed time
	 */
	private final long mInstallationAt;
	/**
	 * Toast instance
	 */
	private Toast mToast;
	/**
	 * UUID
	 */
	private String mUuid;
	public UniversalContext(Application application) {
		// Held weakly so this long-lived object does not keep the Application reachable;
		// getApplication returns null once it is gone.
		mApplication = new WeakReference<Application>(application);
		// The application context is kept strongly; it is used for assets, preferences, resources
		// and toasts.
		mContext = application.getApplicationContext();
		mHandler = new Handler(application.getMainLooper());
		final SharedPreferences sharedPreferences = mContext.getSharedPreferences("universe", Context.MODE_PRIVATE);
		// Checking contains detects the first run; after that the key exists, so the 0L default is
		// not returned for a stored value.
		if (sharedPreferences.contains(KEY_INSTALLATION_AT)) {
			mInstallationAt = sharedPreferences.getLong(KEY_INSTALLATION_AT, 0L);
		} else {
			mInstallationAt = System.currentTimeMillis();
			// commit() writes synchronously, so the time is stored before construction finishes
			// and later process starts read the same value back.
			sharedPreferences.edit().putLong(KEY_INSTALLATION_AT, mInstallationAt).commit();
		}
		if (sharedPreferences.contains(KEY_UUID)) {
			mUuid = sharedPreferences.getString(KEY_UUID, null);
		} else {
			// Generated once and persisted, so the same identifier is returned on every later
			// start until the preferences are cleared.
			mUuid = UUID.randomUUID().toString();
			sharedPreferences.edit().putString(KEY_UUID, mUuid).commit();
		}
	}
	public Context getContext() {
		return mContext;
	}
	public long getInstallationAt() {
		return mInstallationAt;
	}
	public String getUuid() {
		return mUuid;
	}
	public Application getApplication() {
		return mApplication.get();
	}
	/**
	 * Opens the asset at a path relative to the assets root and decodes it into clazz. An
	 * IOException is rethrown unchecked, so a missing configuration file makes the calling
	 * createCloudClient fail; the stream is closed in finally on every path.
	 */
	public <T> T readJsonFromAssets(String path, Class<T> clazz) {
		InputStream inputStream = null;
		try {
			inputStream = mContext.getAssets().open(path);
			return JSON.decode(inputStream, clazz);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			StreamUtil.closeNoThrow(inputStream);
		}
	}
	/**
	 * May be called from any thread; the Toast itself is created and shown on the main looper's
	 * thread.
	 */
	public void toast(final String text, final int duration) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				onToast(text, duration);
			}
		});
	}
	void onToast(String text, int duration) {
		// Cancelling the previous toast makes a new message replace the one on screen instead of
		// queueing behind it.
		if (mToast != null) {
			mToast.cancel();
		}
		final Toast toast = Toast.makeText(mContext, text, duration);
		toast.show();
		mToast = toast;
	}
}

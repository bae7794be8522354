/*
 * Gives the app its environment-specific services. At application start a UniversalContext and a
 * Mode read from a string resource are stored; getInstance then builds one subclass for that mode,
 * MOCK when unset, and keeps it as a singleton. Each instance caches one CloudClient and one
 * MediaClient in a class-keyed map, built through the subclass hooks on first request. expand
 * moves the mode forward through MOCK, ALPHA, BETA, PRODUCTION and replaces the singleton;
 * onResetApplication empties the cache and runs onReset. The static accessors are synchronized on
 * the class, and the cache is guarded by its own lock.
 */
package jp.co.ralmevia.ozziocloud.universe;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.ralmevia.ozziocloud.R;
import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.media.MediaClient;

public abstract class Universe {
	/**
	 * Declaration order is meaningful: expand and getModeNamesToExpand compare ordinals, so
	 * reordering constants changes which switches are allowed.
	 */
	public static enum Mode {
		/**
		 * Mock cloud client, Mock media client
		 */
		MOCK,
		/**
		 * Alpha test cloud client, Production media client
		 */
		ALPHA,
		/**
		 * Production cloud client with beta configuration, Production media client
		 */
		BETA,
		/**
		 * Production cloud client, Production media client
		 */
		PRODUCTION;
		public static Mode findByName(String name) {
			// The English locale keeps the upper-casing the same on every device, so a resource
			// value such as "beta" maps to BETA; an unknown name throws IllegalArgumentException.
			return Mode.valueOf(name.toUpperCase(Locale.ENGLISH));
		}
	}
	/**
	 * Singleton instance
	 */
	private static Universe sInstance;
	/**
	 * Current universe mode
	 */
	private static Mode sMode;
	/**
	 * Universal context
	 */
	private static UniversalContext sUniversalContext;
	/**
	 * Object instance cache
	 */
	private final Map<Class<?>, Object> mInstanceCache = new HashMap<Class<?>, Object>();
	/**
	 * Universal context
	 */
	private final UniversalContext mUniversalContext;
	protected Universe(UniversalContext universalContext) {
		mUniversalContext = universalContext;
	}
	public static synchronized Universe getInstance() {
		// Built on the first call; because this is synchronized on the class, concurrent first
		// callers get the same instance.
		if (sInstance == null) {
			sInstance = newInstance();
		}
		return sInstance;
	}
	private static Universe newInstance() {
		// onCreateApplication must have run first; otherwise no instance can be built and this
		// throws.
		if (sUniversalContext == null) {
			throw new IllegalStateException();
		}
		final Universe universe;
		// The fallback is also stored, so later expand calls compare against MOCK.
		if (sMode == null) {
			sMode = Mode.MOCK;
		}
		switch (sMode) {
		case MOCK:
			universe = new MockUniverse(sUniversalContext);
			break;
		case ALPHA:
			universe = new AlphaUniverse(sUniversalContext);
			break;
		case BETA:
			universe = new BetaUniverse(sUniversalContext);
			break;
		case PRODUCTION:
			universe = new ProductionUniverse(sUniversalContext);
			break;
		// Reached only if a Mode constant is added without a matching case here.
		default:
			throw new UnsupportedOperationException();
		}
		return universe;
	}
	/**
	 * Application creation listener
	 */
	public static synchronized void onCreateApplication(UniversalApplication application) {
		// Called from UniversalApplication.onCreate; an existing singleton is not replaced here.
		sUniversalContext = new UniversalContext(application);
		sMode = Mode.findByName(application.getString(R.string.universe_mode));
	}
	/**
	 * Application reset listener
	 */
	public static synchronized void onResetApplication(UniversalApplication application) {
		// Does nothing before the first getInstance; the singleton and its mode stay the same.
		if (sInstance != null) {
			sInstance.clear();
		}
	}
	/**
	 * Discard object cache
	 */
	private void clear() {
		// After this the next getCloudClient or getMediaClient goes to the subclass hooks again,
		// and subclasses that keep their own fields hand back the same objects.
		synchronized (mInstanceCache) {
			mInstanceCache.clear();
		}
		onReset();
	}
	protected void onReset() {
		// Nothing to do
	}
	protected final UniversalContext getUniversalContext() {
		return mUniversalContext;
	}
	/**
	 * Lists the current mode and every later one, or null in PRODUCTION. Example: with mode ALPHA
	 * (ordinal 1) and four constants, the array has 4 - 1 = 3 entries: ALPHA, BETA, PRODUCTION.
	 */
	public static String[] getModeNamesToExpand() {
		if (sMode == Mode.PRODUCTION) {
			return null;
		} else {
			final Mode from = sMode != null ? sMode : Mode.MOCK;
			final Mode[] modes = Mode.values();
			final String[] expandNames = new String[modes.length - from.ordinal()];
			for (int i = from.ordinal(), j = 0; i < modes.length; i++) {
				expandNames[j++] = modes[i].name();
			}
			return expandNames;
		}
	}
	public static synchronized boolean expand(String modeName) {
		// Unlike findByName there is no upper-casing, so the exact constant name is required; any
		// other name throws IllegalArgumentException.
		final Mode mode = Mode.valueOf(modeName);
		if (sMode == null) {
			// The mode is only recorded here; getInstance builds the universe for it later.
			sMode = mode;
		} else {
			// Only forward moves are accepted. Example: from BETA, "ALPHA" throws, "BETA" returns
			// false with nothing rebuilt, and "PRODUCTION" builds a new ProductionUniverse.
			if (mode.ordinal() < sMode.ordinal()) {
				throw new IllegalArgumentException();
			} else if (mode == sMode) {
				return false;
			} else {
				sMode = mode;
				// The previous universe is dropped without clear(), so its onReset does not run
				// and its cached clients are not reused by the new one.
				sInstance = newInstance();
			}
		}
		return true;
	}
	/**
	 * Abstract methods
	 */
	protected abstract CloudClient createCloudClient();
	protected abstract MediaClient createMediaClient();
	/**
	 * Global object instance accessor
	 */
	public final CloudClient getCloudClient() {
		return getInstance(CloudClient.class);
	}
	public final MediaClient getMediaClient() {
		return getInstance(MediaClient.class);
	}
	@SuppressWarnings("unchecked")
	private <T> T getInstance(Class<T> klass) {
		// Locks on the instance cache, so lookups, creation and clearing of this universe's
		// clients are serialized.
		synchronized (mInstanceCache) {
			// Testing containsKey rather than get means a null from a hook is cached too, and the
			// hook is not asked again until the cache is cleared.
			if (!mInstanceCache.containsKey(klass)) {
				mInstanceCache.put(klass, createInstance(klass));
			}
			return (T) mInstanceCache.get(klass);
		}
	}
	@SuppressWarnings("unchecked")
	private <T> T createInstance(Class<T> klass) {
		final T instance;
		if (CloudClient.class.equals(klass)) {
			instance = (T) createCloudClient();
		} else if (MediaClient.class.equals(klass)) {
			instance = (T) createMediaClient();
		} else {
			instance = null;
		}
		return instance;
	}
	/**
	 * String resource accessor
	 */
	public final String getString(int resid) {
		return getUniversalContext().getContext().getString(resid);
	}
	public final String getString(int resid, Object... formatArgs) {
		// formatArgs are substituted into the resource string by Context.getString.
		return getUniversalContext().getContext().getString(resid, formatArgs);
	}
	/**
	 * Toast message display
	 */
	public final void toast(String text) {
		getUniversalContext().toast(text, Toast.LENGTH_SHORT);
	}
	public final void toast(int resId) {
		// Resolves the resource to text, then shows it as a short toast through the same path as
		// toast(String).
		toast(getString(resId));
	}
	/**
	 * UUID accessor
	 */
	public final String getUuid() {
		return getUniversalContext().getUuid();
	}
	/**
	 * Display metrics accessor
	 */
	public final DisplayMetrics getDisplayMetrics() {
		// Builds a fresh DisplayMetrics on each call from the default display of the window
		// manager obtained through the application context.
		final WindowManager windowManager = (WindowManager) getUniversalContext().getContext().getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}
}

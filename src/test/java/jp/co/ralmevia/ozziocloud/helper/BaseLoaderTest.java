package jp.co.ralmevia.ozziocloud.helper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseLoaderTest {

    static final AtomicInteger sLoads = new AtomicInteger();

    static class CountingLoader extends BaseLoader<String> {
        CountingLoader(Context context) {
            super(context);
        }

        @Override
        public String loadInBackground() {
            return "load " + sLoads.incrementAndGet();
        }
    }

    public static class LoaderActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<String> {
        final List<String> mDelivered = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportLoaderManager().initLoader(0, null, this);
        }

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new CountingLoader(this);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            mDelivered.add(data);
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {
        }
    }

    /** The result is delivered once, again to the recreated activity, and kept over a stop/start without a second load. */
    @Test
    public void deliversOnceAndKeepsResultOverRecreateAndRestart() throws Exception {
        ActivityController<LoaderActivity> controller = Robolectric.buildActivity(LoaderActivity.class).setup();
        // loadInBackground runs on the loader's own thread; its result is posted to the main looper.
        for (int i = 0; i < 500 && controller.get().mDelivered.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("load 1"), controller.get().mDelivered);

        controller.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("load 1"), controller.get().mDelivered);

        // Leaving the screen and coming back restarts the loader, which must keep its result.
        controller.pause().stop();
        shadowOf(getMainLooper()).idle();
        controller.restart().resume();
        Thread.sleep(200); // time for a wrong reload to finish and show
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("load 1"), controller.get().mDelivered);
        assertEquals(1, sLoads.get());
    }
}

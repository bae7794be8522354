package jp.co.ralmevia.ozziocloud;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import jp.co.ralmevia.ozziocloud.media.MediaViewerContext;
import jp.co.ralmevia.ozziocloud.media.fragment.MediaFragment;
import jp.co.ralmevia.ozziocloud.service.MediaTaskIntent;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemListenerHolder;
import jp.co.ralmevia.ozziocloud.sheet.SimpleSelectListenerStack;

/**
 * アプリケーションに預けられた MediaViewerContext のページをめくって表示する。
 */
public class MediaActivity extends SherlockFragmentActivity implements OnSheetItemListenerHolder {

    private final SimpleSelectListenerStack mSelectListenerStack = new SimpleSelectListenerStack();

    private MediaViewerContext mMediaViewerContext;

    /**
     * MediaViewerContext は Intent に載らないため、アプリケーションを介して渡す。
     */
    public static Intent createIntent(Context context, MediaViewerContext mediaViewerContext) {
        OzzioCloudApplication.setMediaViewerContext((Application) context.getApplicationContext(),
                mediaViewerContext);
        return new Intent(context, MediaActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_OzzioCloud);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);

        mMediaViewerContext = OzzioCloudApplication.getMediaViewerContext(getApplication());
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mMediaViewerContext.getCount();
            }

            @Override
            public Fragment getItem(int position) {
                return mMediaViewerContext.instantiate(MediaActivity.this, position);
            }
        });
        int position = mMediaViewerContext.getInitialPosition();
        pager.setCurrentItem(position);
        // Set after setCurrentItem; the initial page is told by instantiate, not by a page change.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mMediaViewerContext.updatePosition(position);
                onPageShown(position);
            }
        });
        onPageShown(position);
    }

    /**
     * タイトルをファイル名にし、表示中と両隣のページのファイルをキャッシュさせる。
     */
    void onPageShown(int position) {
        setTitle(mMediaViewerContext.getStringArg(position, MediaFragment.ARG_FILE_NAME));
        for (int i = Math.max(0, position - 1); i <= Math.min(mMediaViewerContext.getCount() - 1, position + 1); ++i) {
            String cloudPath = mMediaViewerContext.getStringArg(i, MediaFragment.ARG_CLOUD_PATH);
            // No cloud path means a debug page read from the assets.
            if (cloudPath != null) {
                startService(MediaTaskIntent.createIntentForCache(this, cloudPath));
            }
        }
    }

    /**
     * 再生用のフラグメントをページの上に重ねる。戻るで閉じる。
     */
    public void startPlayMedia(Fragment playFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, playFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.media, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MediaFragment fragment = mMediaViewerContext.getCurrentFragment();
        if (fragment == null) {
            return super.onOptionsItemSelected(item);
        }
        fragment.notifyMenuItemSelected(item.getItemId());
        return true;
    }

    @Override
    public SelectListenerStack getSelectListenerStack() {
        return mSelectListenerStack;
    }
}

package jp.co.ralmevia.ozziocloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.MenuItem;

import jp.co.ralmevia.ozziocloud.explorer.ExplorerActivity;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerMode;
import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;

/**
 * 端末内のファイルを選ぶエクスプローラー。ホストしたフラグメントが RESULT_OK か RESULT_CANCELED
 * を設定して閉じる。
 */
public class LocalFilesActivity extends ExplorerActivity {
    private static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
    private static final String EXTRA_FRAGMENT_ARGS = "fragmentArgs";
    private static final String EXTRA_MODE = "explorerMode";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);

        Intent intent = getIntent();
        ExplorerMode mode = (ExplorerMode) intent.getSerializableExtra(EXTRA_MODE);
        if (mode != null) {
            setExplorerMode(mode);
            setTitle(mode.getExpression());
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, Fragment.instantiate(this, intent.getStringExtra(EXTRA_FRAGMENT_CLASS),
                            intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)))
                    .commit();
        }
        new SlideoutMenuHelper(this).setHomeEnabled(R.drawable.ic_launcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * initialPath は fragmentArgs の最上位の PathSegment と同じ場所を指すため、ここでは保持しない。
     */
    public static Intent createIntent(Context context, Class<? extends Fragment> fragmentClass,
            Bundle fragmentArgs, String initialPath, ExplorerMode mode) {
        return new Intent(context, LocalFilesActivity.class)
                .putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName())
                .putExtra(EXTRA_FRAGMENT_ARGS, fragmentArgs)
                .putExtra(EXTRA_MODE, mode);
    }
}

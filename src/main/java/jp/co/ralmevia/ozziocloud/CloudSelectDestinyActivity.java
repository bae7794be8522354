/*
 * Lets the user browse cloud folders in MOVE mode and choose the current folder as the destination
 * for one or more source paths passed in an intent extra. The Move button calls onItemMove, which
 * loads the folder listing and validates each source name. The move is aborted with a toast on an
 * invalid name, or on a name clash with a directory or with an entry whose up_ok_flag is non-zero.
 * Otherwise it sends dispose intents for the clashing cloud files, then one move intent per
 * source. onOverwriteOk repeats the dispose-then-move sequence with a plain dispose, reusing the
 * destination stored by the last onItemMove.
 */
package jp.co.ralmevia.ozziocloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.ralmevia.ozziocloud.cloudfiles.fragment.CloudRootFragment;
import jp.co.ralmevia.ozziocloud.cloudfiles.loader.CloudFilesLoader;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerActivity;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerContext;
import jp.co.ralmevia.ozziocloud.explorer.ExplorerMode;
import jp.co.ralmevia.ozziocloud.helper.BundleBuilder;
import jp.co.ralmevia.ozziocloud.helper.CloudTaskHelper;
import jp.co.ralmevia.ozziocloud.helper.SlideoutMenuHelper;
import jp.co.ralmevia.ozziocloud.service.CloudTaskIntent;
import jp.co.ralmevia.ozziocloud.sheet.OnSheetItemSelectListener;
import jp.co.ralmevia.ozziocloud.sheet.SheetHelper;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetFragment;
import jp.co.ralmevia.ozziocloud.sheet.fragment.SheetOwner;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;

public class CloudSelectDestinyActivity extends ExplorerActivity implements ExplorerContext.MoveControl, SheetOwner,
        SheetHelper.OnOverwriteListener<ArrayList<FileInfo>> {
    protected static final String TAG = CloudSelectDestinyActivity.class.getSimpleName();

    /**
     * Holds a String array even for a single source, so that onCreate reads it the same way in
     * both cases.
     */
    private static final String EXTRA_SRC_PATHS = "srcPath";

    private SheetHelper mSheetHelper;

    private String[] mSrcPaths;
    /**
     * Set by onItemMove and read by onOverwriteOk, so onOverwriteOk depends on onItemMove having
     * run first.
     */
    private String mCloudPathToDir;

    private SlideoutMenuHelper mSlideoutMenuHelper;

    @Override
    protected int getSherlockTheme() {
        return R.style.Theme_OzzioCloud_CloudSelectDestiny;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // May be null when the activity is started without the factory methods, and then
        // onItemMove would throw. Both are set first, because fragments restored by
        // super.onCreate read them.
        mSrcPaths = getIntent().getStringArrayExtra(EXTRA_SRC_PATHS);
        setExplorerMode(ExplorerMode.MOVE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_destiny);

        // Move runs onItemMove and then finishes, even when onItemMove aborted after showing a
        // toast. The isFinishing check stops a second tap from repeating the work.
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final int id = v.getId();
                switch (id) {
                case R.id.move:
                    if (!isFinishing()) {
                        onItemMove();
                        finish();
                    }
                    break;
                case R.id.cancel:
                    finish();
                    break;
                default:
                    Log.w(TAG, "Unknown ID:" + id);
                    break;
                }
            }
        };
        findViewById(R.id.move).setOnClickListener(onClickListener);
        findViewById(R.id.cancel).setOnClickListener(onClickListener);

        // CloudRootFragmentの初期化。
        final Bundle args = new BundleBuilder().build();
        // The root fragment is added only on a fresh start; after recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content, Fragment.instantiate(this, CloudRootFragment.class.getName(), args), "select")
                    .commit();
        }

        mSlideoutMenuHelper = new SlideoutMenuHelper(this);
        mSlideoutMenuHelper.setHomeEnabled(R.drawable.ic_launcher);

        // This activity serves as both the sheet owner and the overwrite listener for the helper.
        mSheetHelper = new SheetHelper(this, this);
    }

    void onItemMove() {
        // The destination is the path of the folder currently shown.
        mCloudPathToDir = getUri().getPath();

        // loadInBackground is called directly, so the listing is loaded synchronously before any
        // check runs.
        final List<FileInfo> cloudFiles = new CloudFilesLoader(this, mCloudPathToDir, true).loadInBackground();

        // 名前チェックのMapを作る。
        jp.co.ralmevia.ozziocloud.core.util.Log.d(CloudSelectDestinyActivity.class,
                "Default locale: " + Locale.getDefault().getDisplayName());
        final HashMap<String, FileInfo> nameToCloudFileMap = new HashMap<String, FileInfo>();
        for (final FileInfo cloudFile : cloudFiles) {
            // Keys are lower-cased in the default locale, so matching ignores case; for example
            // "Photo.JPG" and "photo.jpg" share one key, and the entry added later replaces the
            // earlier one.
            nameToCloudFileMap.put(cloudFile.name.toLowerCase(Locale.getDefault()), cloudFile);
        }

        // 名前が衝突したクラウド上のファイル。
        final ArrayList<FileInfo> confilictCloudFiles = new ArrayList<FileInfo>();

        // バリデート
        for (final String srcPath : mSrcPaths) {
            final ValidateResult validateResult = CloudTaskHelper.validateNewFileName(mCloudPathToDir,
                    new File(srcPath).getName());
            // Validation stops at the first invalid name; conflicting cloud files are disposed only
            // after every source has passed.
            if (validateResult.isValid()) {
                // Takes the text after the last separator, so "/sdcard/a/b.txt" gives "b.txt";
                // with no separator, lastIndexOf returns -1 and the whole string is used.
                final String srcFileName = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1);
                final FileInfo foundCloudFile = nameToCloudFileMap.get(srcFileName.toLowerCase(Locale.getDefault()));
                if (foundCloudFile != null) {
                    jp.co.ralmevia.ozziocloud.core.util.Log.d(CloudSelectDestinyActivity.class,
                            "File name conflicts: \"" + srcFileName + "\"");
                    confilictCloudFiles.add(foundCloudFile);
                    // Returns before any service is started, so clashes already collected for
                    // earlier sources are discarded too.
                    if (foundCloudFile.up_ok_flag != 0 || foundCloudFile.type.isDir()) {
                        // up_ok_flagが立っているか、ディレクトリであれば中止する。
                        final String title = this.getString(R.string.error_remove_conflict_title);
                        final String text = this.getString(R.string.error_remove_conflict_message,
                                foundCloudFile.name);
                        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        // The conflicting cloud file is disposed below, before the move services
                        // are started, so the moved file can take its name.
                    }
                }
            } else {
                // 1つでも失敗したらおしまい。
                if (mSrcPaths.length == 1) {
                    // A single source shows its own validation message; several sources show one
                    // generic error.
                    Toast.makeText(this, validateResult.getFirstMessage(this), Toast.LENGTH_LONG).show();
                } else {
                    final String text = getString(R.string.error_move_contains_invalid);
                    Toast.makeText(this, text, Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
        jp.co.ralmevia.ozziocloud.core.util.Log.d(CloudSelectDestinyActivity.class,
                "conflictCount=" + confilictCloudFiles.size());
        // Dispose intents are sent before any move intent.
        for (final FileInfo conflictCloudFile : confilictCloudFiles) {
            startService(CloudTaskIntent.createIntentToDisposeAndBurn(this, conflictCloudFile.path,
                    conflictCloudFile.file_no));
        }
        // 全ファイルの移動を行う
        for (final String srcPath : mSrcPaths) {
            // One move intent per source, all into the same destination.
            startService(CloudTaskIntent.createIntentToMove(this, srcPath, mCloudPathToDir));
        }
    }

    @Override
    public ExplorerContext.MoveControl getMoveControl() {
        return this;
    }

    @Override
    public void setMovable(final boolean enabled) {
        // Called through MoveControl to enable or disable the Move button.
        findViewById(R.id.move).setEnabled(enabled);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Wraps the single path in an array so it uses the same extra as createIntentForMultple.
     */
    public static Intent createIntent(final Context context, final String srcPath) {
        return new Intent(context, CloudSelectDestinyActivity.class)
                .putExtra(EXTRA_SRC_PATHS, new String[] { srcPath });
    }

    public static Intent createIntentForMultple(final Context context, final String... srcPaths) {
        return new Intent(context, CloudSelectDestinyActivity.class)
                .putExtra(EXTRA_SRC_PATHS, srcPaths);
    }

    @Override
    public String[] getSrcPaths() {
        return mSrcPaths;
    }

    @Override
    public SheetFragment showSheet(final Class<? extends SheetFragment> classOfFragment, final Bundle args,
            final String tag,
            final OnSheetItemSelectListener onSheetItemSelectListener) {
        // Shows the sheet as a dialog fragment under the given tag and returns it to the caller.
        final SheetFragment f = (SheetFragment) Fragment.instantiate(this, classOfFragment.getName(), args);
        f.show(getSupportFragmentManager(), tag);
        return f;
    }

    @Override
    public void onOverwriteOk(final ArrayList<FileInfo> data) {
        // まずは削除。
        for (final FileInfo fileInfo : data) {
            jp.co.ralmevia.ozziocloud.core.util.Log.d(CloudSelectDestinyActivity.class,
                    "Start service for delete path: \"" + fileInfo.path + "\" file_no: " + fileInfo.file_no);
            // Uses the plain dispose intent, unlike onItemMove, which uses dispose-and-burn for
            // clashing files.
            startService(CloudTaskIntent.createIntentToDispose(this, fileInfo.path, fileInfo.file_no));
        }
        // ファイル移動
        for (final String srcPath : mSrcPaths) {
            startService(CloudTaskIntent.createIntentToMove(this, srcPath, mCloudPathToDir));
        }
    }

    @Override
    public void onOverwriteCancel(final ArrayList<FileInfo> data) {
        // Cancelling only logs; no service is started.
        jp.co.ralmevia.ozziocloud.core.util.Log.d(CloudSelectDestinyActivity.class, "Overwrite canceled.");
    }
}

/*
 * Loads the progressive files of one directory from the shared cloud client's files handle and
 * wraps them in a new ProgressiveFileCollection. Unlike the AbstractCloudListLoader subclasses, it
 * makes the call directly, with no timeout and no thumbnail filtering.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.loader;

import android.content.Context;

import java.util.List;

import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFileCollection;
import jp.co.ralmevia.ozziocloud.helper.BaseLoader;
import jp.co.ralmevia.ozziocloud.universe.Universe;

/**
 * ProgressiveFileLoader
 */
public class ProgressiveFileLoader extends BaseLoader<ProgressiveFileCollection> {

	private final String mCurrentDir;

	public ProgressiveFileLoader(Context context, String currentDir) {
		super(context);
		mCurrentDir = currentDir;
	}

	@Override
	public ProgressiveFileCollection loadInBackground() {
		ProgressiveFileCollection newDatas = new ProgressiveFileCollection();
		List<ProgressiveFile> datas =
				Universe.getInstance().getCloudClient().getCloudFilesHandle()
						.listProgressiveFiles(mCurrentDir);
		newDatas.add(datas);

		return newDatas;
	}

}

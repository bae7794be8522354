/*
 * Lists one cloud folder at the path given to the constructor, using the unUpload flag to choose
 * between a listing that includes un-uploaded files and a plain one. Timeout handling and
 * thumbnail removal come from AbstractCloudListLoader.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.loader;

import android.content.Context;

import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

/**
 * CloudFilesLoader
 */
public class CloudFilesLoader extends AbstractCloudListLoader {

	private final String mFullPath;
	private final boolean mUnUploadFile;

	public CloudFilesLoader(Context context, String fullPath, boolean unUpload) {
		super(context);
		mFullPath = fullPath;
		mUnUploadFile = unUpload;
	}

	@Override
	protected List<FileInfo> onLoad(CloudClient client) {
		return mUnUploadFile ? client.getCloudFilesHandle().listFilesWithUnUploadFile(mFullPath) : client
				.getCloudFilesHandle().listFiles(mFullPath);
	}
}

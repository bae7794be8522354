/*
 * Lists the trash can's files through the shared cloud client, relying on AbstractCloudListLoader
 * for the timeout and thumbnail filtering.
 */
package jp.co.ralmevia.ozziocloud.cloudfiles.loader;

import android.content.Context;

import java.util.List;

import jp.co.ralmevia.ozziocloud.cloud.CloudClient;
import jp.co.ralmevia.ozziocloud.data.FileInfo;

/**
 * TrashcanLoader
 */
public class TrashcanLoader extends AbstractCloudListLoader {

	public TrashcanLoader(Context context) {
		super(context);
	}

	@Override
	protected List<FileInfo> onLoad(CloudClient client) {
		return client.getTrashcanHandle().listFiles();
	}
}

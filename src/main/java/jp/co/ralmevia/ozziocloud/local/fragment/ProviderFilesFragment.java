/*
 * Replaces the directory listing with five fixed managed-folder rows: desktop, documents,
 * pictures, movies and music. It still adds the header and footer. It sets no checkbox listener,
 * item-click handler or footer button listeners, and it does not set mCurrentAdapter.
 */
package jp.co.ralmevia.ozziocloud.local.fragment;

import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.explorer.FileInfoItem;

public class ProviderFilesFragment extends ExternalFilesFragment {
    @Override
    protected void onConstructList() {
        addHeaderView();
        addFooterView();
        FileInfoItem[] items = {
                FileInfoItem.createForManagedFolder(FileInfo.Type.FOLDER_DESKTOP, "デスクトップ"),
                FileInfoItem.createForManagedFolder(FileInfo.Type.FOLDER_DOCUMENTS, "ドキュメント"),
                FileInfoItem.createForManagedFolder(FileInfo.Type.FOLDER_PICTURES, "画像"),
                FileInfoItem.createForManagedFolder(FileInfo.Type.FOLDER_MOVIES, "動画"),
                FileInfoItem.createForManagedFolder(FileInfo.Type.FOLDER_MUSIC, "音楽"),
                };
        LocalFileInfoAdapter adapter = new LocalFileInfoAdapter(getActivity(), items);
        setListAdapter(adapter);

    }
}

/*
 * Simulates a cloud service entirely on the device, with no network traffic, behind the
 * CloudClient interface. The constructor builds fixed sample listings for each top-level category,
 * plus a separate trashcan list. Camera-upload listings are read live from the media client's
 * local files. Mutating file and trashcan calls only show a toast and report success, so listings
 * never change. Uploads and downloads run a blocking 100-step progress loop that another thread
 * can stop through a per-path cancel set. Contract, backup-settings, icon and progressive-file
 * data come from collaborators obtained from the application or Universe.
 */
package jp.co.ralmevia.ozziocloud.cloud;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

import jp.co.ralmevia.ozziocloud.OzzioCloudApplication;
import jp.co.ralmevia.ozziocloud.cloud.handle.BackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.CloudFilesHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.ContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.MockBackupSettingsHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.MockContractHandle;
import jp.co.ralmevia.ozziocloud.cloud.handle.TrashcanHandle;
import jp.co.ralmevia.ozziocloud.cloud.repository.ProgressiveFilesRepository;
import jp.co.ralmevia.ozziocloud.cloud.result.CloudFilesResult;
import jp.co.ralmevia.ozziocloud.cloud.result.TrashcanResult;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder;
import jp.co.ralmevia.ozziocloud.cloudfiles.CloudFolder.MainCategory;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveAction;
import jp.co.ralmevia.ozziocloud.cloudfiles.ProgressiveFile;
import jp.co.ralmevia.ozziocloud.data.FileInfo;
import jp.co.ralmevia.ozziocloud.data.StorageStatus;
import jp.co.ralmevia.ozziocloud.icon.AssetsIconProvider;
import jp.co.ralmevia.ozziocloud.icon.ComposedIconProvider;
import jp.co.ralmevia.ozziocloud.icon.IconProvider;
import jp.co.ralmevia.ozziocloud.universe.Universe;
import jp.co.ralmevia.ozziocloud.validator.LoginValidator;
import jp.co.ralmevia.ozziocloud.validator.NewFileNameValidator;
import jp.co.ralmevia.ozziocloud.validator.ValidateResult;
import jp.co.ralmevia.storage.data.StorageFile;

public class MockCloudClient implements CloudClient {

    private final CloudConfiguration mConfiguration;
    private final IconProvider mIconProvider;
    private final MockContractHandle mContractHandle;
    private final MockCloudFilesHandle mCloudFilesHandle;
    /**
     * Built inline because the trashcan handle needs nothing from the context, configuration or
     * application.
     */
    private final MockTrashcanHandle mTrashcanHandle = new MockTrashcanHandle();
    private final MockBackupSettingsHandle mMockBackupSettingsHandle;
    private final LoginValidator mLoginValidator;

    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param configuration クラウド設定
     * @param application アプリケーション
     */
    public MockCloudClient(Context context, CloudConfiguration configuration, Application application) {

        // 設定はここで保持
        mConfiguration = configuration;

        // 複合アイコンプロバイダー生成
        ComposedIconProvider provider = new ComposedIconProvider();
        // Universe's media client must already exist when this client is constructed. Its icon
        // provider is added before the assets provider, and ComposedIconProvider decides how that
        // order is used.
        provider.add(Universe.getInstance().getMediaClient().getIconProvider());
        provider.add(new AssetsIconProvider(context));
        mIconProvider = provider;

        // バックアップ設定ハンドル生成
        mMockBackupSettingsHandle = new MockBackupSettingsHandle(context, mConfiguration.settingsBackup,
                OzzioCloudApplication.getContractRepository(application));

        // ログインバリデータ
        mLoginValidator = new LoginValidator(context);

        // The same repository instance is shared with the files handle, which reads it in
        // listProgressiveFiles and containsProgressiveFile.
        ProgressiveFilesRepository progressiveFilesRepository = OzzioCloudApplication.getProgressiveFilesRepository(application);
        mCloudFilesHandle = new MockCloudFilesHandle(new NewFileNameValidator(context), progressiveFilesRepository);

        // The login validator is handed over only when the configuration asks for validation.
        // Otherwise the contract handle receives null.
        mContractHandle = new MockContractHandle(
                context,
                mConfiguration.shouldValidate() ? mLoginValidator : null,
                configuration
        );
    }

    @Override
    public ContractHandle getContractHandle() {
        return mContractHandle;
    }

    @Override
    public CloudFilesHandle getCloudFilesHandle() {
        return mCloudFilesHandle;
    }

    @Override
    public TrashcanHandle getTrashcanHandle() {
        return mTrashcanHandle;
    }

    @Override
    public BackupSettingsHandle getBackupSettingsHandle() {
        return mMockBackupSettingsHandle;
    }

    @Override
    public IconProvider getIconProvider() {
        return mIconProvider;
    }

    /**
     * Does nothing; the flags are ignored.
     */
    @Override
    public void setNewInstanceAllowed(int flags) {

    }

    @Override
    public long getTimeoutMillis() {
        return mConfiguration.getTimeoutMillis();
    }

    @Override
    public Uri getTermsOfUseUri() {
        return mConfiguration.web.getTermsOfUseUri();
    }

    @Override
    public Uri getHelpUri() {
        return mConfiguration.web.getHelpUri();
    }

    @Override
    public String readTermsOfUseText() {

        // Starts as an empty string, so a configuration with no termsOfUse section yields "". When
        // the section exists, its text is returned unchanged, even if that text is null.
        String ret = "";
        if (mConfiguration.web.termsOfUse != null) {
            CloudConfiguration.WebConf.TermsOfUseConf tou = mConfiguration.web.termsOfUse;
            ret = tou.text;
        }
        return ret;
    }

    /**
     * File operations over a fixed, read-only directory map. Transfers are simulated with sleeps
     * and cancel sets, and progressive-file queries go to the shared repository.
     */
    private static class MockCloudFilesHandle implements CloudFilesHandle {

        /**
         * Keyed by CloudFolder.getAbsolutePath(category). The lists are filled once in the
         * constructor and never modified afterwards; listings always hand out copies.
         */
        private final HashMap<String, List<FileInfo>> mFilesMap;
        /**
         * Pending cancel requests keyed by cloud path. A concurrent set is used so
         * cancelDownload/cancelUpload can add entries while a transfer loop on another thread
         * removes them.
         */
        private final Set<String> mDownloadCanceledSet = new ConcurrentSkipListSet<String>();
        private final Set<String> mUploadCanceledSet = new ConcurrentSkipListSet<String>();
        private final NewFileNameValidator mNewFileNameValidator;
        private final ProgressiveFilesRepository mProgressiveFilesRepository;

        public MockCloudFilesHandle(NewFileNameValidator newFileNameValidator, ProgressiveFilesRepository progressiveFilesRepository) {

            // バリデーター保持
            mNewFileNameValidator = newFileNameValidator;
            // 暫定リスト保持
            mProgressiveFilesRepository = progressiveFilesRepository;

            // MainCategoryの数だけカテゴリごとのファイルリストを生成
            HashMap<String, List<FileInfo>> filesMap = new HashMap<String, List<FileInfo>>();
            // Every category is visited. Only those named in the switch get a map entry; the rest
            // fall to default.
            for (CloudFolder.MainCategory category : CloudFolder.MainCategory.values()) {
                String path = CloudFolder.getAbsolutePath(category);
                List<FileInfo> files = new ArrayList<FileInfo>();

                switch (category) {

                    case SYNC:
                        files.add(createFolder(category, 1));
                        files.add(createDocument(category, 1));
                        files.add(createMovie(category, 1));
                        files.add(createMusic(category, 1));
                        files.add(createPicture(category, 1));
                        files.add(createThumbnail(category, 1));
                        files.add(createUnknown(category, 1));
                        break;

                    case DOCUMENTS:
                        files.add(createFolder(category, 1));
                        files.add(createDocument(category, 1));
                        files.add(createDocument(category, 2));
                        files.add(createDocument(category, 3));
                        break;

                    case PICTURES:
                        files.add(createFolder(category, 1));
                        files.add(createPicture(category, 1));
                        files.add(createPicture(category, 2));
                        files.add(createPicture(category, 3));
                        files.add(createThumbnail(category, 1));
                        files.add(createThumbnail(category, 2));
                        files.add(createThumbnail(category, 3));
                        break;

                    case MUSIC:
                        files.add(createFolder(category, 1));
                        files.add(createMusic(category, 1));
                        files.add(createMusic(category, 2));
                        files.add(createMusic(category, 3));
                        break;

                    case MOVIES:
                        files.add(createFolder(category, 1));
                        files.add(createMovie(category, 1));
                        files.add(createMovie(category, 2));
                        files.add(createMovie(category, 3));
                        break;

                    case USERS:
                        // USERS entries use explicit names instead of numbered ones, so they don't
                        // follow the FolderN pattern.
                        files.add(createFolder(category, "Sync-Folder1"));
                        files.add(createFolder(category, "NoSync-Folder1"));
                        break;

                    case WEBTRUNK:
                        files.add(createFolder(category, 1));
                        files.add(createDocument(category, 1));
                        break;

                    // continue skips the put below, so these categories have no key and listFiles
                    // returns an empty list for them.
                    default:
                        continue;
                }
                filesMap.put(path, files);
            }
            mFilesMap = filesMap;
        }

        @Override
        public List<FileInfo> listFiles() {
            // Same as listFiles("/"). It returns entries only if "/" is one of the keys built in
            // the constructor.
            return listFiles("/");
        }

        @Override
        public List<FileInfo> listFiles(String pathToDir) {

            Log.d("Debug", "listFiles: " + pathToDir);
            List<FileInfo> ret;
            // The camera-uploads folder is not in the map. It is rebuilt on each call from the
            // media client's local files, all typed as pictures.
            if (CloudFolder.getAbsolutePath(MainCategory.CAMERA_UPLOADS).equals(pathToDir)) {
                List<File> cameraUploadedFiles = Universe.getInstance().getMediaClient().listCameraUploadedFiles();
                ret = new ArrayList<FileInfo>(convertFiles(cameraUploadedFiles));
            } else {
                List<FileInfo> files = mFilesMap.get(pathToDir);
                // An unknown path yields the immutable Collections.emptyList(). A known path
                // yields a fresh ArrayList copy, so a caller can change that list without
                // affecting mFilesMap.
                if (files == null) {
                    ret = Collections.emptyList();
                } else {
                    ret = new ArrayList<FileInfo>(files);
                }
            }

            return ret;
        }

        @Override
        public List<FileInfo> listFilesWithUnUploadFile(String pathToDir) {

            Log.d("Debug", "listFiles: " + pathToDir);
            List<FileInfo> ret;
            if (CloudFolder.getAbsolutePath(MainCategory.CAMERA_UPLOADS).equals(pathToDir)) {
                List<File> cameraUploadedFiles = Universe.getInstance().getMediaClient().listCameraUploadedFiles();
                ret = new ArrayList<FileInfo>(convertFiles(cameraUploadedFiles));
            } else {
                List<FileInfo> files = mFilesMap.get(pathToDir);
                if (files == null) {
                    ret = Collections.emptyList();
                } else {
                    ret = new ArrayList<FileInfo>(files);
                }
            }

            return ret;
        }


        @Override
        public CloudFilesResult move(String srcPath, String dstPathToDir) {

            // 不正チェック
            CloudFilesResult ret;
            // This is the only validation. A move the CloudFolder rules reject returns a failed
            // result wrapping an IllegalArgumentException. Any other move only shows a toast, and
            // the map is not changed.
            if (CloudFolder.isUnavailableToMove(srcPath, dstPathToDir)) {
                String message = "Parent cannot move into children.";
                ret = new CloudFilesResult(new IllegalArgumentException(message));
            } else {
                Universe universe = Universe.getInstance();
                universe.toast("移動処理: " + srcPath + " to " + dstPathToDir);
                ret = CloudFilesResult.SUCCESS;
            }
            return ret;
        }

        @Override
        public CloudFilesResult rename(String path, String fileName) {

            Universe universe = Universe.getInstance();
            universe.toast("名前変更処理: " + path + " to " + fileName);
            return CloudFilesResult.SUCCESS;
        }

        @Override
        public CloudFilesResult mkdir(String pathToDir) {

            Universe universe = Universe.getInstance();
            universe.toast("フォルダ作成処理: " + pathToDir);
            return CloudFilesResult.SUCCESS;
        }

        @Override
        public CloudFilesResult dispose(String path) {

            Universe universe = Universe.getInstance();
            universe.toast("削除処理: " + path);
            return CloudFilesResult.SUCCESS;
        }

        @Override
        public CloudFilesResult disposeAndBurn(String path) {

            Universe universe = Universe.getInstance();
            universe.toast("完全削除処理: " + path);
            return CloudFilesResult.SUCCESS;
        }

        @Override
        public void upload(File localFile, String cloudPathToDir, OnUploadListener onUploadListener) {
            // The cancel key is cloudPathToDir joined with the local file name, made absolute. For
            // example, "/Sync" and "a.png" give "/Sync/a.png". cancelUpload must receive exactly
            // that string, and a relative directory gets the working directory prepended.
            String cloudPathToFile = new File(cloudPathToDir, localFile.getName()).getAbsolutePath();
            boolean canceled = false;
            // There are 100 steps of 300 ms each, about 30 seconds in total, and the call blocks
            // the caller throughout. Step i reports i of 100 bytes and the fraction i/100; for
            // example, i = 25 gives 25, 100 and 0.25.
            for (int i = 1; i <= 100; i++) {
                try {
                    // An interrupt breaks out with canceled still false, so the listener then gets
                    // onUploadComplete rather than onUploadCancel.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                // remove() consumes the request, so one cancel stops one transfer. The check runs
                // after the sleep and before reporting, so the cancelled step is never reported. A
                // cancel for a path with nothing running stays in the set and stops the next
                // upload to that path at its first step.
                boolean contains = mUploadCanceledSet.remove(cloudPathToFile);
                if (contains) {
                    canceled = true;
                    break;
                }

                if (onUploadListener != null) {
                    onUploadListener.onUploadProgress(cloudPathToFile, i, 100L, i * 1.0F / 100.0F);
                }
            }


            // When a listener is given, exactly one of the cancel or complete callbacks fires,
            // after all progress callbacks.
            if (canceled) {
                if (onUploadListener != null) {
                    onUploadListener.onUploadCancel();
                }
            } else {
                if (onUploadListener != null) {
                    onUploadListener.onUploadComplete();
                }
            }
        }

        @Override
        public void download(String cloudPathToFile, File localDir, OnDownloadListener onDownloadListener) {
            // The download uses the same loop as upload, but its cancel key is cloudPathToFile
            // exactly as passed. localDir is never used, so no file is written.
            boolean canceled = false;
            for (int i = 1; i <= 100; i++) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }

                // A matching entry is consumed here. A cancelDownload issued before the transfer
                // starts therefore ends it after the first 300 ms sleep, with no progress
                // reported.
                boolean contains = mDownloadCanceledSet.remove(cloudPathToFile);
                if (contains) {
                    canceled = true;
                    break;
                }
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadProgress(cloudPathToFile, i, 100L, i * 1.0F / 100.0F);
                }
            }
            if (canceled) {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadCancel();
                }
            } else {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownloadComplete();
                }
            }
        }

        @Override
        public StorageStatus getStorageStatus() {
            // Returns a default-constructed StorageStatus, so its values are whatever that
            // constructor sets.
            return new StorageStatus();   // TODO : 記述する
        }


        @Override
        public void cancelUpload(String cloudPathToFile) {

            mUploadCanceledSet.add(cloudPathToFile);
        }

        @Override
        public void cancelDownload(String cloudPathToFile) {
            // Logs through the application's own Log utility, not android.util.Log as used in the
            // listings.
            jp.co.ralmevia.ozziocloud.core.util.Log.d(getClass(), "canceled Download");
            mDownloadCanceledSet.add(cloudPathToFile);
        }

        @Override
        public Bitmap downloadAsBitmap(String cloudPathToFile) {

            // No bitmap is produced; callers always receive null.
            return null;
        }

        @Override
        public ValidateResult validateNewFileName(String cloudPathToDir, String fileName) {
            // Validation is fully delegated, so the result depends only on NewFileNameValidator.
            return mNewFileNameValidator.validate(cloudPathToDir, fileName);
        }

        @Override
        public List<ProgressiveFile> listProgressiveFiles(String cloudPathToDir) {
            return mProgressiveFilesRepository.listFiles(cloudPathToDir);
        }

        @Override
        public List<StorageFile> listRawFiles(String cloudPath) {
            // Always returns an empty list, whatever the path.
            return Collections.emptyList();
        }

        @Override
        public boolean containsProgressiveFile(ProgressiveAction action, String... cloudPathsToFile) {
            // A ProgressiveFile is built for each path with the given action, and the method
            // returns true on the first one the repository reports as contained. With no paths,
            // the loop doesn't run and the result is false.
            for(String cloudPath: cloudPathsToFile) {
                ProgressiveFile progressiveFile = new ProgressiveFile(cloudPath, action);
                if(mProgressiveFilesRepository.contains(progressiveFile)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A fixed trashcan of six sample entries, all numbered 4. getPath places trashcan entries
     * under "/Sync/".
     */
    private static class MockTrashcanHandle implements TrashcanHandle {

        private final ArrayList<FileInfo> mList;

        public MockTrashcanHandle() {

            ArrayList<FileInfo> list = new ArrayList<FileInfo>();
            list.add(createFolder(CloudFolder.MainCategory.TRASHCAN, 4));
            list.add(createDocument(MainCategory.TRASHCAN, 4));
            list.add(createMovie(MainCategory.TRASHCAN, 4));
            list.add(createMusic(MainCategory.TRASHCAN, 4));
            list.add(createPicture(MainCategory.TRASHCAN, 4));
            list.add(createThumbnail(MainCategory.TRASHCAN, 4));
            mList = list;
        }

        @Override
        public List<FileInfo> listFiles() {

            // Waits 500 ms before answering, then returns a copy, so callers cannot change mList.
            sleep();
            return new ArrayList<FileInfo>(mList);
        }

        @Override
        public TrashcanResult recycle(String path, BigInteger file_no) {

            Universe universe = Universe.getInstance();
            // The path and the file number are shown in two separate toasts. The trashcan list is
            // left as is, so the entry still appears in the next listFiles.
            universe.toast("復元処理: " + path);
            universe.toast("復元処理: " + file_no);
            return TrashcanResult.SUCCESS;
        }

        @Override
        public TrashcanResult burn(String path, BigInteger file_no) {

            Universe universe = Universe.getInstance();
            // Like recycle, this only shows toasts and returns SUCCESS; nothing is removed from
            // mList.
            universe.toast("物理削除処理: " + path);
            universe.toast("物理削除処理: " + file_no);
            return TrashcanResult.SUCCESS;
        }

        @Override
        public TrashcanResult burnAll() {

            Universe universe = Universe.getInstance();
            universe.toast("空にする処理");
            return TrashcanResult.SUCCESS;
        }

        @Override
        public int deleteOldGarbage(int maxRetentionPeriodInDay) {
            // Nothing is deleted, and 0 is returned for any retention period.
            return 0; // TODO : 本実装
        }
    }

    /**
     * Converts a literal through FileInfo.FORMAT_DATETIME into epoch milliseconds. A
     * ParseException becomes an unchecked IllegalArgumentException, so a sample date that doesn't
     * match the format makes construction of the handles fail.
     */
    private static long parseDatetime(String datetime) {
        try {
            return FileInfo.FORMAT_DATETIME.parse(datetime).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }


    /**
     * Builds the cloud path for a sample entry. For TRASHCAN, the name is placed under "/Sync/";
     * for example, "Document4.txt" gives "/Sync/Document4.txt". Every other category gets its
     * absolute folder path, a separator and the name.
     */
    static String getPath(MainCategory category, String name) {

        switch (category) {

            case TRASHCAN:
                return "/Sync/" + name;
        }
        return CloudFolder.getAbsolutePath(category) + File.separator + name;
    }

    /**
     * A numbered sample picture named "Picture<n>.png", with a fixed date and a size of 51200
     * bytes.
     */
    static FileInfo createPicture(MainCategory category, int number) {

        String name = "Picture" + number + ".png";
        FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_PICTURE, name);
        builder.setDateTime(parseDatetime("2013/03/18 14:19"));
        builder.setSize(51200);
        builder.setPath(getPath(category, name));
        return builder.build();
    }

    /**
     * Takes the name, time and size from the caller; convertFiles uses it to mirror real local
     * files.
     */
    static FileInfo createPicture(MainCategory category, String name, long lastModified, long size) {

        FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_PICTURE, name);
        builder.setDateTime(lastModified);
        builder.setSize(size);
        builder.setPath(getPath(category, name));
        return builder.build();
    }

    /**
     * A numbered sample track named "Music<n>.mp3", 989184 bytes in size.
     */
    static FileInfo createMusic(MainCategory category, int number) {
        String name = "Music" + number + ".mp3";
        FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_MUSIC, name);
        builder.setDateTime(parseDatetime("2013/02/15 15:15"));
        builder.setSize(989184);
        builder.setPath(getPath(category, name));
        return builder.build();
    }

    /**
     * A numbered sample movie named "Movie<n>.3gp", 138240 bytes in size.
     */
    static FileInfo createMovie(MainCategory category, int number) {
        String name = "Movie" + number + ".3gp";
        FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_MOVIE, name);
        builder.setDateTime(parseDatetime("2013/02/15 14:23"));
        builder.setSize(138240);
        builder.setPath(getPath(category, name));
        return builder.build();
    }

    /**
     * A numbered sample text document named "Document<n>.txt", 1024 bytes in size.
     */
    static FileInfo createDocument(MainCategory category, int number) {
        String name = "Document" + number + ".txt";
        FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_DOCUMENT, name);
        builder.setDateTime(parseDatetime("2013/02/21 14:45"));
        builder.setSize(1024);
        builder.setPath(getPath(category, name));
        return builder.build();
    }

    /**
     * The name has no extension, and the entry is typed FILE_UNKNOWN.
     */
    static FileInfo createUnknown(MainCategory category, int number) {
        String name = "Unknown" + number;
        FileInfo.Builder builder = new FileInfo.Builder(FileInfo.Type.FILE_UNKNOWN, name);
        builder.setDateTime(parseDatetime("2013/07/03 16:13"));
        builder.setSize(1024);
        builder.setPath(getPath(category, name));
        return builder.build();
    }

    /**
     * Starts from the matching sample picture and overwrites its fields after build. The path
     * becomes the picture's thumbnail path, the name becomes that path's last segment, and the
     * type becomes FILE_THUMBNAIL. The picture's date and size are kept.
     */
    static FileInfo createThumbnail(MainCategory category, int number) {

        FileInfo info = createPicture(category, number);
        // getThumbnailPath() is read while path still holds the picture path, so this assignment
        // must stay before the name is derived from it.
        info.path = info.getThumbnailPath();
        info.name = new File(info.path).getName();
        info.type = FileInfo.Type.FILE_THUMBNAIL;
        return info;
    }

    /**
     * Produces "Folder<n>" and delegates to the named overload.
     */
    static FileInfo createFolder(MainCategory category, int number) {
        String name = "Folder" + number;
        return createFolder(category, name);
    }

    static FileInfo createFolder(MainCategory category, String name) {
        // Built with the constructor instead of the Builder, so no date or size is set on folders.
        FileInfo info = new FileInfo(FileInfo.Type.FOLDER_NORMAL, name);
        info.path = getPath(category, name);
        return info;
    }

    /**
     * Every local file becomes a picture entry under the camera-uploads path, whatever its
     * extension, keeping the file's own name, modification time and length. The list is sized to
     * the input up front.
     */
    static Collection<? extends FileInfo> convertFiles(List<File> cameraUploadedFiles) {

        ArrayList<FileInfo> ret = new ArrayList<FileInfo>(cameraUploadedFiles.size());
        for (File file : cameraUploadedFiles) {
            // とりあえず画像に変換する
            ret.add(createPicture(CloudFolder.MainCategory.CAMERA_UPLOADS, file.getName(), file.lastModified(), file.length()));
        }
        return ret;
    }

    /**
     * Blocks the calling thread for 500 ms. An interrupt is printed and swallowed, and the method
     * returns early.
     */
    static void sleep() {

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

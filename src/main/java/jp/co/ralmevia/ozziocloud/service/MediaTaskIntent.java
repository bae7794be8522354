/*
 * Builds the explicit intents for media work and reads their extras back. Camera upload goes to
 * CameraSyncService, thumbnail create and upload go to ThumbnailSyncService, and caching goes to
 * MediaTaskService. The Getter wrapper reads the same extra keys the builders write, so receiving
 * code need not repeat the key names.
 */
package jp.co.ralmevia.ozziocloud.service;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class MediaTaskIntent extends CommonTaskIntent {
    public static final String ACTION_CAMERA_UPLOAD = PREFIX_ACTION +
        "CAMERA_UPLOAD";
    public static final String ACTION_THUMBNAIL_CREATE = PREFIX_ACTION +
        "THUMBNAIL_CREATE";
    public static final String ACTION_THUMBNAIL_UPLOAD = PREFIX_ACTION +
        "THUMBNAIL_UPLOAD";
    public static final String ACTION_CACHE = PREFIX_ACTION +
            "CACHE";

    public static final String EXTRA_CLOUD_PATH_TO_FILE = "cloudPathToFile";
    public static final String EXTRA_LOCAL_FILE = "localFile";
    public static final String EXTRA_AUTO_CREATION = "autoCreation";

    public static Intent createIntentForCameraUpload(Context context) {
        return new Intent(context, CameraSyncService.class).setAction(
            ACTION_CAMERA_UPLOAD);
    }

    /**
     * No auto-creation flag is set here, so Getter.shouldCreate reports true for this intent
     * through its default.
     */
    public static Intent createIntentForThumbnailCreate(Context context,
                                                        File localLiveFile,
                                                        String cloudPathToThumbnailFile) {
        return new Intent(context, ThumbnailSyncService.class).setAction(
            ACTION_THUMBNAIL_CREATE).putExtra(EXTRA_LOCAL_FILE, localLiveFile).
            putExtra(EXTRA_CLOUD_PATH_TO_FILE, cloudPathToThumbnailFile);
    }

    public static Intent createIntentForThumbnailUpload(Context context,
                                                        File mediaOrThumbnailFile,
                                                        String cloudPathToThumbnailFile,
                                                        boolean fileIsMedia) {
        // fileIsMedia is stored under EXTRA_AUTO_CREATION, and shouldCreate later returns it.
        return new Intent(context, ThumbnailSyncService.class).setAction(
            ACTION_THUMBNAIL_UPLOAD).putExtra(EXTRA_LOCAL_FILE,
                                              mediaOrThumbnailFile).
            putExtra(EXTRA_CLOUD_PATH_TO_FILE, cloudPathToThumbnailFile).
            putExtra(EXTRA_AUTO_CREATION, fileIsMedia);
    }

    /**
     * Only the cloud path is set here, so getLocalFile on this intent returns null because
     * EXTRA_LOCAL_FILE is absent.
     */
    public static Intent createIntentForCache(Context context,
            String cloudPathToThumbnailFile) {
        return new Intent(context, MediaTaskService.class)
        .setAction(
                ACTION_CACHE)
                .putExtra(EXTRA_CLOUD_PATH_TO_FILE, cloudPathToThumbnailFile);
    }

    /**
     * Read-only view over one intent's extras. It keeps a reference to that intent, not a copy.
     */
    public static class Getter {
        private final Intent mIntent;

        public Getter(Intent intent) { this.mIntent = intent; }

        public String getCloudPathToFile() {
            return mIntent.getStringExtra(EXTRA_CLOUD_PATH_TO_FILE);
        }

        public File getLocalFile() {
            // The File was stored as a Serializable extra, so it is cast back when read.
            return (File) mIntent.getSerializableExtra(EXTRA_LOCAL_FILE);
        }

        public boolean shouldCreate() {
            // Defaults to true when the extra is missing, as it is on camera-upload,
            // thumbnail-create and cache intents.
            return mIntent.getBooleanExtra(EXTRA_AUTO_CREATION, true);
        }

        public Intent copyIntent() {
            // Intent's copy constructor builds a separate Intent, so the caller can change the
            // result without altering the wrapped one.
            return new Intent(mIntent);
        }
    }

}

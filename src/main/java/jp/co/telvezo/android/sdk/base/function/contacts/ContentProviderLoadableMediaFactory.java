package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Factory of LoadableMedia that loads contacts from the ContentProvider into a ContactList.
 */
public class ContentProviderLoadableMediaFactory {

    private static final String TAG = ContentProviderLoadableMediaFactory.class.getName();

    /**
     * May be null. The null check is made in create, not in the constructor.
     */
    private ContentResolver mContentResolver = null;

    /**
     * Required to create this class.
     * 
     * @param contentResolver used to access the database.
     */
    public ContentProviderLoadableMediaFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Create a new LoadableMedia Object.
     * 
     * @return single LoadableMedia.
     */
    public LoadableMedia create() {
        SdkLog.i(TAG, "ENTER create");

        // A null resolver passes the constructor and only fails here, with
        // IllegalArgumentException on every call to create.
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }
        
        // Each call returns a new instance that shares this factory's resolver.
        return new ContentProviderLoadableMediaImpl(mContentResolver);
    }
}

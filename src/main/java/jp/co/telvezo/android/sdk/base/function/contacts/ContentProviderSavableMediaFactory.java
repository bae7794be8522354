package jp.co.telvezo.android.sdk.base.function.contacts;

import android.content.ContentResolver;

import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Factory of SavableMedia that stores a ContactList into the ContentProvider.
 */
public class ContentProviderSavableMediaFactory {

    private static final String TAG = ContentProviderSavableMediaFactory.class.getName();

    /**
     * May be null. The null check is made in create, so a null resolver fails only when create is
     * called.
     */
    private ContentResolver mContentResolver = null;

    /**
     * Required to create this class.
     * 
     * @param contentResolver used to access the database.
     */
    public ContentProviderSavableMediaFactory(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    /**
     * Create a new SavableMedia Object.
     * 
     * @return single SavableMedia.
     */
    public SavableMedia create() {
        SdkLog.i(TAG, "ENTER create");

        // IllegalArgumentException reports a null resolver that the constructor accepted, and it
        // is thrown on every call to create.
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }
        
        // Each call returns a new instance that shares this factory's resolver.
        return new ContentProviderSavableMediaImpl(mContentResolver);
    }
}

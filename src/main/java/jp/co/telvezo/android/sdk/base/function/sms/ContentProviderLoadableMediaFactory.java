/*
 * Builds the SMS reader that loads messages from the device's SMS content provider. The resolver
 * is stored at construction and checked only when create is called. create refuses two device
 * models before it looks at the resolver.
 */
package jp.co.telvezo.android.sdk.base.function.sms;

import android.content.ContentResolver;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.common.ModelName;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * ContentProviderを使ってのLoadableMediaの生成を担当する。
 */
public class ContentProviderLoadableMediaFactory {

    private static final String TAG = ContentProviderLoadableMediaFactory.class
            .getName();

    private ContentResolver mContentResolver = null;

    /**
     * The resolver is not checked here, so a null value is stored and only fails later in create.
     */
    public ContentProviderLoadableMediaFactory(ContentResolver contentResolver) {
        this.mContentResolver = contentResolver;
    }

    /**
     * Creates LoadableMedia.
     *
     * @return The new LoadableMedia instance.
     */
    public LoadableMedia create() {
        SdkLog.i(TAG, "ENTER create");

        /* L-06CではUnsupportedOperationExceptionをスロー */
        if (ModelName.DOCOMO_LG_OPTIMUS_PAD_L06C.equals(Build.MODEL)) {
            // This model check runs before the resolver check, so on either listed model create
            // throws UnsupportedOperationException even when the resolver is null.
            throw new UnsupportedOperationException();
        }
        /* MZ604ではUnsupportedOperationExceptionをスロー */
        if (ModelName.AU_MOTOROLA_XOOM_MZ604.equals(Build.MODEL)) {
            throw new UnsupportedOperationException();
        }

        // Callers receive IllegalArgumentException for a null resolver, which keeps a null
        // resolver out of the reader it builds.
        if (mContentResolver == null) {
            SdkLog.w(TAG, "ContentResolver is null.");
            throw new IllegalArgumentException("ContentResolver is null.");
        }

        return new ContentProviderLoadableMediaImpl(mContentResolver);
    }
}

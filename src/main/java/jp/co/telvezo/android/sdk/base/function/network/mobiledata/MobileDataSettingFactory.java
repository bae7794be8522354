package jp.co.telvezo.android.sdk.base.function.network.mobiledata;

import android.content.ContentResolver;
import android.os.Build;

import jp.co.telvezo.android.sdk.base.function.exception.UnavailableException;
import jp.co.telvezo.android.sdk.base.function.util.log.SdkLog;

/**
 * Creates instance to control mobile data network's availability.
 */
public class MobileDataSettingFactory {

    private static final String LOG_TAG = MobileDataSettingFactory.class.getName();

    private ContentResolver mContentResolver = null;


    /**
     * Creates new instance.
     * @param contentResolver
     */
    public MobileDataSettingFactory(ContentResolver contentResolver) {
        // The resolver is not checked here; a null one is handed to MobileDataSettingImpl
        // unchanged.
        mContentResolver = contentResolver;
    }

    /**
      * Creates and returns the instance to control mobile data network's availability.
      * @return {@link jp.co.telvezo.android.sdk.base.function.network.mobiledata.MobileDataSetting}
      */
    public MobileDataSetting create() {
        // ECLAIR_MR1 is API level 7, so this allows level 8 and above. Below that it throws before
        // any reflection, instead of letting MobileDataSettingImpl fail when it looks up the
        // constant.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            SdkLog.e(LOG_TAG, "Mobile data setting supported since API level 8");
            throw new UnavailableException("Mobile data setting supported since API level 8");
        }
        return new MobileDataSettingImpl(mContentResolver);
    }

}

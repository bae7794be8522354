/*
 * Builds a new IntentFilter on each call for storage broadcasts. Each filter pairs platform Intent
 * actions with the extra action strings in Actions, and most also restrict matches to the scheme
 * in DataSchemes. Because every call returns a fresh object, a caller can register or change its
 * filter without affecting others.
 */
package jp.co.telvezo.android.sdk.base.function.app;

import android.content.Intent;
import android.content.IntentFilter;

/**
 * <pre>
 *  IntentFilterを生成するクラス.
 * </pre>
 *
 */
public class IntentFilters {
    
    /**
     * <pre>
     *  ストレージの状態変化を解釈するIntentFilterを生成するクラス.
     * </pre>
     *
     */
    public static class Storage {
        
        /**
         * インテントフィルタを取得します.
         * 
         * @return インテントフィルタを返す.
         */
        public static final IntentFilter getMounted() {
            // Three mount actions share one filter, so a single receiver hears the platform
            // broadcast and both other variants. Because a data scheme is added, Android matches
            // only intents whose data URI has that scheme.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addAction(Actions.ACTION_MEDIA_MOUNTED_ARROWS);
            filter.addAction(Actions.ACTION_EPAD_EXTERNAL_MEDIA_MOUNTED);
            filter.addDataScheme(DataSchemes.SCHEME_FILE);
            return filter;
        }
        
        /**
         * インテントフィルタを取得します.
         * 
         * @return インテントフィルタを返す.
         */
        public static final IntentFilter getUnmounted() {
            // Mirrors getMounted with the three unmount actions. UnmountListener registers this
            // filter.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Actions.ACTION_MEDIA_UNMOUNTED_ARROWS);
            filter.addAction(Actions.ACTION_EPAD_EXTERNAL_MEDIA_UNMOUNTED);
            filter.addDataScheme(DataSchemes.SCHEME_FILE);
            return filter;
        }
        
        /**
         * インテントフィルタを取得します.
         * 
         * @return インテントフィルタを返す.
         */
        public static final IntentFilter getShared() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_SHARED);
            filter.addDataScheme(DataSchemes.SCHEME_FILE);
            return filter;
        }
        
        /**
         * インテントフィルタを取得します.
         * 
         * @return インテントフィルタを返す.
         */
        public static final IntentFilter getUnshared() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Actions.ACTION_MEDIA_UNSHARED);
            filter.addDataScheme(DataSchemes.SCHEME_FILE);
            return filter;
        }
        
        /**
         * インテントフィルタを取得します.
         * 
         * @return インテントフィルタを返す.
         */
        public static final IntentFilter getUsbState() {
            // No data scheme is added, so this filter matches USB state intents that carry no data
            // URI, unlike the storage filters above.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Actions.ACTION_USB_STATE);
            return filter;
        }
    }
}

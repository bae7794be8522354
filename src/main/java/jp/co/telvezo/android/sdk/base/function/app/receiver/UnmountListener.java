/*
 * Reports storage unmounts to an UnmountCallback. It listens with the unmount filter from
 * IntentFilters and turns each intent's data URI into an absolute path. It then asks a
 * StorageStateFetcher for that path's state and calls onUnmounted only when the state is UNMOUNT.
 * A broadcast for a volume the fetcher does not report as unmounted is dropped.
 */
package jp.co.telvezo.android.sdk.base.function.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import jp.co.telvezo.android.sdk.base.function.app.IntentFilters;
import jp.co.telvezo.android.sdk.base.function.device.storage.StoragePath;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcher;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStateFetcherFactory;
import jp.co.telvezo.android.sdk.base.function.device.storage.StorageStatus;

/**
 * <pre>
 * アンマウント状態を取得するリスナー.
 * </pre>
 *
 */
public class UnmountListener extends BroadcastListener {
    
    public interface UnmountCallback extends BroadcastCallback {
        /**
         * Receives the intent's action, so the receiver can tell which of the unmount broadcasts
         * arrived, together with the absolute volume path.
         */
        void onUnmounted(String action, String path);
    };
    
    private UnmountCallback mCallback;
    
    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     * @param callback
     *            コールバックインターフェース
     */
    public UnmountListener(Context context, UnmountCallback callback) {
        super(context);
        mCallback = callback;
    }
    
    /**
     * インテントフィルタを取得します.
     * 
     * @return IntentFilterを返す
     */
    @Override
    protected IntentFilter getIntentFilter() {
        return IntentFilters.Storage.getUnmounted();
    }
    
    /**
     * ブロードキャストを受信した場合の処理
     * 
     * @param context
     *            コンテキスト
     * @param intent
     *            インテント
     */
    @Override
    protected void handleOnReceive(Context context, Intent intent) {
        // Intents without a data URI carry no path and are ignored.
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String path = new File(data.getEncodedPath()).getAbsolutePath();
                StorageStatus status = UnmountListener.getVolumeStatus(path);
                // Calling equals on the constant keeps a null status from throwing.
                // getVolumeStatus returns null on any failure, and then no callback is made.
                if (StorageStatus.UNMOUNT.equals(status)) {
                    mCallback.onUnmounted(intent.getAction(), path);
                }
            }
        }
    }
    
    /**
     * ストレージ状態を取得します.
     * 
     * @param path
     *            対象ボリュームのパス
     * @return 引数のボリュームの状態を返します.
     */
    private static final StorageStatus getVolumeStatus(String path) {
        StorageStatus status = null;
        if (path != null) {
            try {
                // A new factory and fetcher are created for each lookup. Any exception from them
                // is printed and becomes a null status.
                StorageStateFetcherFactory factory = new StorageStateFetcherFactory();
                StorageStateFetcher fetcer = factory.create();
                status = fetcer.fetch(UnmountListener.makeStoragePath(path));
            } catch (Exception e) {
                status = null;
                e.printStackTrace();
            }
        }
        return status;
    }
    
    /**
     * <pre>
     * 取得する保存装置のパスからStoragePathのヘルパーメソッド。
     * </pre>
     * 
     * @param strPath
     * @return 該当するStoragePathオブジェクトを返します.
     */
    private static final StoragePath makeStoragePath(final String strPath) {
        StoragePath path = null;
        try {
            // The StoragePath constructor taking a type and a path is found with
            // getDeclaredConstructor and made accessible so it can be called even if it is not
            // public. The type argument is null and only the path is supplied.
            Constructor<StoragePath> constructor = StoragePath.class.getDeclaredConstructor(StoragePath.StorageType.class,
                    String.class);
            constructor.setAccessible(true);
            path = constructor.newInstance((StoragePath.StorageType) null, strPath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Null when any reflective step threw; the exception is printed, not rethrown.
        return path;
    }
}

package jp.co.ralmevia.ozziocloud.helper;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * 任意の値を詰める汎用の引数ビルダー。
 */
public class BundleBuilder extends AbstractArgumentsBuilder {

    public BundleBuilder putString(String key, String value) {
        getArgs().putString(key, value);
        return this;
    }

    public BundleBuilder putInt(String key, int value) {
        getArgs().putInt(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        getArgs().putBoolean(key, value);
        return this;
    }

    public BundleBuilder putSerializable(String key, Serializable value) {
        getArgs().putSerializable(key, value);
        return this;
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        getArgs().putParcelable(key, value);
        return this;
    }

    public BundleBuilder putParcelableArray(String key, Parcelable[] value) {
        getArgs().putParcelableArray(key, value);
        return this;
    }

    public BundleBuilder putIntArray(String key, int[] value) {
        getArgs().putIntArray(key, value);
        return this;
    }

    public BundleBuilder putBooleanArray(String key, boolean[] value) {
        getArgs().putBooleanArray(key, value);
        return this;
    }
}

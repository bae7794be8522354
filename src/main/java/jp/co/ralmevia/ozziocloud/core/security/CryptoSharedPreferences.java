package jp.co.ralmevia.ozziocloud.core.security;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * 値を {@link Crypto} で暗号化して、同名の通常の {@link SharedPreferences} に保存する。
 * キーは平文のまま。文字列の値だけを扱う。
 */
public class CryptoSharedPreferences implements SharedPreferences {

    private final SharedPreferences mPrefs;
    private final Crypto mCrypto;

    public CryptoSharedPreferences(Context context, String name, Crypto crypto) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mCrypto = crypto;
    }

    /**
     * 復号できない値は無いものとして defValue を返す。
     */
    @Override
    public String getString(String key, String defValue) {
        final String encrypted = mPrefs.getString(key, null);
        final String value = (encrypted == null) ? null : mCrypto.decrypt(encrypted);
        return (value == null) ? defValue : value;
    }

    @Override
    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return new Editor(mPrefs.edit());
    }

    @Override
    public Map<String, ?> getAll() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(String key, int defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(String key, long defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(String key, float defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private class Editor implements SharedPreferences.Editor {
        private final SharedPreferences.Editor mEditor;

        Editor(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        @Override
        public SharedPreferences.Editor putString(String key, String value) {
            if (value == null) {
                mEditor.remove(key);
            } else {
                mEditor.putString(key, mCrypto.encrypt(value));
            }
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            mEditor.remove(key);
            return this;
        }

        @Override
        public SharedPreferences.Editor clear() {
            mEditor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            return mEditor.commit();
        }

        @Override
        public void apply() {
            mEditor.apply();
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            throw new UnsupportedOperationException();
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            throw new UnsupportedOperationException();
        }
    }
}

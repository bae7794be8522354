/*
 * Reads and writes contract data through CryptoSharedPreferences named "contract". The crypto key
 * material combines a salt, the app signature from CryptoHelper and the Universe UUID. The salt is
 * kept unencrypted under "_salt" in plain preferences of the same name and is generated only on
 * first use. Edits are buffered in an Editor until commit.
 */
package jp.co.ralmevia.ozziocloud.cloud.repository;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.ralmevia.ozziocloud.core.security.Crypto;
import jp.co.ralmevia.ozziocloud.core.security.CryptoHelper;
import jp.co.ralmevia.ozziocloud.core.security.CryptoSharedPreferences;
import jp.co.ralmevia.ozziocloud.universe.Universe;

/**
 * 契約に関するユーザ情報を暗号化して読み書きします。
 *
 */
public class ContractRepository {

	private static final String KEY_SALT = "_salt";

	private final Context mContext;

	private final CryptoSharedPreferences mPrefs;

	public ContractRepository(Context context) {
		mContext = context;
		SharedPreferences plain = context.getSharedPreferences("contract",
				Context.MODE_PRIVATE);
		String salt = plain.getString(KEY_SALT, null);
		if (salt == null) {
			// The salt is trimmed before it is saved, and commit writes it synchronously, so the
			// same value is read back on every later start.
			salt = CryptoHelper.createSalt().trim();
			plain.edit().putString(KEY_SALT, salt).commit();
		}
		CryptoHelper helper = new CryptoHelper(context);
		mPrefs = new CryptoSharedPreferences(mContext, "contract", new Crypto(
				salt, helper.getSignature(), Universe.getInstance().getUuid()));
	}

	public String getString(String key, String def) {
		return getPrefs().getString(key, def);
	}

	public String getString(String key) {
		return getPrefs().getString(key, null);
	}

	public boolean contains(String key) {
		return getPrefs().contains(key);
	}

	protected SharedPreferences getPrefs() {
		return mPrefs;
	}

	public Editor edit() {
		return new Editor();
	}

	public class Editor {

		/**
		 * Each Editor gets its own underlying editor when created, and nothing is written until
		 * commit.
		 */
		private final SharedPreferences.Editor mEditor = getPrefs().edit();

		public Editor putString(String key, String value) {
			mEditor.putString(key, value);
			return this;
		}

		public Editor remove(String... keys) {
			for (String key : keys)
				mEditor.remove(key);
			return this;
		}

		public void commit() {
			mEditor.commit();
		}
	}

	private static final String KEY_AUTH_COMPLETE = "_authComplete";

	public boolean hasEverAuthCompleted() {
		// The flag is stored as a string; a missing value reads as "false", and any text other
		// than "true" (ignoring case) also yields false.
		String value = getPrefs().getString(KEY_AUTH_COMPLETE,
				Boolean.FALSE.toString());
		return Boolean.valueOf(value);
	}

	public void setAuthCompleted(boolean completed) {
		edit().putString(KEY_AUTH_COMPLETE, Boolean.toString(completed)).commit();
	}
}

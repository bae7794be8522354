/*
 * Keeps the current auth key and its expiry time in epoch milliseconds, and refuses to hand out
 * the key once it is missing or past that time. putAuthKey stores a new key and parses the expiry
 * text as yyyyMMddHHmmss in GMT+9; a null or unparsable expiry is stored as -1, meaning no limit.
 * getAuthKey and expires both go through isExpired and throw ContractStatusException with
 * CS_AUTH_KEY_EXPIRED instead of returning a stale key.
 */
package jp.co.ralmevia.ozziocloud.contract.internal.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import jp.co.ralmevia.ozziocloud.contract.data.ContractStatus;
import jp.co.ralmevia.ozziocloud.contract.internal.api.exception.ContractStatusException;
import jp.co.ralmevia.ozziocloud.core.util.Log;

class AuthKeyRepository {
    final SimpleDateFormat mExpirationFormat;

    public AuthKeyRepository() {
        SimpleDateFormat expirationFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // Expiry text is read as wall-clock time nine hours ahead of GMT, so a text whose hour
        // field is 09 yields a time whose GMT hour is 00 on the same day.
        expirationFormat.setTimeZone(TimeZone.getTimeZone("GMT+9"));
        mExpirationFormat = expirationFormat;
    }

    private synchronized Date parse(String text) throws ParseException {
        // 複数スレッドがいる可能性があるのでシンクロナイズする
        return mExpirationFormat.parse(text);
    }

    /**
     * A null mAuthKey means no key is held; mExpiration is in epoch milliseconds, with -1 meaning
     * the key never expires.
     */
    private String mAuthKey;
    private long mExpiration;

    /**
     * <em>Synchronized is unnecessary</em>
     */
    public void putAuthKey(String authKey, String expiration) {
        mAuthKey = authKey;
        if (expiration == null) {
            mExpiration = -1;
        } else {
            try {
                mExpiration = parse(expiration).getTime();
            } catch (ParseException e) {
                Log.w(getClass(), "", e);
                // without time limit
                mExpiration = -1;
            }
        }
    }

    /**
     * @return Auth key
     * @throws ContractStatusException
     *             認証キーが無いか有効期限切れの場合
     */
    public String getAuthKey() throws ContractStatusException {
        expires();
        return mAuthKey;
    }

    public void expires() throws ContractStatusException {
        if (isExpired()) {
            throw new ContractStatusException(ContractStatus.CS_AUTH_KEY_EXPIRED, null);
        }
    }

    private boolean isExpired() {
        if (mAuthKey == null) {
            return true;
        }
        // Zero or negative marks a key with no time limit, so such a key counts as expired only
        // when it is null.
        if (mExpiration <= 0) {
            return false;
        }
        // Equality still counts as valid; the key expires only once the clock is strictly past
        // mExpiration.
        if (System.currentTimeMillis() <= mExpiration) {
            return false;
        }
        return true;
    }

}

/*
 * Holds the WEP key set and the index of the key to use, validated once in the constructor. The
 * values are exposed read-only to the package through getKeys and getIndex, and getSecurityType
 * reports WEP.
 */
package jp.co.telvezo.android.sdk.base.function.network.wifi.profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * セキュリティ設定がWEPのときに必要な設定値。<br>
 *
 */
public class WifiSecurityWepInfo extends WifiSecurityInfo {

    final List<String> mKeys;
    final int mKeyIndex;

    /**
     * @param keys WEP鍵(最大4個)
     * @param keyIndex 0 <= keyIndex < keys.size()<br>
     *            WEP鍵の何番目を使用するかを指定する
     */
    public WifiSecurityWepInfo(Collection<String> keys, int keyIndex) {

        if(keys == null) {
            throw new IllegalArgumentException("WifiSecurityWepInfo: keys cannot be null.");
        }

        if(keys.size() > 4) {
            throw new IllegalArgumentException("WifiSecurityWepInfo: keys cannot have more than 4 keys.");
        }

        // Rejects negative indices and indices past the last key. Because of the keyIndex > 0
        // term, an index of 0 is accepted even when keys is empty.
        if(keyIndex < 0 || (keyIndex >= keys.size() && keyIndex > 0)) {
            throw new IllegalArgumentException("WifiSecurityWepInfo: index must be in range of 0 <= index < keys.size()");
        }

        for (String key : keys) {
            if(key == null) {
                throw new IllegalArgumentException("WifiSecurityWepInfo: element of keys cannot be null.");
            }
        }

        // Copying into a new list before wrapping means later changes to the caller's collection
        // do not reach this object.
        mKeys = Collections.unmodifiableList(new ArrayList<String>(keys));
        mKeyIndex = keyIndex;
    }

    /**
     * セキュリティ種別 WEP
     */
    @Override
    public SecurityType getSecurityType() {
        return SecurityType.WEP;
    }

    int getIndex() {
        return this.mKeyIndex;
    }

    List<String> getKeys() {
        return this.mKeys;
    }
}

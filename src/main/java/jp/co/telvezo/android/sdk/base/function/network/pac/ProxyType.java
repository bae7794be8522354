package jp.co.telvezo.android.sdk.base.function.network.pac;

/**
 * Connection kinds. Only DIRECT is paired with no proxy address.
 */
public enum ProxyType {
    DIRECT,
    HTTP_PROXY,
    SOCKS_PROXY,
}

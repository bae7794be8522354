package jp.co.ralmevia.zettamedia.helper;

import jp.co.ralmevia.zettamedia.data.FileNumber;

public interface ZettaMediaPathResolver
{
	/**
	 * Order in which the cache and the network are consulted when resolving a path.
	 */
	public enum Policy {
		CACHE_THEN_NETWORK,
		CACHE_ONLY,
		NETWORK_THEN_CACHE,
		NETWORK_ONLY,
		NETWORK_ONLY_NO_CACHE,
	};

	/**
	 * Resolves a path using the order given by policy.
	 */
	FileNumber resolve(String path, Policy policy);
	/**
	 * キャッシュのみによって解決する。
	 * 
	 * @param path 解決したいパス
	 * @return キャッシュ上になければ{@code null}。
	 */
	FileNumber resolveCacheOnly(String path);
	/**
	 * ネットワークのみを利用して解決する。
	 * 
	 * @param path 解決したいパス
	 * @return 存在しなければ{@code null}。
	 */
	FileNumber resolveNetworkOnly(String path);
	void insert(String filePath, NetworkQueryClient.NetworkFile file);
	void clearCache();
	FileNumber removeCache(String path);
	boolean hasCache(String path);
}

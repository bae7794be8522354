/*
 * Maps path strings to FileNumber values, choosing per Policy between the cached path tree and a
 * fresh network walk. Both come from one ResolvedPathRepository built from the root number and the
 * listing client. The other methods forward to that repository, so every call shares one cache.
 */
package jp.co.ralmevia.zettamedia.helper;

import jp.co.ralmevia.zettamedia.data.FileNumber;
import jp.co.ralmevia.zettamedia.data.FilePath;

class PathResolverImpl implements ZettaMediaPathResolver {
    private final FileNumber rootNumber;
    private final ResolvedPathRepository repository;

    public PathResolverImpl(FileNumber rootNumber, NetworkQueryClient networkQueryClient) {
        this.rootNumber = rootNumber;
        repository = new ResolvedPathRepository(rootNumber, networkQueryClient);
    }

    @Override
    public FileNumber resolve(String filePath, Policy policy) {
        FileNumber returnFile;

        // Support root
        if (FilePath.ROOT.equalsPath(filePath)) {
            returnFile = rootNumber;
        } else {
            switch (policy) {
                case CACHE_ONLY:
                    returnFile = resolveCacheOnly(filePath);
                    break;
                case NETWORK_ONLY:
                    returnFile = resolveNetworkOnly(filePath);
                    break;
                // Resolves over the network, then evicts the path and its cached descendants, so
                // the returned number is not left in the cache.
                case NETWORK_ONLY_NO_CACHE:
                    returnFile = resolveNetworkOnly(filePath);
                    // Remove the cached path even if resolving failed.
                    removeCache(filePath);
                    break;
                case NETWORK_THEN_CACHE:
                    returnFile = resolveNetworkOnly(filePath);
                    // A failed listing is swallowed and leaves the cache as it was, so a path
                    // cached earlier can still be found here; after a successful listing that
                    // lacks the path, the cache no longer holds it and this also yields null.
                    if (returnFile == null) {
                        returnFile = resolveCacheOnly(filePath);
                    }
                    break;
                case CACHE_THEN_NETWORK:
                    // The network is consulted only when the path has no cache entry.
                    if (hasCache(filePath)) {
                        returnFile = resolveCacheOnly(filePath);
                    } else {
                        returnFile = resolveNetworkOnly(filePath);
                    }

                    break;
                default:
                    returnFile = null;
            }
        }
        return returnFile;
    }

    @Override
    public FileNumber resolveCacheOnly(String filePath) {
        return repository.findInCache(filePath);
    }

    @Override
    public FileNumber resolveNetworkOnly(String filePath) {
        return repository.findFile(filePath);
    }

    @Override
    public boolean hasCache(String filePath) {
        return repository.findInCache(filePath) != null;
    }

    @Override
    public FileNumber removeCache(String filePath) {
        return repository.remove(filePath);
    }

    @Override
    public void clearCache() {
        repository.clear();
    }

    @Override
    public void insert(String filePath, NetworkQueryClient.NetworkFile file) {
        repository.insertFileIfParentCached(filePath, file);
    }
}

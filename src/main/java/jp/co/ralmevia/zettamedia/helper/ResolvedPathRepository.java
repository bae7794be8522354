/*
 * Caches path-to-FileNumber mappings in two maps guarded by one lock: pathFileMap indexes each
 * cached entry by full path, and parentChildrenMap indexes a folder's children by name. Cache
 * lookups make no network call, while findFile walks down from the nearest cached ancestor and
 * lists each folder through the NetworkQueryClient. queryAndCommit reconciles the cache with each
 * listing. The root entry is seeded at construction and after clear, so a walk can start from it,
 * and removal cascades through the children maps.
 */
package jp.co.ralmevia.zettamedia.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.ralmevia.zettamedia.data.FileNumber;
import jp.co.ralmevia.zettamedia.data.FilePath;
import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;

class ResolvedPathRepository {
    /**
     * Guards both maps; remove takes it again when it recurses, which Java's reentrant monitors
     * allow.
     */
    private final Object cacheLock = new Object();
    private final FileNumber rootNumber;
    private final Map<String, FileNumber> pathFileMap;
    /**
     * Keyed by folder full path, then by child name; a folder has a key only once it has been
     * listed or has had a child inserted.
     */
    private final Map<String, Map<String, FileNumber>> parentChildrenMap;
    private final NetworkQueryClient networkQueryClient;

    public ResolvedPathRepository(FileNumber rootNumber, NetworkQueryClient networkQueryClient) {
        this.rootNumber = rootNumber;
        this.networkQueryClient = networkQueryClient;

        pathFileMap = new HashMap<String, FileNumber>();
        parentChildrenMap = new HashMap<String, Map<String, FileNumber>>();

        pathFileMap.put(rootNumber.path.fullPath, rootNumber);
        parentChildrenMap.put(rootNumber.path.fullPath, new HashMap<String, FileNumber>());
    }

    /**
     * The argument goes through FilePath.normalize before lookup; getFromCache skips this step.
     */
    public FileNumber findInCache(String filePath) {
        filePath = FilePath.normalize(filePath);
        synchronized (cacheLock) {
            return pathFileMap.get(filePath);
        }
    }

    /**
     * For any non-root path the parent folder is listed again before the lookup, even when it is
     * cached, so the result follows the latest listing.
     */
    public FileNumber findFile(String filePath) {
        filePath = FilePath.normalize(filePath);
        return new NetworkTraverser().traverseFile(filePath);
    }

    public FileNumber remove(String filePath) {
        if (FilePath.ROOT.fullPath.equals(filePath)) {
            throw new IllegalArgumentException("Root is not removable!");
        }
        filePath = FilePath.normalize(filePath);
        synchronized (cacheLock) {
            FileNumber removed = pathFileMap.remove(filePath);

            if (removed == null) {
                return null;
            }
            // Unlinks the name from its parent's children so that both maps agree.
            Map<String, FileNumber> parentChildren = parentChildrenMap.get(FilePath.getParentPath(filePath));
            if (parentChildren != null) {
                parentChildren.remove(FilePath.getName(filePath));
            }
            // The own children map is detached before recursing, so each recursive call finds no
            // parent map for its child and never edits the key set being iterated; removing a
            // folder with children b and c drops both and their subtrees.
            Map<String, FileNumber> children = parentChildrenMap.remove(filePath);
            if (children != null) {
                String basePath = removed.path.fullPath;
                for (String name : children.keySet()) {
                    remove(FilePath.joinPath(basePath, name));
                }
            }
            return removed;
        }
    }

    /**
     * Returns to the state right after construction: only the root stays, with an empty children
     * map.
     */
    public void clear() {
        synchronized (cacheLock) {
            pathFileMap.clear();
            parentChildrenMap.clear();
            pathFileMap.put(rootNumber.path.fullPath, rootNumber);
            parentChildrenMap.put(rootNumber.path.fullPath, new HashMap<String, FileNumber>());
        }
    }

    /**
     * Runs the network listing before taking the lock, so cache readers are not held up by the
     * query; a failed query prints its stack trace and returns with the cache unchanged.
     */
    void queryAndCommit(FileNumber parentFile) {
        List<NetworkQueryClient.NetworkFile> realList;
        try {
            realList = networkQueryClient.listFiles(parentFile.number);
        } catch (ZettaMediaApiException e) {
            e.printStackTrace();
            return;
        }
        String parentPath = parentFile.path.fullPath;
        String basePath = parentPath;
        synchronized (cacheLock) {
            Map<String, FileNumber> map = ensureParentChildrenMap(parentPath);
            // Starts with every cached child name and strikes each one the listing returns, so
            // what remains is absent from the listing; copying lets remove edit map during the
            // loop. Example: cached x and y with a listing of y and z leaves y marked VALID, adds
            // z and removes x with its subtree.
            ArrayList<String> toBeRemovedEntries = new ArrayList<String>(map.keySet());
            for (NetworkQueryClient.NetworkFile bean : realList) {
                final String name = bean.getName();
                final String fullPath = FilePath.joinPath(basePath, name);
                // An entry already cached keeps its FileNumber object and only has its state reset
                // to VALID.
                if (pathFileMap.containsKey(fullPath)) {
                    FileNumber existingFile = map.get(name);
                    existingFile.path.state = FilePath.State.VALID;
                    toBeRemovedEntries.remove(name);
                } else {
                    FilePath newFile = new FilePath(fullPath, name, FilePath.State.VALID);
                    FileNumber psn = new FileNumber(newFile, bean.getFileNumber(), parentFile, bean.isDir());
                    pathFileMap.put(newFile.fullPath, psn);
                    map.put(name, psn);
                }
            }
            for (String removeEntry : toBeRemovedEntries) {
                remove(FilePath.joinPath(basePath, removeEntry));

            }
        }
    }

    /**
     * Insert file to local cache, if the parent is cached. Note that this will not cause a query. This method is for
     * those have known the file number of the path.
     *
     * @param filePath Path of the file
     * @param file     The file
     * @return true if successfully inserted.
     */
    public boolean insertFileIfParentCached(String filePath, NetworkQueryClient.NetworkFile file) {
        // Replaces any entry already cached at this path; the FileNumber is built outside the
        // lock, and only the map writes are guarded.
        filePath = FilePath.normalize(filePath);
        String parentPath = FilePath.getParentPath(filePath);
        FileNumber parent = findInCache(parentPath);
        if (parent == null) {
            return false;
        } else {
            String name = file.getName();
            FilePath newFile = new FilePath(filePath, name, FilePath.State.VALID);
            FileNumber psn = new FileNumber(newFile, file.getFileNumber(), parent, file.isDir());
            synchronized (cacheLock) {
                pathFileMap.put(newFile.fullPath, psn);
                Map<String, FileNumber> map = ensureParentChildrenMap(parentPath);
                map.put(name, psn);
            }
            return true;
        }
    }

    /**
     * Callers hold cacheLock; a folder gets its children map on first use.
     */
    private Map<String, FileNumber> ensureParentChildrenMap(String parentPath) {
        Map<String, FileNumber> map = parentChildrenMap.get(parentPath);
        if (map == null) {
            map = new HashMap<String, FileNumber>();
            parentChildrenMap.put(parentPath, map);
        }
        return map;
    }

    FileNumber getFromCache(String filePath) {
        synchronized (cacheLock) {
            return pathFileMap.get(filePath);
        }
    }

    /**
     * Created for each findFile call; the recursion goes as deep as the number of uncached
     * ancestors of the path.
     */
    private class NetworkTraverser {
        public NetworkTraverser() {
        }

        public FileNumber traverseFile(String filePath) {
            if (FilePath.ROOT.fullPath.equals(filePath)) {
                return getFromCache(filePath);
            } else {
                String parentPath = FilePath.getParentPath(filePath);
                FileNumber parentFile = getFromCache(parentPath);
                // With the parent cached, it is listed again and the child is read from the
                // refreshed cache.
                if (parentFile != null) {
                    queryAndCommit(parentFile);
                    return getFromCache(filePath);
                } else {
                    // With the parent uncached, the parent is resolved first in the same way,
                    // listing each missing ancestor on the way down; a null parent returns null,
                    // and a parent that is not a directory throws.
                    parentFile = traverseFile(parentPath);
                    if (parentFile == null) {
                        return null;
                    } else {
                        if (!parentFile.isDir) {
                            throw new IllegalArgumentException("Not Folder");
                        }
                        queryAndCommit(parentFile);
                        return getFromCache(filePath);
                    }
                }
            }
        }

    }

}

/*
 * What a storage stand-in holds, as the tests put it there and look at it behind the app's back; paths are
 * relative to the storage's root ("Documents/a.txt"). FreeBitServer and ZettaMediaServer implement it, so the
 * same file-job tests run for an account on either storage.
 */
package standin;

import java.util.List;

public interface StoredFiles {
    /** Makes the folder and the folders above it. */
    void mkdirs(String path) throws Exception;

    /** Stores a finished file (the folders above it made), last modified at the given time in ms. */
    void write(String path, byte[] data, long modified) throws Exception;

    /** Stores a finished file of that size whose content is never read. */
    void allocate(String path, long size) throws Exception;

    /** The data of the finished file there; null when there is none. */
    byte[] read(String path) throws Exception;

    /** The names in the folder, sorted; null when there is no folder. */
    List<String> list(String path);

    boolean delete(String path);

    /** How many entries the recycle bin shows. */
    int trashed();

    /** Whether an upload has begun and not yet finished. Requests wait while a test holds the server's monitor. */
    boolean uploading();
}

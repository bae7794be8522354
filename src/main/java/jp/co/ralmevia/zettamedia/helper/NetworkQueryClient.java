/*
 * Contract for listing a folder's entries by folder number; each entry gives the number, name and
 * directory flag that the path cache stores.
 */
package jp.co.ralmevia.zettamedia.helper;

import java.math.BigInteger;
import java.util.List;

import jp.co.ralmevia.zettamedia.exception.ZettaMediaApiException;

public interface NetworkQueryClient {
    List<NetworkFile> listFiles(BigInteger folderId) throws ZettaMediaApiException;

    public interface NetworkFile {
        BigInteger getFileNumber();

        String getName();

        boolean isDir();
    }
}

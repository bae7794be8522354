/*
 * Reports a missing path with a message such as '/a' Not Found, keeping the cause.
 */
package jp.co.ralmevia.storage.exception;

public class StorageFileNotFoundException extends StorageClientException {
    private static final long serialVersionUID = 1L;

    public StorageFileNotFoundException(String path, Throwable t) {
        super("'" + path + "' Not Found", t);
    }
}

/*
 * Reports a path that could not be mapped to a file number; the message appends " cannot resolve
 * to number." to the path, which getPath returns.
 */
package jp.co.ralmevia.zettamedia.exception;

public class ZettaMediaPathMissingException extends ZettaMediaApiException {
    private static final long serialVersionUID = 1L;
    private final String path;

    public ZettaMediaPathMissingException(String path) {
        super(path + " cannot resolve to number.");
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

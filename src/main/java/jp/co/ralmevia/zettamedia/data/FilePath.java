/*
 * Represents a path as its full string, its last name and a State, and supplies static helpers
 * that work on '/'-separated path strings. ROOT is "/" for both fullPath and name, and each helper
 * checks for ROOT.fullPath so that the root is never trimmed, split or given a parent. The helpers
 * do not check for null or empty input: an empty string makes normalize and joinPath throw
 * StringIndexOutOfBoundsException.
 */
package jp.co.ralmevia.zettamedia.data;

public class FilePath {

    public static final char SEPARATOR_CHAR = '/';
    /**
     * The helpers below compare against ROOT.fullPath, so "/" is the only string that is treated
     * as the root.
     */
    public static final FilePath ROOT =
        new FilePath(String.valueOf(SEPARATOR_CHAR), String.valueOf(SEPARATOR_CHAR), State.SPECIAL);

    /**
    *    Status
    */
    public static enum State {
        SPECIAL,
        VALID,
        RESTRICTED,
        ENABLED,
        DISABLED,
        INVALID,
        UNDEFINED
    }

    /** fullpath*/
    public String fullPath;
    /** name */
    public String name;
    /** status */
    public State state;

    /** Constructor */
    public FilePath() {};

    /**
     * @param fullPath   {@link String} fullpath
     * @param name       file's name
     * @param state      {@link State}
     */
    public FilePath(String fullPath, String name, State state) {

        this.fullPath = fullPath;
        this.name = name;
        this.state = state;
    }

    /**
     * @param path
     * @return same Path or not
     */
    public boolean equalsPath(String path) {
        // fullPath must be non-null; a null argument just gives false.
        return fullPath.equals(path);
    }

    /**
     * @param pathToFile
     * @return path of normalize
     */
    public static String normalize(String pathToFile) {
        String normalized = pathToFile;
        // Only one trailing separator is removed: "/a/b/" becomes "/a/b" and "/a/b//" becomes
        // "/a/b/", while "/" stays "/".
        if (!ROOT.fullPath.equals(pathToFile)) {
            char last_char = pathToFile.charAt(pathToFile.length() - 1);
            if (last_char == SEPARATOR_CHAR) {
                normalized = pathToFile.substring(0, pathToFile.length()-1);
            }
        }
        return normalized;
    }

    /**
     * @param pathToFile
     * @return parent path
     */
    public static String getParentPath(String pathToFile) {
        String parent_path = null;
        if (ROOT.fullPath.equals(pathToFile)) {
            throw new IllegalArgumentException("Root Has No Parent");
        }
        // Worked cases: "/a/b" gives "/a", "/a" has its slash at index 0 and gives "/", "a" has no
        // slash and throws. A trailing slash counts as the last separator, so "/a/" gives "/a",
        // which is why paths should be normalized first.
        int last_slash = pathToFile.lastIndexOf(SEPARATOR_CHAR);
        if (last_slash < 0) {
            throw new IllegalArgumentException("'" + pathToFile + "' is invalid.");
        }
        if (last_slash == 0) {
            parent_path = ROOT.fullPath;
        } else {
            parent_path =
                pathToFile.substring(0, last_slash);
        }
        return parent_path;
    }

    /**
     * @param path1
     * @param path2
     * @return joined path
     */
    public static String joinPath(String path1, String path2) {
        String joined_path = path1;
        // Checks path1's last character so that no separator is doubled at the join: "/a" + "b"
        // gives "/a/b" and "/" + "b" gives "/b". A leading slash on path2 is kept, so "/a" + "/b"
        // gives "/a//b".
        char first_ch = path1.charAt(path1.length()-1);
        if (first_ch == SEPARATOR_CHAR) {
            joined_path += path2;
        } else {
            joined_path += String.valueOf(SEPARATOR_CHAR) + path2;
        }
        return joined_path;
    }

    /**
     * @param pathToFile
     * @return name from path
     */
    public static String getName(String pathToFile) {
        if (!ROOT.fullPath.equals(pathToFile)) {
            // With no slash, lastIndexOf returns -1 and substring(0) returns the whole string; a
            // trailing slash gives an empty name, as in "/a/" giving "".
            int last_slash = pathToFile.lastIndexOf(SEPARATOR_CHAR);
            pathToFile = pathToFile.substring(last_slash + 1);
        }
        return pathToFile;
    }

    /*
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((fullPath == null) ? 0 : fullPath.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((state == null) ? 0 : state.hashCode());
        return result;
    }

    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FilePath other = (FilePath) obj;
        // State takes part in equality and hashing, so two objects with the same fullPath and name
        // but different states are not equal.
        if (fullPath == null) {
            if (other.fullPath != null)
                return false;
        } else if (!fullPath.equals(other.fullPath))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (state != other.state)
            return false;
        return true;
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "FilePath [fullPath=" + fullPath + ", name=" + name + ", state=" + state + "]";
    }
}
